package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The "me" endpoints of the API (box.example) that keep what is sent: the profile-visibility flag
 * (visible 1 shown, 2 hidden), the signed-in user's profile, feedback (kept under "feedback" in
 * {@link Store}), feedback images, avatars, uploaded images and recordings. The user's stats,
 * garage, medals and weekly report are data files beside it.
 */
final class MeServer {
    private static final String HOST = "box.example";
    private static String visible = "1";
    private static int nextUpload = 1;

    private MeServer() {
    }

    static void register() {
        // the signed-in account's own qid and nickname in the profile of the data file
        StandInServer.route(HOST, "/user/getCurrentInfo", request -> {
            JsonObject account = AccountServer.session(request);
            if (account == null) {
                return null;
            }
            JsonObject answer = Store.data(HOST + "/user/getCurrentInfo").getAsJsonObject().deepCopy();
            JsonObject data = answer.getAsJsonObject("data");
            String qid = AccountServer.text(account, "qid");
            String nickname = AccountServer.text(account, "nickname");
            data.getAsJsonObject("currentUserInfo").addProperty("qid", qid);
            data.getAsJsonObject("currentUserInfo").addProperty("nickname", nickname);
            data.getAsJsonObject("user_info").addProperty("qid", qid);
            data.getAsJsonObject("user_info").addProperty("nick_name", nickname);
            return Response.json(answer);
        });
        StandInServer.route(HOST, "/tank/getflag", request -> Response.ok(flag()));
        StandInServer.route(HOST, "/tank/setflag", request -> {
            String value = request.param("visible", "");
            if (!value.equals("1") && !value.equals("2")) {
                return Response.error(1, "参数错误");
            }
            visible = value;
            return Response.ok(flag());
        });
        StandInServer.route(HOST, "/cms/app_question", request -> {
            String content = request.param("content", "");
            if (content.trim().isEmpty()) {
                return Response.error(1, "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("title", request.param("title", ""));
            feedback.addProperty("content", content);
            feedback.addProperty("images", request.param("images", ""));
            Store.post("feedback", feedback);
            return Response.ok(new JsonObject());
        });
        // the feedback image: the answer is the image's address as plain text
        StandInServer.route(HOST, "/upload/ximage", request -> request.files.isEmpty()
                ? Response.text(400, "")
                : Response.text(200, "https://images.example/feedback/" + (nextUpload++) + ".png"));
        StandInServer.route(HOST, "/upload/avatar", request -> {
            if (request.files.isEmpty()) {
                return Response.error(1, "图片为空");
            }
            JsonObject avatar = new JsonObject();
            avatar.addProperty("id", String.valueOf(nextUpload));
            avatar.addProperty("url", "https://images.example/avatar/" + (nextUpload++) + ".png");
            return Response.ok(avatar);
        });
        StandInServer.route(HOST, "/upload/image", request -> upload(request, ".png"));
        // a recording (the part "file"), answered as an image is
        StandInServer.route(HOST, "/upload/audio", request -> upload(request, ".m4a"));
    }

    /**
     * Each file part is answered with its address and the file name it was sent under; a batch
     * (parts file0, file1 …) as a list, a single part named "file" as one.
     */
    private static Response upload(Request request, String extension) {
        if (request.files.isEmpty()) {
            return Response.error(1, "图片为空");
        }
        JsonArray images = new JsonArray();
        for (String part : request.files.keySet()) {
            JsonObject image = new JsonObject();
            image.addProperty("id", String.valueOf(nextUpload));
            image.addProperty("url", "https://images.example/upload/" + (nextUpload++) + extension);
            image.addProperty("fileName", request.fileNames.get(part));
            Store.post("uploads", image);
            images.add(image);
        }
        return Response.ok(request.files.containsKey("file") ? images.get(0) : images);
    }

    private static JsonObject flag() {
        JsonObject flag = new JsonObject();
        flag.addProperty("account_id", "30001");
        flag.addProperty("visible", Integer.parseInt(visible));
        return flag;
    }
}
