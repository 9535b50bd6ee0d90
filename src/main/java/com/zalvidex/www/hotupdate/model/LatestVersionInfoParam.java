/*
 * Carries the server's latest version details as a bean: minimum app version, app version,
 * download URL, package MD5, update message and script explanation. Its package-private check
 * reports whether the required values are filled in.
 */
package com.zalvidex.www.hotupdate.model;

import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;

/**
 *
 *         发送到服务端参数（服务端最新版本信息）
 */
public class LatestVersionInfoParam {
    private String appMinVersion;
    private String appVersion;
    private String appUrl;
    private String apkMd5;
    private String updateMsg;
    private String jsExplain;

     /**
      * The first four fields must pass StringEmptyUtil.isEmpty, checked left to right and stopping
      * at the first failure. updateMsg and jsExplain are only tested for null, so an empty string
      * is accepted for those two.
      */
     boolean check() {
        if (StringEmptyUtil.isEmpty(appMinVersion, "appMinVersion") || StringEmptyUtil.isEmpty(appVersion, "appVersion") || StringEmptyUtil.isEmpty(apkMd5, "apkMd5") || StringEmptyUtil.isEmpty(appUrl, "appUrl") ){
            return false;
        }

        // A null value here is logged by field name before returning false, so the log shows which
        // of the last two checks failed.
        if (updateMsg == null) {
            LogUtil.writeLog("updateMsg为null");
            return false;
        }
        if (jsExplain == null) {
            LogUtil.writeLog("jsExplain为null");
            return false;
        }
        return true;
    }

    public String getAppMinVersion() {
        return appMinVersion;
    }

    public void setAppMinVersion(String appMinVersion) {
        this.appMinVersion = appMinVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getJsExplain() {
        return jsExplain;
    }

    public void setJsExplain(String jsExplain) {
        this.jsExplain = jsExplain;
    }
}
