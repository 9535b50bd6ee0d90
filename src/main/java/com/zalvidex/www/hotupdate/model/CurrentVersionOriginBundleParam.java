/*
 * Holds the MD5 and URL of the current original bundle zip, and lets code in the same package
 * confirm that both are present.
 */
package com.zalvidex.www.hotupdate.model;

import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;

/**
 *
 *         发送到服务端参数（当前原始包）
 */
public class CurrentVersionOriginBundleParam {
    private String originBUndleZipMd5;
    private String originBundleZipUrl;

     /**
      * Returns true only when StringEmptyUtil.isEmpty rejects neither field. Each value is passed
      * with its own name, and || stops at the first empty one.
      */
     boolean check() {
        if (StringEmptyUtil.isEmpty(originBUndleZipMd5, "originBUndleZipMd5") || StringEmptyUtil.isEmpty(originBundleZipUrl, "originBundleZipUrl")) {
            return false;
        }


        return true;
    }

    public String getOriginBundleZipUrl() {
        return originBundleZipUrl;
    }

    public void setOriginBundleZipUrl(String originBundleZipUrl) {
        this.originBundleZipUrl = originBundleZipUrl;
    }

    public String getOriginBUndleZipMd5() {
        return originBUndleZipMd5;
    }

    public void setOriginBUndleZipMd5(String originBUndleZipMd5) {
        this.originBUndleZipMd5 = originBUndleZipMd5;
    }
}
