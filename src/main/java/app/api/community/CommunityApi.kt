/*
 * Declares the community server's endpoints as a Retrofit interface, whose implementation
 * ApiClient builds with its base URL, header interceptor and Gson converter. Answers come in two
 * envelopes: BaseNewResponse for the api/v3 and plugin paths, BaseResponse for the cms, user, live
 * and complaint paths. Post and thread creation return the raw body instead.
 */
package app.api.community

import com.qihoo.api.response.BaseNewResponse
import com.qihoo.api.response.BaseResponse
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.BeanAvatarInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityAccount
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityTopTab
import com.qihoo.wargame.uimodule.main.community.bean.BeanLatestAiReply
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission
import com.qihoo.wargame.uimodule.main.community.bean.BeanPostInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicList
import com.qihoo.wargame.uimodule.main.community.bean.BeanUserSearch
import com.qihoo.wargame.uimodule.main.competition.bean.BeanCompetitionSet
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanTicketRole
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage
import com.qihoo.wargame.uimodule.main.news.NewsListModel

import retrofit2.http.FormUrlEncoded
import retrofit2.http.FieldMap
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Each call is a suspend function: Retrofit runs the request and resumes the caller with the
 * parsed answer. Paths without a leading slash resolve relative to the base URL.
 */
interface CommunityApi {
    @GET("plugin/clan/api/clan/info")
    suspend fun getClanInfo(): BaseNewResponse<BeanClanInfo>

    @GET("user/avatarList")
    suspend fun getAvatarList(): BaseResponse<BeanAvatarInfo>

    @POST("cms/snsConfig")
    suspend fun getSnsConfig(): BaseResponse<BeanCommunityTopTab>

    @GET("plugin/battle/api/battle/30day")
    suspend fun getBattleInfo(): BaseNewResponse<BeanBattleInfo>

    /**
     * Each map entry becomes one query parameter.
     */
    @GET("api/v3/topics.list")
    suspend fun listTopics(@QueryMap params: Map<String, String>): BaseNewResponse<BeanTopicList>

    @GET("api/v3/thread.list")
    suspend fun listThreads(@QueryMap params: Map<String, String>): BaseNewResponse<BeanPostInfo>

    /**
     * The fixed sort parameter goes with every call; the map's entries are added after it.
     */
    @GET("api/v3/posts.my?sort=-createdAt")
    suspend fun listMyPosts(@QueryMap params: Map<String, String>): BaseNewResponse<BeanCommunityMessageList>

    /**
     * A leading slash resolves against the host root, dropping any path the base URL has.
     */
    @GET("/cms/appmatch")
    suspend fun getAppMatches(): BaseResponse<ArrayList<BeanCompetitionSet?>?>

    /**
     * A null start, size or tankid is left out of the query string instead of being sent empty.
     * size defaults to "20" when the caller leaves it out.
     */
    @GET("cms/tank_news")
    suspend fun getTankNewsList(
        @Query("start") start: String?,
        @Query("size") size: String? = "20",
        @Query("tankid") tankId: String?
    ): BaseResponse<NewsListModel>

    /**
     * Resolves from the host root; a null complaintId sends no complaint_id parameter.
     */
    @GET("/complaint/route/Complaint/appealCheckl?")
    suspend fun checkAppeal(@Query("complaint_id") complaintId: String?): BaseResponse<BeanPushMessage>

    /**
     * Sent as a form body, with each map entry as one field.
     */
    @FormUrlEncoded
    @POST("live/complaint")
    suspend fun submitLiveComplaint(@FieldMap data: Map<String, String>): BaseResponse<Any>

    @GET("/cms/getcommentpreimg")
    suspend fun getCommentPreviewImages(): BaseResponse<ArrayList<BeanImage>>

    @POST("api/v3/users/quser/username.autobind")
    suspend fun autoBindUsername(): BaseNewResponse<BeanCommunityAccount>

    /**
     * The map's headers are added to this request along with the interceptor's. The answer comes
     * back unparsed, so the caller reads it and must close the ResponseBody.
     */
    @POST("api/v3/posts.create")
    suspend fun createPost(
        @HeaderMap headers: Map<String, String>,
        @Body requestBody: RequestBody
    ): ResponseBody

    /**
     * Same form as createPost: headers from the map, a body sent as given and an unparsed answer.
     */
    @POST("api/v3/thread.create")
    suspend fun createThread(
        @HeaderMap headers: Map<String, String>,
        @Body requestBody: RequestBody
    ): ResponseBody

    /**
     * Resolves from the host root; a null userId leaves userid out.
     */
    @GET("/complaint/route/AuditorPlayer/get?")
    suspend fun getAuditorPlayer(@Query("userid") userId: String?): BaseResponse<BeanTicketRole>

    @GET("api/v3/tom.permissions")
    suspend fun getOperatePermission(): BaseNewResponse<BeanOperatePermission>

    /**
     * Takes headers and a body like createPost, but the answer is parsed into the BaseNewResponse
     * envelope.
     */
    @POST("api/v3/reports")
    suspend fun submitReport(
        @HeaderMap headers: Map<String, String>,
        @Body requestBody: RequestBody
    ): BaseNewResponse<Any>

    @GET("api/v3/notification.getLatestAIReply")
    suspend fun getLatestAiReply(): BaseNewResponse<BeanLatestAiReply>

    /**
     * The search terms come from the map, one query parameter per entry.
     */
    @GET("user/search")
    suspend fun searchUsers(@QueryMap params: Map<String, String>): BaseResponse<BeanUserSearch>
}
