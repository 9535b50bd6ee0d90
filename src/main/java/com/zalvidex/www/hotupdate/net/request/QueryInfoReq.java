/*
 * Request body for the update check, passed to checkPatch, holding app, version and device details
 * plus a crash count and an inline-bundle flag. Instances come from the nested builder because the
 * constructor is private; the builder presets platform to "android", and each setter returns the
 * builder for chaining. Unless the Gson instance applies a naming policy, the field names become
 * the JSON keys, so renaming a field changes what is sent.
 */
package com.zalvidex.www.hotupdate.net.request;

/**
 * 获取更新信息请求对象
 */

public class QueryInfoReq {
    private String appID;
    private String platform;
    private String appVersion;
    private String jsVersion;
    private String identifier;
    private String appUserID;
    private String phone;
    private String deviceName;
    private String systemVersion;
    /**
     * Defaults to 0 when never set, so a request built without setCrashTimes reports no crashes.
     */
    private int crashTimes;
    /**
     * Defaults to false unless setInlineBundle is called.
     */
    private boolean inlineBundle;

    /**
     * Private, so code outside this class creates instances only through QueryInfoReqBuilder.
     */
    private QueryInfoReq() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAppUserID() {
        return appUserID;
    }

    public void setAppUserID(String appUserID) {
        this.appUserID = appUserID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public int getCrashTimes() {
        return crashTimes;
    }

    public void setCrashTimes(int crashTimes) {
        this.crashTimes = crashTimes;
    }

    public boolean isInlineBundle() {
        return inlineBundle;
    }

    public void setInlineBundle(boolean inlineBundle) {
        this.inlineBundle = inlineBundle;
    }

    /**
     * Builds a debug string of all eleven fields; string fields are quoted, and unset ones appear
     * as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "QueryInfoReq{" +
                "appID='" + appID + '\'' +
                ", platform='" + platform + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", jsVersion='" + jsVersion + '\'' +
                ", identifier='" + identifier + '\'' +
                ", appUserID='" + appUserID + '\'' +
                ", phone='" + phone + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", crashTimes=" + crashTimes +
                ", inlineBundle=" + inlineBundle +
                '}';
    }

    /**
     * Fluent builder that fills one QueryInfoReq in place; each setter stores the value and
     * returns this builder so calls can be chained.
     */
    public static class QueryInfoReqBuilder {
        private QueryInfoReq mQueryInfoReq;

        /**
         * The "android" platform default is applied first, so a later setPlatform in the chain
         * overrides it.
         */
        public QueryInfoReqBuilder() {
            mQueryInfoReq = new QueryInfoReq();
            mQueryInfoReq.setPlatform("android");
        }

        public QueryInfoReqBuilder setAppID(String appID) {
            mQueryInfoReq.setAppID(appID);
            return this;
        }

        /**
         * Passing null here replaces the "android" default with null.
         */
        public QueryInfoReqBuilder setPlatform(String platform) {
            mQueryInfoReq.setPlatform(platform);
            return this;
        }

        public QueryInfoReqBuilder setAppVersion(String appVersion) {
            mQueryInfoReq.setAppVersion(appVersion);
            return this;
        }

        public QueryInfoReqBuilder setJsVersion(String jsVersion) {
            mQueryInfoReq.setJsVersion(jsVersion);
            return this;
        }

        public QueryInfoReqBuilder setIdentifier(String identifier) {
            mQueryInfoReq.setIdentifier(identifier);
            return this;
        }

        public QueryInfoReqBuilder setAppUserID(String appUserID) {
            mQueryInfoReq.setAppUserID(appUserID);
            return this;
        }

        public QueryInfoReqBuilder setPhone(String phone) {
            mQueryInfoReq.setPhone(phone);
            return this;
        }

        public QueryInfoReqBuilder setDeviceName(String deviceName) {
            mQueryInfoReq.setDeviceName(deviceName);
            return this;
        }

        public QueryInfoReqBuilder setSystemVersion(String systemVersion) {
            mQueryInfoReq.setSystemVersion(systemVersion);
            return this;
        }

        public QueryInfoReqBuilder setCrashTimes(int crashTimes) {
            mQueryInfoReq.setCrashTimes(crashTimes);
            return this;
        }

        public QueryInfoReqBuilder setInlineBundle(boolean inlineBundle) {
            mQueryInfoReq.setInlineBundle(inlineBundle);
            return this;
        }

        /**
         * Returns the same instance the builder has been filling, not a copy; setter calls made on
         * the builder after build still change that object, and calling build twice yields one
         * shared object.
         */
        public QueryInfoReq build() {
            return mQueryInfoReq;
        }

    }
}
