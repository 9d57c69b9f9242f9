package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The message centre's lists on the API host: the reply, like and published-comment lists, paged
 * by pageNo and size, and one system account's announcements (sys_uid). Their items are the data
 * files data/box.example/cms/&lt;list&gt;.json.
 */
final class MessageServer {
    private MessageServer() {
    }

    static void register() {
        for (String list : new String[] {"replycommentlist", "happyanddegreelist", "noticeList"}) {
            StandInServer.route("box.example", "/cms/" + list, request -> page(list, request));
        }
        StandInServer.route("box.example", "/cms/announcelistbysysuser", request -> {
            JsonElement messages = Store.data("box.example/cms/announcelistbysysuser").getAsJsonObject()
                    .get(request.param("sys_uid", ""));
            return Response.ok(messages == null ? new JsonArray() : messages);
        });
    }

    private static Response page(String list, Request request) throws Exception {
        JsonArray all = Store.data("box.example/cms/" + list).getAsJsonArray();
        int size = Math.max(1, request.intParam("size", 20));
        int from = (Math.max(1, request.intParam("pageNo", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("data", page);
        return Response.ok(data);
    }
}
