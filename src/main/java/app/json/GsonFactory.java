package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The app's Gson: lenient, and keeps nulls out of what it writes. */
public final class GsonFactory {
    private GsonFactory() {
    }

    public static Gson create() {
        return new GsonBuilder().setLenient().create();
    }
}
