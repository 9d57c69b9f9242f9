/*
 * Reports connectivity through the Android ConnectivityManager. getAPNType maps the active network
 * to a NetWorkState, and isNetworkAvailable says whether any known network is connected or
 * connecting. isNetworkAvailableWithToast builds on isNetworkAvailable and, when that returns
 * false, shows a fixed error toast through showNetErrorToast. The methods are static and share no
 * state. A null context, or any exception caught inside a method, gives NONE or false instead of
 * throwing.
 */
package com.qihoo.wargame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import app.ui.ToastHelper;

import app.util2.SdkLogger;

/**
 * 判断网络是否可用，包括的功能有:
 * <ul>
 * <li>判断网络是否可用</li>
 * <li>判断网络是否可用并提示网络连接异常</li>
 * <li>显示网络连接异常Toast吐司</li>
 * <li>判断网络类型</li>
 * </ul>
 */
@Keep
public class NetStateUtils
{

    /**
     * 网络类型
     */
    @Keep
    public enum NetWorkState
    {

        /**
         *  无网络连接
         */
        NONE,

        /**
         * Wifi网络
         */
        WIFI,

        /**
         * 2G
         */
        GPRS_2G,

        /**
         * 3G
         */
        GPRS_3G,

        /**
         * 4G
         */
        GPRS_4G,

        /**
         * 5G
         */
        GPRS_5G
    }

    /**
     * 判断当前网络类型
     *
     * @return 网络类型
     */
    public static NetWorkState getAPNType(Context context)
    {
        // A null context returns NONE before any system service is looked up.
        if (context == null)
        {
            return NetWorkState.NONE;
        }
        try
        {
            // NONE stays the result unless a branch below matches. A null active network, a type
            // that is neither WiFi nor mobile (such as Ethernet), or an unlisted mobile subtype
            // all report NONE.
            NetWorkState netType = NetWorkState.NONE;
            // If the service is unavailable, the cast yields null and the next call throws; the
            // catch below turns that into NONE.
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info != null)
            {
                int nType = info.getType();
                if (nType == ConnectivityManager.TYPE_WIFI)
                {
                    netType = NetWorkState.WIFI;
                }
                else if (nType == ConnectivityManager.TYPE_MOBILE)
                {
                    // The mobile subtype is sorted by generation. For example, NETWORK_TYPE_LTE
                    // misses the 2G and 3G lists and lands on GPRS_4G, while NETWORK_TYPE_UNKNOWN
                    // matches no list and leaves NONE.
                    int nSubType = info.getSubtype();
                    if (nSubType == TelephonyManager.NETWORK_TYPE_GSM
                            || nSubType == TelephonyManager.NETWORK_TYPE_CDMA || nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                            || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT
                            || nSubType == TelephonyManager.NETWORK_TYPE_IDEN)
                    {
                        netType = NetWorkState.GPRS_2G;
                    }
                    else if (nSubType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                            || nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                            || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                            || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP)
                    {
                        netType = NetWorkState.GPRS_3G;
                    }
                    else if (nSubType == TelephonyManager.NETWORK_TYPE_IWLAN || nSubType == TelephonyManager.NETWORK_TYPE_LTE)
                    {
                        // IWLAN is grouped with LTE and reported as 4G.
                        netType = NetWorkState.GPRS_4G;
                    }
                    else if (nSubType == TelephonyManager.NETWORK_TYPE_NR)
                    {
                        netType = NetWorkState.GPRS_5G;
                    }
                }
            }
            SdkLogger.logDebug("NetStateUtils", "当前网络类型 : " + netType);
            return netType;
        }
        catch (Exception e)
        {
            return NetWorkState.NONE;
        }
    }


    /**
     * 判断是否能上网 <br>
     *
     * @return 是否联网
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // Unlike getAPNType, this checks every network the manager knows about, not only the
        // active one.
        if (context == null)
        {
            return false;
        }
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null)
            {
                return false;
            }
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos == null)
            {
                return false;
            }
            // Returns true at the first entry that is connected or still connecting, so a network
            // still mid-handshake counts as available. An empty array falls through to false.
            for (NetworkInfo info : infos)
            {
                if (info.isConnectedOrConnecting())
                {
                    return true;
                }
            }
            return false;
        }
        catch (Throwable e)
        {
            // Throwable is caught, not just Exception, so any failure reads as offline.
            return false;
        }
    }

    /**
     * 网络异常统一提示网络异常<br>
     *
     * @return true：网络正常；false：网络异常
     */
    public static boolean isNetworkAvailableWithToast(Context context)
    {
        if (context == null)
        {
            // A null context returns false and shows no toast.
            return false;
        }
        if (isNetworkAvailable(context))
        {
            return true;
        }
        else
        {
            // Only the offline path shows the toast; the caller still receives false and decides
            // what to do next.
            showNetErrorToast(context);
            return false;
        }
    }

    /**
     * 显示通用的Toast吐司网络连接异常
     */
    public static void showNetErrorToast(Context context)
    {
        // The context argument is not used here; ToastHelper shows the fixed message.
        ToastHelper.showToastSafely("网络连接异常，请稍后重试");
    }

}
