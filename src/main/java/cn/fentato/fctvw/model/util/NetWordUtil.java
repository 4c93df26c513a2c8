/*
 * Reports connectivity from the active network: whether one is connected, and whether that
 * connection is Wi-Fi. Both checks return false when the connectivity service or an active network
 * is absent.
 */
package cn.fentato.fctvw.model.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWordUtil {

    //是否有网络连接
    public static boolean IsWangluo(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    //当前连接是否为 WiFi
    public static boolean isWIFI(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
