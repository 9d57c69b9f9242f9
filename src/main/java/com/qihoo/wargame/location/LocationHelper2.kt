/*
 * Wraps a permission prompt and a single location fix behind one call, then turns the outcome into
 * a JSON message for a web page. requestLocation asks for location permission through
 * ScheduledPermissionRequest and, only on a full grant, starts the lazily created LocationClient.
 * Every outcome (busy, denied, failed or located) reaches the caller as a LocationResult. The
 * isLocating flag is the shared state that rejects overlapping requests: it is set only after
 * permission is granted, and cleared on each result and by release. sendResultToJs is separate
 * from the request flow and serializes any LocationResult with Gson.
 */
package com.qihoo.wargame.location

import android.content.Context
import android.location.Location
import androidx.annotation.Keep
import com.google.gson.Gson
import com.qihoo.wargame.simplewebview.JavaScriptInject
import locator.LocationClient
import logging.LogUtil
import permission.ScheduledPermissionRequest
import permissionui.LocationPermissionItem
import permissionui.PermissionReason
import io.reactivex.schedulers.Schedulers

/**
 * 设计思路
 * 1. 在LocationHelper2中，将定位相关的逻辑进行了封装，用户只需要调用requestLocation方法即可发起定位请求，定位结果通过回调的方式返回给用户。
 *
 * @param context 应用上下文
 */
class LocationHelper2(context: Context) {
    /**
     * 应用上下文
     */
    private val appContext = context.applicationContext


    /**
     * 定位客户端，延迟初始化，只在需要时创建
     */
    private var locationClient: LocationClient? = null

    /**
     * 定位状态标识，确保同一时间只有一个定位请求在进行
     */
    private var isLocating = false



    /**
     * 定位结果回调接口
     */
    interface LocationCallback {
        /**
         * Receives every outcome of requestLocation; a failure is told apart from success by
         * success and errorCode, not by an exception.
         */
        fun onResult(result: LocationResult)
    }

    /**
     * 定位结果数据类
     */
    @Keep
    data class LocationResult(
        val success: Boolean,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val accuracy: Float? = null,
        val speed: Float? = null,
        val errorCode: Int = 0,
        val errorInfo: String = "",
        val address: String? = null
    )

    /**
     * 简洁的定位请求方法
     *
     * @param context 调用方的上下文，用于权限申请
     * @param permissionNote 权限申请说明，为空时使用默认说明
     * @param callback 定位结果回调
     */
    fun requestLocation(context: Context, permissionNote: String?, callback: LocationCallback) {
        /**
         * A request already past the permission step is rejected at once with errorCode -3,
         * without touching the running one.
         */
        if (isLocating) {
            callback.onResult(LocationResult(
                success = false,
                errorCode = -3,
                errorInfo = "正在定位中，请稍后"
            ))
            return
        }

        // 申请定位权限
        ScheduledPermissionRequest.with(context)
            .subscribeOn(Schedulers.io())
            .requestPermission(LocationPermissionItem(permissionNote ?: "需要定位权限获取位置信息"))
            .reason(PermissionReason())
            .onResult { grantedList, deniedList ->
                if (grantedList.isNotEmpty() && deniedList.isEmpty()) {
                    // 权限申请通过，立即定位
                    LogUtil.debugInfo("LocationHelper", "startLocation: 权限通过，直接发起定位")

                    // 直接执行定位
                    isLocating = true

                    // 初始化定位客户端
                   if (locationClient == null) {
                        // Built from the application context, not the caller's, and kept for reuse
                        // by later requests, including after release.
                        locationClient = LocationClient(appContext)
                    }


                    locationClient?.startLocating(object : LocationClient.LocationListener {
                        override fun onLocation(location: Location?, address: String?) {

                            // A null location is reported as a failure through onError.
                            if (location == null) {
                                // Routes through the same failure path, so the result carries
                                // errorCode 1001 with the default "定位失败" text and isLocating is
                                // cleared.
                                onError(null)
                                return
                            }
                            // Cleared before the callback runs, so the callback itself may start a
                            // new request without hitting the busy check.
                            isLocating = false
                            callback.onResult(
                                LocationResult(
                                    success = true,
                                    latitude = location?.latitude ?: 0.0,
                                    longitude = location?.longitude ?: 0.0,
                                    accuracy = location?.accuracy,
                                    speed = location?.speed,
                                    address = address
                                )
                            )
                        }

                        // A null message falls back to the default failure text; the code is
                        // always 1001.
                        override fun onError(errorInfo: String?) {
                            // 定位失败，重置定位状态
                            isLocating = false
                            callback.onResult(LocationResult(
                                success = false,
                                errorCode = 1001,
                                errorInfo = errorInfo ?: "定位失败"
                            ))
                        }
                    })

                } else {
                    // 权限申请失败，重置定位状态
                    isLocating = false
                    // A denial reuses errorCode 1001, the same code as a location failure, so only
                    // errorInfo distinguishes them.
                    callback.onResult(LocationResult(
                        success = false,
                        errorCode = 1001,
                        errorInfo = "定位权限被拒绝"
                    ))
                }
            }
    }

    /**
     * 释放定位资源
     */
    fun release() {
        // Clears the busy flag before stopping, so a later requestLocation is accepted; the client
        // is kept, not discarded.
        isLocating = false
        LogUtil.debugInfo("LocationHelper", "定位资源已释放")
        locationClient?.stopLocating()
    }


    /**
     * 根定位结果组装JS数据并通过javaScriptInject传递给H5
     * @param javaScriptInject JavaScriptInject实例
     * @param locationResult 定位结果
     */
    fun sendResultToJs(javaScriptInject: JavaScriptInject, locationResult: LocationResult?) {
        // Success needs errorCode 0 and both coordinates; the success flag is not read. A busy
        // result (errorCode -3) or a null result therefore takes the error branch.
        val messageMap = if (locationResult != null && locationResult.errorCode == 0 && locationResult.latitude != null && locationResult.longitude != null) {
            mapOf(
                "biz" to "geolocation",
                "data" to mapOf(
                    "errno" to 0,
                    "errmsg" to "success",
                    "location" to mapOf(
                        "latitude" to locationResult.latitude,
                        "longitude" to locationResult.longitude,
                        "accuracy" to locationResult.accuracy,
                        "speed" to locationResult.speed,
                        "address" to locationResult.address
                    )
                ),
                "errno" to 0,
                "errmsg" to "success"
            )
        } else {
            // The top-level errno/errmsg stay 0/"success" even here; the real error code and text
            // travel inside data.
            mapOf(
                "biz" to "geolocation",
                "data" to mapOf(
                    "errno" to locationResult?.errorCode,
                    "errmsg" to locationResult?.errorInfo
                ),
                "errno" to 0,
                "errmsg" to "success"
            )
        }
        val messageJson = Gson().toJson(messageMap)
        // The whole JSON string is handed to webviewLoadUrl.
        javaScriptInject.webviewLoadUrl(messageJson)
    }

    companion object

}
