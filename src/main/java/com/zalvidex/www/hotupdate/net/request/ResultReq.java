/*
 * Request body for reporting an update outcome, passed to sendUpdateResult. It carries the same
 * app, version and device fields as the check request plus a message, a status string and an
 * interval. It is filled through the nested builder, which presets platform to "android". Its
 * constructor is the implicit public one, so instances can also be created directly, and those
 * keep platform null unless it is set.
 */
package com.zalvidex.www.hotupdate.net.request;

/**
 * 发送更新结果请求实体类
 */

public class ResultReq {
    private String appID;
    private String platform;
    private String appVersion;
    private String jsVersion;
    private String identifier;
    private String appUserID;
    private String phone;
    private String deviceName;
    private String systemVersion;
    private String updateMsg;
    /**
     * Sent as a free-form string; nothing here restricts which status values are allowed.
     */
    private String updateStatus;
    /**
     * Stored and sent as a plain long, 0 unless setUpdateInterval is called.
     */
    private long updateInterval;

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

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    /**
     * Fluent builder that fills one ResultReq in place; each setter forwards to the matching
     * ResultReq setter and returns this builder for chaining.
     */
    public static class ResultReqBuilder {
        private ResultReq mResultReq;

        /**
         * Creating the object and setting platform here means a built request reports "android"
         * unless setPlatform is called later.
         */
        public ResultReqBuilder() {
            mResultReq = new ResultReq();
            mResultReq.setPlatform("android");
        }

        public ResultReqBuilder setAppID(String appID) {
            mResultReq.setAppID(appID);
            return this;
        }

        /**
         * A later call replaces the "android" default, including with null.
         */
        public ResultReqBuilder setPlatform(String platform) {
            mResultReq.setPlatform(platform);
            return this;
        }

        public ResultReqBuilder setAppVersion(String appVersion) {
            mResultReq.setAppVersion(appVersion);
            return this;
        }

        public ResultReqBuilder setJsVersion(String jsVersion) {
            mResultReq.setJsVersion(jsVersion);
            return this;
        }

        public ResultReqBuilder setIdentifier(String identifier) {
            mResultReq.setIdentifier(identifier);
            return this;
        }

        public ResultReqBuilder setAppUserID(String appUserID) {
            mResultReq.setAppUserID(appUserID);
            return this;
        }

        public ResultReqBuilder setPhone(String phone) {
            mResultReq.setPhone(phone);
            return this;
        }

        public ResultReqBuilder setDeviceName(String deviceName) {
            mResultReq.setDeviceName(deviceName);
            return this;
        }

        public ResultReqBuilder setSystemVersion(String systemVersion) {
            mResultReq.setSystemVersion(systemVersion);
            return this;
        }

        /**
         * The message is stored as given; a null message stays null and may be left out of the
         * JSON unless the Gson instance serializes nulls.
         */
        public ResultReqBuilder setUpdateMsg(String updateMsg) {
            mResultReq.setUpdateMsg(updateMsg);
            return this;
        }

        public ResultReqBuilder setUpdateStatus(String updateStatus) {
            mResultReq.setUpdateStatus(updateStatus);
            return this;
        }

        public ResultReqBuilder setUpdateInterval(long updateInterval) {
            mResultReq.setUpdateInterval(updateInterval);
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so reusing the builder after
         * build keeps modifying the request already handed out.
         */
        public ResultReq build() {
            return mResultReq;
        }
    }
}
