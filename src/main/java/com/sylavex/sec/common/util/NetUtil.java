/*
 * Static helpers that query ConnectivityManager for the Wi-Fi network first and then the mobile
 * network, each reporting the result in a different form. Wi-Fi always wins when both are usable.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {

    private static final String TAG = "NetUtil";

    /**
     * Networks
     */
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_MOBILE = 2;

    /**
     * 检查网络是否可用
     */
    public static boolean checkNetWorkStatus(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        {
            // getNetworkInfo can return null on devices without that radio, so a null state is
            // treated as not connected.
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            if (NetworkInfo.State.CONNECTED == wifi) {
                result = true;
            } else {
                NetworkInfo netWorkInfo = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netWorkInfo != null) {
                    NetworkInfo.State gprs = netWorkInfo.getState();
                    if (NetworkInfo.State.CONNECTED == gprs) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 检查网络是否可用
     */
    public static int check3GNetWorkStatus(Context context) {
        int result = -1;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        {
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            if (NetworkInfo.State.CONNECTED == wifi) {
                result = 1;
            } else {
                NetworkInfo netWorkInfo = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netWorkInfo != null) {
                    NetworkInfo.State gprs = netWorkInfo.getState();
                    if (NetworkInfo.State.CONNECTED == gprs) {
                        result = 0;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取网络的状态
     */
    public static int getNetworkState(Context context) {
        int stateCode = 0;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiInfo != null
                ? wifiInfo.getState() : null;
        if (wifiState == NetworkInfo.State.CONNECTED
                || wifiState == NetworkInfo.State.CONNECTING) {
            stateCode = 1;
        } else {
            NetworkInfo mobileInfo = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = mobileInfo != null
                    ? mobileInfo.getState() : null;
            if (mobileState == NetworkInfo.State.CONNECTED
                    || mobileState == NetworkInfo.State.CONNECTING) {
                stateCode = 2;
            }
        }

        return stateCode;
    }

}
