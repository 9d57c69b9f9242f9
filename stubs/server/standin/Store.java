package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's data: each data file is read once, and what is posted is kept beside it
 * in memory for as long as the server runs, so a later read shows it.
 */
public final class Store {
    private static final Map<String, JsonElement> files = new HashMap<>();
    private static final Map<String, JsonArray> posted = new HashMap<>();

    private Store() {
    }

    /** data/&lt;name&gt;.json, parsed; the same object on every call, so changes stay. */
    public static synchronized JsonElement data(String name) throws IOException {
        JsonElement element = files.get(name);
        if (element == null) {
            File file = new File(new File(StandInServer.ROOT, "data"), name + ".json");
            element = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            files.put(name, element);
        }
        return element;
    }

    /** The items posted under a key, oldest first. */
    public static synchronized JsonArray posted(String key) {
        return posted.computeIfAbsent(key, k -> new JsonArray());
    }

    public static synchronized void post(String key, JsonElement item) {
        posted(key).add(item);
    }
}
