/*
 * Reports a failed update step: a null message becomes a default text, the message is appended to
 * the current LogUtil log, and that log is ended with a failure status, PATCHFAIL or APKFAIL.
 */
package com.zalvidex.www.hotupdate.util.log;

import com.facebook.react.bridge.Promise;
import com.zalvidex.www.hotupdate.UpdateHelper;

/**
 * 记录业务逻辑
 */
public class BusinessLog {

    /**
     * 更新失败时调用
     */
    public static void handlePatchFailed(String msg) {
        if(msg == null){
            msg = "发生错误";
        }
        LogUtil.writeLog(msg);
        LogUtil.endLog(false, "PATCHFAIL");
    }

    /**
     * 业务失败时调用
     */
    public static void handleApkFailed(String msg, Promise promise) {
        if(msg == null){
            msg = "发生错误";
        }
        LogUtil.writeLog(msg);
        LogUtil.endLog(false, "APKFAIL");
        // Unlike the patch path, the apk path also answers the waiting JS promise with the same
        // message.
        UpdateHelper.responseToJsForFailedQuery(promise, msg);
    }
}
