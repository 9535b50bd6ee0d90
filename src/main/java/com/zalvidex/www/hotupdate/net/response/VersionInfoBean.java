/*
 * Plain data holder for an update check, grouping four nested beans: the patch against the current
 * bundle, the current version's original compiled bundle, the newest app release, and the patch
 * details. It has no logic beyond getters, setters and toString. Each URL sits beside an MD5
 * string in the same bean, and versions are kept as strings, so any comparison or verification is
 * left to callers.
 */
package com.zalvidex.www.hotupdate.net.response;

/**
 * 描述：版本升级信息实体类
 */
public class VersionInfoBean {
    /**
     * patchUrl
     * patchMd5
     * currentBundleZipUrl :当前包patch 网络地址 string
     * currentBundleZipMd5 :当前包patch文件MD5 string
     * jsFileMd5 :compile压缩后文件MD5 string
     */
    private MiniPatchInfoBean miniPatchInfo;

    /**
     * originBundleZipUrl :编译后原包地址 string
     * originBundleZipMd5 :编译后原包文件MD5 string
     */
    private CurrentVersionOriginBundleBean currentVersionOriginBundle;

    /**
     * appMinVersion :app最小版本 string
     * appVersion :app最新版本号 string
     * appUrl :app最新版本安装包apk地址 string
     * apkMd5 :app最新版本安装包apkMd5 string
     * updateMsg :app更新提示信息 string
     * jsExplain :本次jsBundle更新说明 string
     */
    private LatestVersionInfoBean latestVersionInfo;
    /**
     * jsRelyAppMinVersion :依赖app最小版本号 string
     * jsVersion :jsBundle版本号 string
     * patchUrl :更新补丁包地址 string
     * patchMd5 :补丁apkMd5 string
     * hotForceUpdate :判断是否为静默更新 boolean
     * bundleZipUrl :编译后原包地址 string
     * bundleZipMd5 :原包 apkMd5 string
     * jsFileMd5 :jsBundle文件md5 string
     */
    private PatchDetailBean patchDetail;

    /**
     * Returns miniPatchInfo although the getter is named getMiniPatchDetail, while the setter
     * keeps the field's name, so search for both names when tracing uses.
     */
    public MiniPatchInfoBean getMiniPatchDetail() {
        return miniPatchInfo;
    }

    public void setMiniPatchInfo(MiniPatchInfoBean miniPatchInfo) {
        this.miniPatchInfo = miniPatchInfo;
    }

    /**
     * Each nested getter returns null until its setter has run; toString tolerates that, but
     * direct callers must check.
     */
    public CurrentVersionOriginBundleBean getCurrentVersionOriginBundle() {
        return currentVersionOriginBundle;
    }

    public void setCurrentVersionOriginBundle(CurrentVersionOriginBundleBean currentVersionOriginBundle) {
        this.currentVersionOriginBundle = currentVersionOriginBundle;
    }

    public LatestVersionInfoBean getLatestVersionInfo() {
        return latestVersionInfo;
    }

    public void setLatestVersionInfo(LatestVersionInfoBean latestVersionInfo) {
        this.latestVersionInfo = latestVersionInfo;
    }

    public PatchDetailBean getPatchDetail() {
        return patchDetail;
    }

    public void setPatchDetail(PatchDetailBean patchDetail) {
        this.patchDetail = patchDetail;
    }

    @Override
    public String toString() {
        // Prints currentVersionOriginBundle, latestVersionInfo and patchDetail, with an empty
        // value for any that is null; miniPatchInfo is not printed.
        return "VersionInfoBean{" +
                "currentVersionOriginBundle:" +
                (currentVersionOriginBundle != null ? currentVersionOriginBundle.toString() : "") +
                ", latestVersionInfo:" +
                (latestVersionInfo != null ? latestVersionInfo.toString() : "") +
                ", patchDetail:" +
                (patchDetail != null ? patchDetail.toString() : "") +
                '}';
    }

    /**
     * patchUrl, patchMd5 and jsFileMd5 have the same names as fields of PatchDetailBean, but the
     * two beans are set and read separately, so changing one never changes the other.
     */
    public static class MiniPatchInfoBean {
        private String patchUrl;
        private String patchMd5;
        private String currentBundleZipUrl;
        private String currentBundleZipMd5;
        private String jsFileMd5;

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

        public String getCurrentBundleZipUrl() {
            return currentBundleZipUrl;
        }

        public void setCurrentBundleZipUrl(String currentBundleZipUrl) {
            this.currentBundleZipUrl = currentBundleZipUrl;
        }

        public String getCurrentBundleZipMd5() {
            return currentBundleZipMd5;
        }

        public void setCurrentBundleZipMd5(String currentBundleZipMd5) {
            this.currentBundleZipMd5 = currentBundleZipMd5;
        }

        public String getJsFileMd5() {
            return jsFileMd5;
        }

        public void setJsFileMd5(String jsFileMd5) {
            this.jsFileMd5 = jsFileMd5;
        }

