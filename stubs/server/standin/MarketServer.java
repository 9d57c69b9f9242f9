package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The market on the API host: product lists (by type, paged by pn and ps) and details from
 * data/box.example/wotxmall/products.json; the pay permission of the signed-in user ("userid")
 * from pay_accounts.json; orders, kept while the server runs. The payment service is not rebuilt,
 * so an order stays unpaid: order_query answers each order's stored status.
 */
final class MarketServer {
    static final String STATUS_UNPAID = "1";
    static final String STATUS_PAID = "2";

    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static int nextOrder = 1;

    private MarketServer() {
    }

    static void register() {
        StandInServer.route("box.example", "/wotxmall/product_list", MarketServer::productList);
        StandInServer.route("box.example", "/wotxmall/product_info", MarketServer::productInfo);
        StandInServer.route("box.example", "/wotxmall/user_pay_permission", MarketServer::payPermission);
        StandInServer.route("box.example", "/wotxmall/order_create", MarketServer::orderCreate);
        StandInServer.route("box.example", "/wotxmall/order_query", MarketServer::orderQuery);
    }

    private static JsonObject products() throws Exception {
        return Store.data("box.example/wotxmall/products").getAsJsonObject();
    }

    private static JsonObject product(String code) throws Exception {
        for (JsonElement product : products().getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("product_code").getAsString().equals(code)) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private static Response productList(Request request) throws Exception {
        String type = request.param("type", "vehicles");
        JsonArray matching = new JsonArray();
        for (JsonElement product : products().getAsJsonArray("products")) {
            if (type.equals(product.getAsJsonObject().get("categories").getAsString())) {
                matching.add(product);
            }
        }
        int size = Math.max(1, request.intParam("ps", 20));
        int from = (Math.max(1, request.intParam("pn", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(matching.size(), from + size); i++) {
            page.add(matching.get(i));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("total", matching.size());
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.add("page_info", pageInfo);
        data.add("server_time", products().get("server_time"));
        data.add("cate_ext", new JsonArray());
        data.add("veSelected", new JsonArray());
        data.add("veSelects", new JsonArray());
        return Response.ok(data);
    }

    private static Response productInfo(Request request) throws Exception {
        JsonObject product = product(request.param("goods_id", ""));
        if (product == null) {
            return Response.error(60010, "商品不存在或已下架");
        }
        JsonObject data = new JsonObject();
        data.add("product", product);
        data.add("server_time", products().get("server_time"));
        data.add("tips", new JsonArray());
        return Response.ok(data);
    }

    private static Response payPermission(Request request) throws Exception {
        String userId = request.param("userid", "");
        if (userId.isEmpty()) {
            return Response.error(2000, "请先登录");
        }
        JsonElement account = Store.data("box.example/wotxmall/pay_accounts").getAsJsonObject().get(userId);
        if (account == null) {
            return Response.error(4002, "该账号暂无游戏角色，无法购买");
        }
        return Response.ok(account);
    }

    private static Response orderCreate(Request request) throws Exception {
        JsonElement account = Store.data("box.example/wotxmall/pay_accounts").getAsJsonObject().get(request.param("userid", ""));
        if (account == null || !account.getAsJsonObject().get("token").getAsString().equals(request.param("token", ""))) {
            return Response.error(7, "支付信息已过期，请重试");
        }
        JsonObject product = product(request.param("goods_id", ""));
        if (product == null || !"1".equals(product.get("publish_status").getAsString())) {
            return Response.error(60010, "商品已售罄");
        }
        String orderId;
        JsonObject order = new JsonObject();
        synchronized (orders) {
            orderId = "order-" + nextOrder++;
            order.addProperty("order_id", orderId);
            order.addProperty("status", STATUS_UNPAID);
            orders.put(orderId, order);
        }
        JsonObject zfbMsg = new JsonObject();
        zfbMsg.addProperty("paydata", "order_id=" + orderId + "&goods_id=" + product.get("product_code").getAsString()
                + "&price=" + product.get("price").getAsString());
        JsonObject wxPayData = new JsonObject();
        wxPayData.addProperty("order_id", orderId);
        wxPayData.addProperty("price", product.get("price").getAsString());
        JsonObject wxMsg = new JsonObject();
        wxMsg.add("paydata", wxPayData);
        JsonObject channels = new JsonObject();
        channels.add("MOBILE_ZFB", channel(zfbMsg));
        channels.add("MOBILE_WEIXIN", channel(wxMsg));
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("expire", "900");
        data.add("server_time", products().get("server_time"));
        data.add("pay_channel_info", channels);
        return Response.ok(data);
    }

    private static JsonObject channel(JsonObject msg) {
        JsonObject url = new JsonObject();
        url.add("msg", msg);
        JsonObject channel = new JsonObject();
        channel.add("url", url);
        return channel;
    }

    private static Response orderQuery(Request request) {
        JsonArray found = new JsonArray();
        synchronized (orders) {
            for (String id : request.param("order_ids", "").split(",")) {
                JsonObject order = orders.get(id);
                if (order != null) {
                    found.add(order.deepCopy());
                }
            }
        }
        JsonObject statuses = new JsonObject();
        statuses.addProperty("PAY_SUCCESS", STATUS_PAID);
        JsonObject data = new JsonObject();
        data.add("order_s", found);
        data.add("satatusArr", statuses);
        return Response.ok(data);
    }
}
