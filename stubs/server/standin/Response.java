package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** The API hosts' answer: errno 0, an empty errmsg and the data. */
    public static Response ok(JsonElement data) {
        return json(envelope("data", data));
    }

    /** errno 0 and an empty errmsg, with the value under the name the endpoint gives it. */
    public static JsonObject envelope(String name, JsonElement value) {
        JsonObject body = new JsonObject();
        body.addProperty("errno", 0);
        body.addProperty("errmsg", "");
        body.add(name, value);
        return body;
    }

    /** The API hosts' refusal: the error number and its message, no data. */
    public static Response error(int errno, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errno", errno);
        body.addProperty("errmsg", message);
        return json(body);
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
