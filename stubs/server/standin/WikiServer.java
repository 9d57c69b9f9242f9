package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * The wiki endpoints that answer by their parameters: the tank and ship lists (filtered by the
 * filter groups' names, "all" taking everything, 20 a page), one tank or ship by its id, and a
 * ship's profile. The lists are data/wiki/tanks.json and ships.json; the filter configs, the tank
 * profile and the comparison lists are plain data files.
 */
final class WikiServer {
    private static final String HOST = "box.example";
    private static final int PAGE_SIZE = 20;
    /** Parameters that are not filters. */
    private static final List<String> NOT_FILTERS = Arrays.asList("page_no", "size", "sign", "tankId", "shipId", "keyword");

    private WikiServer() {
    }

    static void register() {
        // the list answers with its page under "data"; one tank (tankId) comes wrapped once more
        StandInServer.route(HOST, "/wiki/app_vehicles", request -> {
            JsonArray tanks = Store.data("box.example/wiki/tanks").getAsJsonObject().getAsJsonArray("tanks");
            String tankId = request.param("tankId");
            if (tankId != null) {
                return Response.ok(wrap(byId(tanks, "tank_id", tankId)));
            }
            return Response.ok(page(filter(tanks, request), request));
        });
        StandInServer.route(HOST, "/wiki/shipsv2", request -> {
            JsonArray ships = Store.data("box.example/wiki/ships").getAsJsonObject().getAsJsonArray("ships");
            return Response.ok(page(filter(ships, request), request));
        });
        StandInServer.route(HOST, "/wiki/shipprofilev2", request -> {
            JsonArray ships = Store.data("box.example/wiki/ships").getAsJsonObject().getAsJsonArray("ships");
            JsonArray found = byId(ships, "ship_id", request.param("shipId", ""));
            if (found.size() > 0) {
                JsonObject ship = found.get(0).getAsJsonObject().deepCopy();
                ship.add("ship_info_list", Store.data("box.example/wiki/ship_profile").getAsJsonObject().get("ship_info_list"));
                found = new JsonArray();
                found.add(ship);
            }
            return Response.ok(wrap(found));
        });
    }

    /** Keeps the items whose field named by each filter parameter is one of its comma-separated values. */
    static JsonArray filter(JsonArray items, Request request) {
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) {
            boolean keep = true;
            for (String name : request.params.keySet()) {
                if (NOT_FILTERS.contains(name)) {
                    continue;
                }
                List<String> values = Arrays.asList(request.param(name, "all").split(","));
                JsonElement field = item.getAsJsonObject().get(name);
                // the app's common parameters (_t, brand, ch, ...) name no field: no filter
                if (field != null && !values.contains("all") && !values.contains(field.getAsString())) {
                    keep = false;
                }
            }
            if (keep) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static JsonArray page(JsonArray items, Request request) {
        int page = Math.max(1, request.intParam("page_no", 1));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            slice.add(items.get(i));
        }
        return slice;
    }

    private static JsonArray byId(JsonArray items, String idField, String id) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (id.equals(item.getAsJsonObject().get(idField).getAsString())) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("data", list);
        return data;
    }
}