        @Override
        public String toString() {
            // Entries are joined with no comma between them, unlike the other beans' toString, and
            // null fields appear as 'null'.
            return "{" +
                    "patchUrl:'" + patchUrl + '\'' +
                    "patchMd5:'" + patchMd5 + '\'' +
                    "currentBundleZipUrl:'" + currentBundleZipUrl + '\'' +
                    "currentBundleZipMd5:'" + currentBundleZipMd5 + '\'' +
                    "jsFileMd5:'" + jsFileMd5 + '\'' +
                    '}';
        }
    }

    /**
     * Holds only a zip URL and its MD5 as plain strings, so null or empty values pass through
     * unchanged.
     */
    public static class CurrentVersionOriginBundleBean {
        /**
         * originBundleZipUrl :编译后原包地址 string
         * originBundleZipMd5 :编译后原包文件MD5 string
         */

        private String originBundleZipUrl;
        private String originBundleZipMd5;

        public String getOriginBundleZipUrl() {
            return originBundleZipUrl;
        }

        public void setOriginBundleZipUrl(String originBundleZipUrl) {
            this.originBundleZipUrl = originBundleZipUrl;
        }

        public String getOriginBundleZipMd5() {
            return originBundleZipMd5;
        }

        public void setOriginBundleZipMd5(String originBundleZipMd5) {
            this.originBundleZipMd5 = originBundleZipMd5;
        }

        @Override
        public String toString() {
            // Null fields print as the text null inside the quotes.
            return "{" +
                    "originBundleZipUrl:'" + originBundleZipUrl + '\'' +
                    ", originBundleZipMd5:'" + originBundleZipMd5 + '\'' +
                    '}';
        }
    }

    /**
     * Describes the newest app release; appMinVersion and appVersion are strings, so whether an
     * update is needed is decided outside this bean.
     */
    public static class LatestVersionInfoBean {
        /**
         * appMinVersion :app最小版本 string
         * appVersion :app最新版本号 string
         * appUrl :app最新版本安装包apk地址 string
         * apkMd5 :app最新版本安装包apkMd5 string
         * updateMsg :app更新提示信息 string
         * jsExplain :本次jsBundle更新说明 string
         */

        private String appMinVersion;
        private String appVersion;
        private String appUrl;
        private String apkMd5;
        private String updateMsg;
        private String jsExplain;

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

        @Override
        public String toString() {
            // Prints all six fields in declaration order, separated by commas.
            return "{" +
                    "appMinVersion:'" + appMinVersion + '\'' +
                    ", appVersion:'" + appVersion + '\'' +
                    ", appUrl:'" + appUrl + '\'' +
                    ", apkMd5:'" + apkMd5 + '\'' +
                    ", updateMsg:'" + updateMsg + '\'' +
                    ", jsExplain:'" + jsExplain + '\'' +
                    '}';
        }
    }

    /**
     * Holds both a patch location and a full bundle zip location, each with its own MD5, plus
     * jsFileMd5 for the bundle file; the bean only stores them and does not choose between patch
     * and full bundle.
     */
    public static class PatchDetailBean {
        /**
         * jsRelyAppMinVersion :依赖app最小版本号 string
         * jsVersion :jsBundle版本号 string
         * patchUrl :更新补丁包地址 string
         * patchMd5 :补丁apkMd5 string
         * hotForceUpdate :判断是否为静默更新 Boolean
         * bundleZipUrl :编译后原包地址 string
         * bundleZipMd5 :原包 apkMd5 string
         * jsFileMd5 :jsBundle文件md5 string
         */

        private String jsRelyAppMinVersion;
        private String jsVersion;
        private String patchUrl;
        private String patchMd5;
        private String bundleZipUrl;
        private String bundleZipMd5;
        private String jsFileMd5;
        /**
         * A primitive boolean, so it reads false until set and can never be null, unlike the other
         * fields.
         */
        private boolean hotForceUpdate;//静默升级

        /**
         * Uses the is-prefix accessor form for this boolean, while every other field here uses
         * get.
         */
        public boolean isHotForceUpdate() {
            return hotForceUpdate;
        }

        public void setHotForceUpdate(boolean hotForceUpdate) {
            this.hotForceUpdate = hotForceUpdate;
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

        @Override
        public String toString() {
            // hotForceUpdate is left out of this output, so logs do not show whether the update is
            // silent.
            return "{" +
                    "jsRelyAppMinVersion:'" + jsRelyAppMinVersion + '\'' +
                    ", jsVersion:'" + jsVersion + '\'' +
                    ", patchUrl:'" + patchUrl + '\'' +
                    ", patchMd5:'" + patchMd5 + '\'' +
                    ", bundleZipUrl:'" + bundleZipUrl + '\'' +
                    ", bundleZipMd5:'" + bundleZipMd5 + '\'' +
                    ", jsFileMd5:'" + jsFileMd5 + '\'' +
                    '}';
        }
    }
}
