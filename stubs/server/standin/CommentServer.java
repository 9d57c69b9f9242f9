package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment endpoints (box.example/cms): lists of a tank's or ship's comments and of the replies
 * under one, one comment by id, posting, likes (type 1 agree, 2 disagree, 3 happy) and their
 * undoing, deleting, scores and complaints. The comments start as data/cms/comments.json; what is
 * posted, liked, deleted or scored changes them in memory, so a later list shows it. The
 * community server's reports and live complaints are kept too.
 */
final class CommentServer {
    private static final String HOST = "box.example";
    private static final String[] VOTE_FIELDS = {"", "agree", "disagree", "happy"};
    private static final Map<String, Integer> myScores = new HashMap<>();
    private static int nextId = 1;

    private CommentServer() {
    }

    static void register() {
        StandInServer.route(HOST, "/cms/commentList", request -> {
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject comment : comments()) {
                if (comment.get("ref_id").getAsString().equals(request.param("tankId", "")) && isTop(comment)) {
                    top.add(withReplies(comment));
                }
            }
            sort(top, request.param("sort", "2"));
            JsonObject data = new JsonObject();
            data.addProperty("count", top.size());
            data.add("data", page(top, request));
            JsonObject ai = new JsonObject();
            ai.addProperty("count", 0);
            ai.add("data", new JsonArray());
            data.add("ai_comment", ai);
            return Response.ok(data);
        });
        StandInServer.route(HOST, "/cms/getCommentById", request -> {
            JsonObject comment = find(request.param("commId", ""));
            if (comment == null) {
                return Response.error(1, "评论不存在");
            }
            JsonObject result = withReplies(comment);
            JsonArray sorts = new JsonArray();
            sorts.add(sortType("1", "最热", 0));
            sorts.add(sortType("2", "最新", 1));
            result.add("sort_type", sorts);
            return Response.ok(result);
        });
        StandInServer.route(HOST, "/cms/childCommentListNew", request -> {
            List<JsonObject> replies = replies(request.param("commId", ""));
            sort(replies, request.param("sort", "2"));
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(replies.size()));
            data.add("data", page(replies, request));
            JsonObject replied = find(request.param("reply_commId", ""));
            if (replied != null) {
                data.add("replycomment", replied);
            }
            return Response.ok(data);
        });
        // the replies of the three-floor sheet come with their count beside "data", not inside it
        StandInServer.route(HOST, "/cms/commentlistbyparent", request -> {
            List<JsonObject> replies = replies(request.param("commId", ""));
            JsonObject body = Response.envelope("data", page(replies, request));
            body.addProperty("count", String.valueOf(replies.size()));
            return Response.json(body);
        });
        StandInServer.route(HOST, "/cms/addComment", CommentServer::add);
        StandInServer.route(HOST, "/cms/addnewscomment", CommentServer::add);
        StandInServer.route(HOST, "/cms/agree", request -> vote(request, true));
        StandInServer.route(HOST, "/cms/cancelAgree", request -> vote(request, false));
        StandInServer.route(HOST, "/cms/deleteComment", request -> {
            JsonObject comment = find(request.param("commId", ""));
            if (comment == null) {
                return Response.error(1, "评论不存在");
            }
            JsonArray all = all();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject item = all.get(i).getAsJsonObject();
                if (item == comment || comment.get("_id").getAsString().equals(item.get("master_id").getAsString())) {
                    all.remove(i);
                }
            }
            return Response.ok(new JsonObject());
        });
        StandInServer.route(HOST, "/cms/tankScore", request -> {
            JsonObject score = new JsonObject();
            score.addProperty("global_allow_state", true);
            score.addProperty("user_allow_state", true);
            score.addProperty("user_comment_state", true);
            score.addProperty("user_comment2_state", true);
            score.addProperty("user_score_state", true);
            score.addProperty("my_score", myScores.getOrDefault(request.param("tankId", ""), 0));
            score.addProperty("tank_score_min_count", 10);
            score.addProperty("tank_score_min_count_tips", "评分人数不足");
            return Response.ok(score);
        });
        StandInServer.route(HOST, "/cms/score", request -> {
            int score = request.intParam("score", 0);
            if (score < 1 || score > 5) {
                return Response.error(1, "评分无效");
            }
            myScores.put(request.param("tankId", ""), score);
            return Response.ok(new JsonObject());
        });
        StandInServer.route(HOST, "/cms/complain", request -> {
            if (request.param("complainType", "").isEmpty() || find(request.param("commId", "")) == null) {
                return Response.error(1, "举报失败");
            }
            Store.post("complaints", params(request));
            return Response.ok(new JsonObject());
        });
        StandInServer.route("sns.example", "/live/complaint", request -> {
            Store.post("live_complaints", params(request));
            return Response.ok(new JsonObject());
        });
        StandInServer.route("sns.example", "/api/v3/reports", request -> {
            Store.post("reports", JsonParser.parseString(request.bodyText()));
            return Response.json(CommunityServer.envelope(0, "", new JsonObject()));
        });
    }

    /**
     * A comment or reply; an empty text is refused. A reply names its parent and top comment, and
     * its images by id ("resources").
     */
    private static Response add(Request request) throws Exception {
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return Response.error(1, "评论内容不能为空");
        }
        String ref = request.param("newsId", request.param("tankId", ""));
        if (ref.isEmpty()) {
            return Response.error(1, "参数错误");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("_id", "n" + nextId++);
        comment.addProperty("wgid", "me");
        comment.addProperty("nick_name", "我");
        comment.addProperty("content", content);
        comment.addProperty("agree_count", "0");
        comment.addProperty("disagree_count", "0");
        comment.addProperty("happy_count", "0");
        comment.addProperty("agree", false);
        comment.addProperty("disagree", false);
        comment.addProperty("happy", false);
        comment.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.addProperty("ref_id", ref);
        comment.addProperty("parent_id", request.param("parentId", "0"));
        comment.addProperty("master_id", request.param("masterId", "0"));
        comment.addProperty("childrencount", 0);
        comment.addProperty("state", 1);
        comment.add("children", new JsonArray());
        comment.add("images", images(request.param("resources", "")));
        all().add(comment);
        return Response.ok(comment);
    }

    /** The images named by comma-separated ids: uploaded photos and the ready images of the GIF panel. */
    private static JsonArray images(String ids) throws Exception {
        JsonArray known = new JsonArray();
        known.addAll(Store.posted("uploads"));
        known.addAll(Store.data("sns.example/cms/getcommentpreimg").getAsJsonObject().getAsJsonArray("data"));
        JsonArray found = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonElement image : known) {
                if (id.equals(image.getAsJsonObject().get("id").getAsString())) {
                    found.add(image);
                    break;
                }
            }
        }
        return found;
    }

    private static Response vote(Request request, boolean on) throws Exception {
        JsonObject comment = find(request.param("commId", ""));
        int type = request.intParam("type", 0);
        if (comment == null || type < 1 || type > 3) {
            return Response.error(1, "操作失败");
        }
        String field = VOTE_FIELDS[type];
        boolean was = comment.has(field) && comment.get(field).getAsBoolean();
        if (was != on) {
            int count = comment.has(field + "_count") ? Integer.parseInt(comment.get(field + "_count").getAsString()) : 0;
            comment.addProperty(field + "_count", String.valueOf(Math.max(0, count + (on ? 1 : -1))));
            comment.addProperty(field, on);
        }
        return Response.ok(new JsonObject());
    }

    private static JsonArray all() throws Exception {
        return Store.data("box.example/cms/comments").getAsJsonObject().getAsJsonArray("comments");
    }

    private static List<JsonObject> comments() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : all()) {
            list.add(item.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(String id) throws Exception {
        for (JsonObject comment : comments()) {
            if (comment.get("_id").getAsString().equals(id)) {
                return comment;
            }
        }
        return null;
    }

    private static boolean isTop(JsonObject comment) {
        String parent = comment.get("parent_id").getAsString();
        return parent.isEmpty() || "0".equals(parent);
    }

    /** The replies under a top comment, oldest first. */
    private static List<JsonObject> replies(String masterId) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments()) {
            if (!isTop(comment) && masterId.equals(comment.get("master_id").getAsString())) {
                list.add(comment);
            }
        }
        return list;
    }

    private static JsonObject withReplies(JsonObject comment) throws Exception {
        JsonObject copy = comment.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonObject reply : replies(comment.get("_id").getAsString())) {
            children.add(reply);
        }
        copy.add("children", children);
        copy.addProperty("childrencount", children.size());
        copy.addProperty("reply_count", String.valueOf(children.size()));
        return copy;
    }

    /** Sort "1" puts the most agreed first; any other sort puts the newest first. */
    private static void sort(List<JsonObject> list, String sort) {
        if ("1".equals(sort)) {
            list.sort((a, b) -> Integer.parseInt(b.get("agree_count").getAsString()) - Integer.parseInt(a.get("agree_count").getAsString()));
        } else {
            list.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
        }
    }

    private static JsonArray page(List<JsonObject> list, Request request) {
        int page = Math.max(1, request.intParam("pageNo", 1));
        int size = Math.max(1, request.intParam("size", 20));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            slice.add(list.get(i));
        }
        return slice;
    }

    private static JsonObject sortType(String id, String name, int index) {
        JsonObject type = new JsonObject();
        type.addProperty("sort_id", id);
        type.addProperty("sort_name", name);
        type.addProperty("index", index);
        return type;
    }

    private static JsonObject params(Request request) {
        JsonObject item = new JsonObject();
        request.params.forEach(item::addProperty);
        return item;
    }
}
