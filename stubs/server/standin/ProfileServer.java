package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The real-name check on the profile host: the signed-in user ("userid") is certified when
 * data/profile.example/api/quick/tbox.json lists them; the answer carries the page where users
 * certify. Its fields stand beside errno, not under "data": the app reads the whole answer.
 */
final class ProfileServer {
    static final String CERTIFIED = "status_identify_success";
    static final String NOT_CERTIFIED = "status_identify_none";

    private ProfileServer() {
    }

    static void register() {
        StandInServer.route("profile.example", "/api/quick/tbox", request -> {
            JsonObject config = Store.data("profile.example/api/quick/tbox").getAsJsonObject();
            String userId = request.param("userid", "");
            if (userId.isEmpty()) {
                return Response.error(2000, "请先登录");
            }
            boolean certified = false;
            for (JsonElement id : config.getAsJsonArray("certified")) {
                certified |= id.getAsString().equals(userId);
            }
            JsonObject data = new JsonObject();
            data.addProperty("errno", 0);
            data.addProperty("qid", userId);
            data.addProperty("status", certified ? CERTIFIED : NOT_CERTIFIED);
            data.add("realname_link", config.get("realname_link"));
            return Response.json(data);
        });
    }
}
