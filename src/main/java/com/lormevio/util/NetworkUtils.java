/*
 * Answers connectivity questions by asking the system ConnectivityManager, obtained from the app
 * singleton, about the active network.
 */
package com.lormevio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lormevio.funds.LormevioFund;

public class NetworkUtils {
    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected() {
        // Connected only when there is an active network and it reports itself connected; a
        // missing manager counts as offline.
        boolean connected = false;
        final ConnectivityManager cm = (ConnectivityManager) LormevioFund.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo info = cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        }
        return connected;
    }

    /**
     * @return Whether connected to a WiFi network
     */
    public static boolean isWifiConnected() {

        // Checks only the active network's type, not whether it is currently connected.
        return getNetworkType() == 0;
    }

    /**
     * @return the type of connected network. <br>
     * value will be one of following: <br>
     * -1: none connection <br>
     * 0: wifi <br>
     * 1: mobile network
     */

    public static int getNetworkType() {
        int netType = -1;

        ConnectivityManager connectivityManager = (ConnectivityManager) LormevioFund.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            // Types other than Wi-Fi and mobile, such as Ethernet, fall through and are reported
            // as -1, the same as no network.
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 0;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = 1;
            }
        }

        return netType;
    }

}
