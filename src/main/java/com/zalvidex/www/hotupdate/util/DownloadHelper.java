/*
 * Helpers for resuming an apk download. One decides whether a partial file recorded in the
 * properties may be continued; the other forms the Range value for the rest of it.
 */
package com.zalvidex.www.hotupdate.util;

import com.zalvidex.www.hotupdate.net.PropertiesManager;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;

/**
 * 断点续传辅助类
 */
public class DownloadHelper {

    /**
     * apk.properties中记录的版本号和MD5与本次下载相同时才可以续传
     */
    public static boolean isResumeAble(PropertiesManager propertiesManager, VersionInfoBean.LatestVersionInfoBean latestVersionInfoBean) {
        if (propertiesManager == null || latestVersionInfoBean == null) {
            return false;
        }
        String versionName = latestVersionInfoBean.getAppVersion();
        String apkMd5 = latestVersionInfoBean.getApkMd5();
        // The version must match exactly and the MD5 regardless of case, so a different release
        // starts a fresh download.
        return versionName != null && versionName.equals(propertiesManager.getVersionName())
                && apkMd5 != null && apkMd5.equalsIgnoreCase(propertiesManager.getApkMD5());
    }

    public static String getRange(long start, long end) {
        // HTTP ranges include both ends: getRange(100, 199) gives "bytes=100-199", exactly 100
        // bytes.
        return "bytes=" + start + "-" + end;
    }
}
