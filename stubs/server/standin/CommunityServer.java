package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The community API (sns.example): the community token, topics, threads (posts) and the replies
 * under them, the user's own replies (posts.my), user search and image attachments. Topics,
 * threads, replies and users start as data/sns.example/community.json; posted threads and replies
 * are added to it in memory, so a later list or search shows them. Every api/v3 call but the
 * token binding needs a token this server gave out ("Authorization: Bearer ..."); any other token
 * is answered as expired (Code -4011), as the real service does.
 */
final class CommunityServer {
    private static final String HOST = "sns.example";
    static final int CODE_TOKEN_EXPIRED = -4011;
    private static final Set<String> tokens = new HashSet<>();
    private static int nextToken = 1;
    private static int nextId = 1;

    private CommunityServer() {
    }

    static void register() {
        StandInServer.route(HOST, "/api/v3/users/quser/username.autobind", request -> {
            String token = "tk-" + (nextToken++);
            synchronized (tokens) {
                tokens.add(token);
            }
            JsonObject account = new JsonObject();
            account.addProperty("accessToken", token);
            account.addProperty("userId", 1001);
            account.addProperty("username", "钢铁洪流");
            return ok(account);
        });
        // the token check of every other api/v3 call; a valid token lets the request go on
        StandInServer.route(HOST, "/api/v3/*", request -> hasToken(request) ? null
                : Response.json(envelope(CODE_TOKEN_EXPIRED, "登录已过期", null)));
        StandInServer.route(HOST, "/api/v3/topics.list", CommunityServer::topics);
        StandInServer.route(HOST, "/api/v3/thread.list", CommunityServer::threads);
        StandInServer.route(HOST, "/api/v3/posts.list", CommunityServer::replies);
        StandInServer.route(HOST, "/api/v3/posts.create", CommunityServer::create);
        StandInServer.route(HOST, "/api/v3/posts.my", CommunityServer::myPosts);
        StandInServer.route(HOST, "/api/v3/attachments", request -> {
            byte[] file = request.files.values().stream().findFirst().orElse(null);
            if (file == null || file.length == 0) {
                return Response.json(envelope(1, "图片为空", null));
            }
            String id = "att-" + (nextId++);
            JsonObject image = new JsonObject();
            image.addProperty("id", id);
            image.addProperty("url", "https://images.example/community/" + id + ".png");
            return ok(image);
        });
        StandInServer.route(HOST, "/user/search", request -> {
            String nickname = request.param("nickname", "");
            JsonArray list = new JsonArray();
            for (JsonElement element : community().getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (!nickname.isEmpty() && user.get("nickname").getAsString().contains(nickname)) {
                    list.add(searchedUser(user));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.add("list", list);
            return Response.ok(data);
        });
    }

    private static boolean hasToken(Request request) {
        String header = request.header("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return false;
        }
        synchronized (tokens) {
            return tokens.contains(header.substring("Bearer ".length()).trim());
        }
    }

    /** Hot topics (filter[hot]), or the topics holding the words (filter[content]). */
    private static Response topics(Request request) throws Exception {
        String words = request.param("filter[content]", "");
        List<JsonObject> found = new ArrayList<>();
        boolean exact = false;
        for (JsonElement element : community().getAsJsonArray("topics")) {
            JsonObject topic = element.getAsJsonObject();
            String content = topic.get("content").getAsString();
            if (words.isEmpty() ? topic.get("hotFlag").getAsBoolean() : content.contains(words)) {
                found.add(topic);
            }
            exact |= content.equals(words);
        }
        JsonObject page = page(found, request);
        page.addProperty("isNewTopic", !words.isEmpty() && !exact);
        return ok(page);
    }

    /** Threads whose title or text holds the words (filter[q]), newest first. */
    private static Response threads(Request request) throws Exception {
        String words = request.param("filter[q]", "");
        List<JsonObject> found = new ArrayList<>();
        JsonArray threads = community().getAsJsonArray("threads");
        for (int i = threads.size() - 1; i >= 0; i--) {
            JsonObject thread = threads.get(i).getAsJsonObject();
            if (thread.get("title").getAsString().contains(words) || thread.get("text").getAsString().contains(words)) {
                found.add(shownThread(thread));
            }
        }
        return ok(page(found, request));
    }

    /** The replies under one thread (filter[thread]), oldest first, as its page shows them. */
    private static Response replies(Request request) throws Exception {
        String threadId = request.param("filter[thread]", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : community().getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.get("threadId").getAsString().equals(threadId)) {
                found.add(post);
            }
        }
        return ok(page(found, request));
    }

    /**
     * The signed-in user's (1001) replies, newest first, each with what it answers: the thread
     * (isOperatePost) or the reply it names, and that one's author.
     */
    private static Response myPosts(Request request) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        JsonArray posts = community().getAsJsonArray("posts");
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject post = posts.get(i).getAsJsonObject();
            if (!post.get("userId").getAsString().equals("1001")) {
                continue;
            }
            String replyId = string(post, "replyId");
            JsonObject parent = find(replyId.isEmpty() ? "threads" : "posts", "id", replyId.isEmpty() ? string(post, "threadId") : replyId);
            JsonObject mine = new JsonObject();
            for (String name : new String[] {"id", "threadId", "content", "createdAt"}) {
                mine.addProperty(name, string(post, name));
            }
            mine.addProperty("isOperatePost", replyId.isEmpty());
            if (parent != null) {
                JsonObject parentPost = new JsonObject();
                parentPost.addProperty("content", replyId.isEmpty() ? string(parent, "title") : string(parent, "content"));
                mine.add("parentPost", parentPost);
                JsonObject author = user(string(parent, "userId"));
                if (author != null) {
                    JsonObject parentUser = new JsonObject();
                    parentUser.addProperty("nickname", string(author, "nickname"));
                    parentUser.addProperty("appAvatar", string(author, "avatar"));
                    mine.add("parentUser", parentUser);
                }
            }
            found.add(mine);
        }
        return ok(page(found, request));
    }

    /** The item of the list (threads, posts, users) whose key has the value, or null. */
    private static JsonObject find(String list, String key, String value) throws Exception {
        for (JsonElement element : community().getAsJsonArray(list)) {
            if (string(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A new thread (the body has a title) or a reply (the body names the thread by "id", or by
     * the post it comments, "commentPostId"). The answer is the raw Code/Message/Data object.
     */
    private static Response create(Request request) throws Exception {
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        JsonObject data = new JsonObject();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (CommunityServer.class) {
            if (body.has("title")) {
                JsonObject content = body.has("content") && body.get("content").isJsonObject()
                        ? body.getAsJsonObject("content") : new JsonObject();
                String text = content.has("text") ? content.get("text").getAsString() : "";
                String title = body.get("title").getAsString();
                if (title.trim().isEmpty() && text.trim().isEmpty()) {
                    return Response.json(envelope(1, "内容不能为空", null));
                }
                JsonObject thread = new JsonObject();
                thread.addProperty("id", "p" + (100 + nextId++));
                thread.addProperty("title", title);
                thread.addProperty("text", text);
                thread.addProperty("userId", "1001");
                thread.addProperty("createdAt", now);
                if (content.has("indexes")) {
                    thread.add("indexes", content.get("indexes"));
                }
                community().getAsJsonArray("threads").add(thread);
                data.addProperty("threadId", thread.get("id").getAsString());
                data.addProperty("triggerAI", (title + text).contains("@坦克老铁"));
            } else {
                String threadId = string(body, "id");
                if (threadId.isEmpty()) {
                    threadId = string(body, "commentPostId");
                }
                String text = string(body, "content");
                if (threadId.isEmpty() || text.trim().isEmpty()) {
                    return Response.json(envelope(1, "回复内容不能为空", null));
                }
                JsonObject post = new JsonObject();
                post.addProperty("id", "r" + (100 + nextId++));
                post.addProperty("threadId", threadId);
                post.addProperty("replyId", string(body, "replyId"));
                post.addProperty("content", text);
                post.addProperty("userId", "1001");
                post.addProperty("createdAt", now);
                if (body.has("attachments")) {
                    post.add("attachments", body.get("attachments"));
                }
                if (body.has("gamedata")) {
                    post.add("gamedata", body.get("gamedata"));
                }
                community().getAsJsonArray("posts").add(post);
                data.addProperty("threadId", threadId);
                data.addProperty("postId", post.get("id").getAsString());
            }
        }
        return ok(data);
    }

    private static JsonObject shownThread(JsonObject thread) throws Exception {
        JsonObject shown = new JsonObject();
        shown.addProperty("id", thread.get("id").getAsString());
        shown.addProperty("title", thread.get("title").getAsString());
        JsonObject content = new JsonObject();
        content.addProperty("text", thread.get("text").getAsString());
        shown.add("content", content);
        shown.addProperty("createdAt", thread.get("createdAt").getAsString());
        JsonObject author = user(thread.get("userId").getAsString());
        if (author != null) {
            JsonObject user = new JsonObject();
            user.addProperty("userId", author.get("userId").getAsString());
            user.addProperty("nickname", author.get("nickname").getAsString());
            user.addProperty("avatar", author.get("avatar").getAsString());
            shown.add("user", user);
        }
        return shown;
    }

    private static JsonObject searchedUser(JsonObject user) {
        JsonObject shown = new JsonObject();
        shown.addProperty("account_id", user.get("account_id").getAsString());
        shown.addProperty("nickname", user.get("nickname").getAsString());
        shown.addProperty("followCount", user.get("followCount").getAsString());
        JsonObject settings = new JsonObject();
        settings.addProperty("avatar", user.get("avatar").getAsString());
        shown.add("settings", settings);
        return shown;
    }

    private static JsonObject user(String userId) throws Exception {
        return find("users", "userId", userId);
    }

    /** page (from 1) and perPage of the list, in the paged shape the app reads. */
    private static JsonObject page(List<JsonObject> items, Request request) {
        int perPage = Math.max(1, request.intParam("perPage", 20));
        int page = Math.max(1, request.intParam("page", 1));
        JsonArray pageData = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            pageData.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("currentPage", page);
        result.addProperty("perPage", perPage);
        result.addProperty("totalCount", items.size());
        result.addProperty("totalPage", (items.size() + perPage - 1) / perPage);
        result.addProperty("pageLength", pageData.size());
        result.add("pageData", pageData);
        return result;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject community() throws Exception {
        return Store.data(HOST + "/community").getAsJsonObject();
    }

    private static Response ok(JsonElement data) {
        return Response.json(envelope(0, "", data));
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("Code", code);
        body.addProperty("Message", message);
        if (data != null) {
            body.add("Data", data);
        }
        return body;
    }
}
