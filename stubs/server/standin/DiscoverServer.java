package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The discover, news and search endpoints that answer by their parameters: later pages of the
 * live-room and clan lists (the data files hold page one), and the searches, which keep the hits
 * of data/search.json whose name holds the keyword. A test makes the next request for a path (on
 * any host) fail with /standin/fail?path=....
 */
final class DiscoverServer {
    private static final String HOST = "box.example";
    /** Paths whose next request fails, as a test names them through /standin/fail. */
    private static final Set<String> FAILING = ConcurrentHashMap.newKeySet();

    private DiscoverServer() {
    }

    /** Registered before every other handler, so that a path named to fail fails whoever answers it. */
    static void registerFailing() {
        StandInServer.route(HOST, "/standin/fail", request -> {
            FAILING.add(request.param("path", ""));
            return Response.json(new JsonObject());
        });
        StandInServer.route("*", "/*", request -> FAILING.remove(request.path) ? Response.text(500, "down") : null);
    }

    static void register() {
        StandInServer.route(HOST, "/cms/dyliveroom", request ->
                request.intParam("p", 0) > 0 ? Response.ok(new JsonArray()) : null);
        StandInServer.route(HOST, "/WotClan/clanlist", request -> {
            if (request.intParam("pageNo", 1) <= 1) {
                return null;
            }
            JsonObject clanList = new JsonObject();
            clanList.add("datas", new JsonArray());
            return Response.json(Response.envelope("clan_list", clanList));
        });
        StandInServer.route(HOST, "/cms/find", request -> {
            JsonObject data = new JsonObject();
            JsonArray list = hits("news", "title", request.param("keyword", ""));
            data.addProperty("count", list.size());
            data.add("list", list);
            return Response.ok(data);
        });
        StandInServer.route(HOST, "/cms/app_find_user", request -> {
            JsonObject data = new JsonObject();
            data.add("userList", hits("user", "accountName", request.param("keyword", "")));
            return Response.ok(data);
        });
        StandInServer.route(HOST, "/WotClan/clansearch", request ->
                Response.ok(hits("legion", "clan_name", request.param("keyword", ""))));
        // the wiki lists answer from their own data files; only a search names a keyword
        StandInServer.route(HOST, "/wiki/app_vehicles", request -> nested(request, "tank"));
        StandInServer.route(HOST, "/wiki/shipsv2", request -> nested(request, "ship"));
    }

    private static Response nested(Request request, String type) throws Exception {
        String keyword = request.param("keyword");
        if (keyword == null) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.add("data", hits(type, "name", keyword));
        return Response.ok(data);
    }

    private static JsonArray hits(String type, String nameField, String keyword) throws Exception {
        JsonArray hits = new JsonArray();
        if (keyword.trim().isEmpty()) {
            return hits;
        }
        for (JsonElement item : Store.data("search").getAsJsonObject().getAsJsonArray(type)) {
            if (item.getAsJsonObject().get(nameField).getAsString().contains(keyword.trim())) {
                hits.add(item);
            }
        }
        return hits;
    }
}
