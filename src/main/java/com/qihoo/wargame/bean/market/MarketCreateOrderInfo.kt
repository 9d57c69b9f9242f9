package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import app.util2.GsonUtil

@Keep
data class MarketCreateOrderInfo(
    val   expire:String,
    val   order_id:String?=null,
    val   pay_channel_info:PayChannelInfo?=null,
    val     server_time:Int,
){
    // WeChat pay data is serialized to JSON; other channels return it only when it is already a string
    fun getPayDataStr(payType:String):String?{
        if ("MOBILE_WEIXIN"==payType){
            return GsonUtil.toJsonString(pay_channel_info?.getMOBILE_WEIXIN()?.getUrl()?.getMsg()?.getPaydata())
        }
        // Every payType other than MOBILE_WEIXIN reads the MOBILE_ZFB branch.
        val payData=pay_channel_info?.getMOBILE_ZFB()?.getUrl()?.getMsg()?.getPaydata()
        // Missing or non-string pay data yields an empty string rather than null.
        return payData as? String ?: ""
    }

}
