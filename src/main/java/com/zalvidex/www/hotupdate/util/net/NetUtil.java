/*
 * Reads the HTTP proxy host and port the device is using and reports whether a proxy is set. From
 * Ice Cream Sandwich on it reads the http.proxyHost and http.proxyPort system properties; on older
 * versions it asks android.net.Proxy with the given context.
 */
package com.zalvidex.www.hotupdate.util.net;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

public class NetUtil {

    public static String getProxyHost(Context context) {
        final boolean IS_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        return (IS_ICE_CREAM_SANDWICH) ?
                System.getProperty("http.proxyHost") :
                (context == null ? "" : Proxy.getHost(context));
    }

    public static int getProxyPort(Context context) {
        final boolean IS_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        // A missing port property maps to -1; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return (IS_ICE_CREAM_SANDWICH) ?
                Integer.parseInt(
                        System.getProperty("http.proxyPort") == null ? "-1" : System.getProperty("http.proxyPort")) :
                (context == null ? -1 : Proxy.getPort(context));
    }

    public static boolean isWifiProxy(Context context) {
        final String proxyAddress = getProxyHost(context);
        final int proxyPort = getProxyPort(context);
        // Needs both a non-empty host and a port other than -1; a host with no port property gives
        // false.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

}
