/*
 * Describes one patch as a bean. It holds the app version the scripts rely on, the script version,
 * the patch URL and MD5, the bundle zip URL and MD5, and the script file MD5. A package-private
 * check decides whether the details are complete.
 */
package com.zalvidex.www.hotupdate.model;

import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;

/**
 *
 *         发送到服务端参数
 */
public class PatchDetailParam {
    private String jsRelyAppMinVersion;
    private String jsVersion;
    private String patchUrl;
    private String patchMd5;

    private String bundleZipUrl;
    private String bundleZipMd5;

    private String jsFileMd5;

     /**
      * All seven fields are required. Each goes to StringEmptyUtil.isEmpty with its own name, left
      * to right, and || stops at the first empty one. So a patch missing both patchUrl and
      * bundleZipMd5 reports only patchUrl. Unlike LatestVersionInfoParam, no field here passes by
      * being merely non-null.
      */
     boolean check() {
        if (StringEmptyUtil.isEmpty(jsRelyAppMinVersion, "jsRelyAppMinVersion") || StringEmptyUtil.isEmpty(jsVersion, "jsVersion") || StringEmptyUtil.isEmpty(patchUrl, "patchUrl") || StringEmptyUtil.isEmpty(patchMd5, "patchMd5") || StringEmptyUtil.isEmpty(bundleZipUrl, "bundleZipUrl") || StringEmptyUtil.isEmpty(bundleZipMd5, "bundleZipMd5") || StringEmptyUtil.isEmpty(jsFileMd5, "jsFileMd5")) {
            return false;
        }
        return true;
    }

    public String getJsRelyAppMinVersion() {
        return jsRelyAppMinVersion;
    }

    public void setJsRelyAppMinVersion(String jsRelyAppMinVersion) {
        this.jsRelyAppMinVersion = jsRelyAppMinVersion;
    }

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public String getBundleZipUrl() {
        return bundleZipUrl;
    }

    public void setBundleZipUrl(String bundleZipUrl) {
        this.bundleZipUrl = bundleZipUrl;
    }

    public String getBundleZipMd5() {
        return bundleZipMd5;
    }

    public void setBundleZipMd5(String bundleZipMd5) {
        this.bundleZipMd5 = bundleZipMd5;
    }

    public String getJsFileMd5() {
        return jsFileMd5;
    }

    public void setJsFileMd5(String jsFileMd5) {
        this.jsFileMd5 = jsFileMd5;
    }
}
