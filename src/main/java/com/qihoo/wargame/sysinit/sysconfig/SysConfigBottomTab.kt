/*
 * Describes one bottom tab whose flags are strings read by comparing with "1" or "2", so null or
 * any other value counts as false. Only isShow is mutable, through setShowTab.
 */
package com.qihoo.wargame.sysinit.sysconfig

import androidx.annotation.Keep

@Keep
data class SysConfigBottomTab(
        var isShow: String? = "1",      //是否需要显示
        val logo: String? = "",         //图片
        val plan: String? = "1",        //方案：1显示赛事文字，2为自定义样式
        val text: String? = "",         //底部TAB描述
        val key: String? = "",
        val jsonName: String? = "",
        val isSpecial: String? = "",
        val topJson: String? = ""
) {
    /**
     * 底部TAB显示的文字，plan为1时显示赛事
     */
    fun getBottomText() = if ("1" == plan) "赛事" else text

    /**
     * 是否要显示该tab
     */
    fun isShowTab() = "1" == isShow

    /**
     * Writes "0" when hiding, so isShowTab returns false afterwards.
     */
    fun setShowTab(isShowTab: Boolean) {
        isShow = if (isShowTab) "1" else "0"
    }

    /**
     * 是否有特殊效果
     */
    fun hasSpecial() = "1" == isSpecial

    /**
     * 是否采用自定义样式
     */
    fun showCustomStyle() = "2" == plan
}
