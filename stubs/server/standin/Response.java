package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An answer of the stand-in server. */
public final class Response {
    private static final Gson GSON = new Gson();

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final List<String[]> headers = new ArrayList<>();

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(Object value) {
        String text = value instanceof JsonElement || !(value instanceof String) ? GSON.toJson(value) : (String) value;
        return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response file(File file) throws IOException {
        return new Response(200, StandInServer.contentType(file), Files.readAllBytes(file.toPath()));
    }

    public Response header(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }
}
