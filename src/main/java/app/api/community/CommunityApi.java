package app.api.community;

import com.qihoo.api.response.BaseNewResponse;
import com.qihoo.api.response.BaseResponse;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.main.community.bean.BeanAvatarInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityAccount;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityTopTab;
import com.qihoo.wargame.uimodule.main.community.bean.BeanLatestAiReply;
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPostInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicList;
import com.qihoo.wargame.uimodule.main.community.bean.BeanUserSearch;
import com.qihoo.wargame.uimodule.main.competition.bean.BeanCompetitionSet;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanTicketRole;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.news.NewsListModel;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each call delivers its result through the trailing Continuation rather than the return value.
 * Paths without a leading slash resolve relative to the base URL.
 */
public interface CommunityApi {
    @GET("plugin/clan/api/clan/info")
    Object getClanInfo(@NotNull Continuation<? super BaseNewResponse<BeanClanInfo>> continuation);

    @GET("user/avatarList")
    Object getAvatarList(@NotNull Continuation<? super BaseResponse<BeanAvatarInfo>> continuation);

    @POST("cms/snsConfig")
    Object getSnsConfig(@NotNull Continuation<? super BaseResponse<BeanCommunityTopTab>> continuation);

    @GET("plugin/battle/api/battle/30day")
    Object getBattleInfo(@NotNull Continuation<? super BaseNewResponse<BeanBattleInfo>> continuation);

    @GET("api/v3/topics.list")
    Object listTopics(@QueryMap @NotNull Map<String, String> params,
            @NotNull Continuation<? super BaseNewResponse<BeanTopicList>> continuation);

    @GET("api/v3/thread.list")
    Object listThreads(@QueryMap @NotNull Map<String, String> params,
            @NotNull Continuation<? super BaseNewResponse<BeanPostInfo>> continuation);

    /**
     * The sort is fixed in the path. Entries in params are added alongside it, so a "sort" key
     * there would send the parameter twice.
     */
    @GET("api/v3/posts.my?sort=-createdAt")
    Object listMyPosts(@QueryMap @NotNull Map<String, String> params,
            @NotNull Continuation<? super BaseNewResponse<BeanCommunityMessageList>> continuation);

    /**
     * The leading slash resolves this path from the host root, not relative to the base URL path
     * as most endpoints here do.
     */
    @GET("/cms/appmatch")
    Object getAppMatches(@NotNull Continuation<? super BaseResponse<ArrayList<BeanCompetitionSet>>> continuation);

    /**
     * A null start, size or tankid is left out of the query string instead of being sent empty.
     */
    @GET("cms/tank_news")
    Object getTankNewsList(
            @Query("start") @Nullable String start,
            @Query("size") @Nullable String size,
            @Query("tankid") @Nullable String tankId,
            @NotNull Continuation<? super BaseResponse<NewsListModel>> continuation);

    @GET("/complaint/route/Complaint/appealCheckl?")
    Object checkAppeal(
            @Query("complaint_id") @Nullable String complaintId,
            @NotNull Continuation<? super BaseResponse<BeanPushMessage>> continuation);

    /**
     * FieldMap entries are sent as a form-encoded body, which FieldMap requires this annotation
     * for.
     */
    @FormUrlEncoded
    @POST("live/complaint")
    Object submitLiveComplaint(
            @FieldMap @NotNull Map<String, String> data,
            @NotNull Continuation<? super BaseResponse<Object>> continuation);

    @GET("/cms/getcommentpreimg")
    Object getCommentPreviewImages(@NotNull Continuation<? super BaseResponse<ArrayList<BeanImage>>> continuation);

    @POST("api/v3/users/quser/username.autobind")
    Object autoBindUsername(@NotNull Continuation<? super BaseNewResponse<BeanCommunityAccount>> continuation);

    /**
     * Returns the raw ResponseBody with no envelope, so the caller parses it and must close it to
     * release the connection.
     */
    @POST("api/v3/posts.create")
    Object createPost(
            @HeaderMap @NotNull Map<String, String> headers,
            @Body @NotNull RequestBody requestBody,
            @NotNull Continuation<? super ResponseBody> continuation);

    /**
     * Same contract as createPost: per-request headers, and a raw ResponseBody the caller reads
     * and closes.
     */
    @POST("api/v3/thread.create")
    Object createThread(
            @HeaderMap @NotNull Map<String, String> headers,
            @Body @NotNull RequestBody requestBody,
            @NotNull Continuation<? super ResponseBody> continuation);

    @GET("/complaint/route/AuditorPlayer/get?")
    Object getAuditorPlayer(
            @Query("userid") @Nullable String userId,
            @NotNull Continuation<? super BaseResponse<BeanTicketRole>> continuation);

    @GET("api/v3/tom.permissions")
    Object getOperatePermission(@NotNull Continuation<? super BaseNewResponse<BeanOperatePermission>> continuation);

    /**
     * The reply is parsed into the BaseNewResponse envelope, unlike the raw bodies of the create
     * calls.
     */
    @POST("api/v3/reports")
    Object submitReport(
            @HeaderMap @NotNull Map<String, String> headers,
            @Body @NotNull RequestBody requestBody,
            @NotNull Continuation<? super BaseNewResponse<Object>> continuation);

    @GET("api/v3/notification.getLatestAIReply")
    Object getLatestAiReply(@NotNull Continuation<? super BaseNewResponse<BeanLatestAiReply>> continuation);

    @GET("user/search")
    Object searchUsers(
            @QueryMap @NotNull Map<String, String> params,
            @NotNull Continuation<? super BaseResponse<BeanUserSearch>> continuation);

    /**
     * Default-argument bridges for interface methods. Only getTankNewsList has a defaulted
     * parameter.
     */
    final class DefaultImpls {
        // Default-argument bridge: size falls back to "20" when bit 2 of the mask is set
        public static Object getTankNewsList$default(CommunityApi api, String start, String size, String tankId,
                Continuation continuation, int mask, Object superCall) {
            // A non-null superCall is always rejected. The default can only be applied through a
            // plain interface call.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTankNewsList");
            }
            // Only bit 2 is checked. For example, mask 2 sends "20" whatever size holds, while
            // mask 0 passes size through, even when it is null.
            return api.getTankNewsList(start, (mask & 2) != 0 ? "20" : size, tankId, continuation);
        }
    }
}
