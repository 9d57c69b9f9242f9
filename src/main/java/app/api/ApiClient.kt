package app.api

import app.api.community.CommunityApi
import app.http.HttpHelper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import upload.ApiUrls
import upload.FileDownloader

/**
 * The client of the community API (ApiUrls.snsBaseUrl): requests go on the app's OkHttp client
 * with the app's headers (the community token, the login cookie), answers are read with Gson.
 */
object ApiClient {
    @get:JvmName("communityApiInstance")
    val communityApi: CommunityApi by lazy {
        val client = FileDownloader.httpClient.newBuilder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                for ((name, value) in HttpHelper.addHeaders(null)) {
                    if (name != "Content-Type") request.header(name, value)
                }
                chain.proceed(request.build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(ApiUrls.snsBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CommunityApi::class.java)
    }

    fun communityApi(): CommunityApi = communityApi

    fun getCommunityApi(): CommunityApi = communityApi

    fun getDefaultCommunityApi(): CommunityApi = communityApi

    fun aiCommunityApi(): CommunityApi = communityApi

    fun getApi(): CommunityApi = communityApi

    fun instance(): CommunityApi = communityApi

    fun service(): CommunityApi = communityApi
}
