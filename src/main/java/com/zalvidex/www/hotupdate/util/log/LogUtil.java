/*
 * Keeps one static update log: beginLog resets the message list and start time, writeLog appends
 * messages and prints them in debug configuration, and endLog joins the messages, builds a result
 * request with app, device and user details, and posts it through an RxJava Observable. Nothing is
 * collected before the first beginLog, since the list is null until then. endLog clears neither
 * the list nor the start time, so a second endLog without beginLog posts the same messages again
 * with a longer elapsed time.
 */
package com.zalvidex.www.hotupdate.util.log;

import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.net.UpdateRetrofitManager;
import com.zalvidex.www.hotupdate.net.request.ResultReq;
import com.zalvidex.www.hotupdate.net.response.UpdateResultRes;
import com.zalvidex.www.hotupdate.util.device.DeviceUtil;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 记录日志信息
 */
public class LogUtil {

    private static String TAG = "UpdateKit　";
    private static ArrayList<String> msgArrayList;
    private static long startTime;

    public static void writeLog(String msg) {
        writeLog("", msg, true);

    }

    public static void writeLog(String msg, boolean isDisplay) {
        writeLog("", msg, isDisplay);

    }

    /**
     * isDisplay false keeps a message out of the report built by endLog while still printing it in
     * debug configuration.
     */
    public static synchronized void writeLog(String code, String msg, boolean isDisplay) {
        if (isDisplay && msgArrayList != null) {
            msgArrayList.add(msg);
        }
        if ((boolean) Update.getConfiguration(ConfigKeys.IS_DEBUG)) {
            // Prints code and msg together when both are non-empty, the code alone when only it is
            // set, and otherwise just msg.
            if (StringEmptyUtil.isNotEmpty(code) && StringEmptyUtil.isNotEmpty(msg)) {
                System.out.println(TAG + "code: " + code + ", msg: " + msg);
            } else if (StringEmptyUtil.isNotEmpty(code)) {
                System.out.println(TAG + "code: " + code);
            } else {
                System.out.println(TAG + msg);
            }

        }
    }

    public static void beginLog() {
        if (msgArrayList == null) {
            msgArrayList = new ArrayList<>();
        } else {
            msgArrayList.clear();
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * 结束记录日志，并发送给服务器
     */
    public static void endLog(boolean isLastJs, String status) {
        // Returns without posting if beginLog has never run, since startTime and the list are set
        // only there.
        if (startTime == 0) {
            return;
        }
        if (msgArrayList == null) {
            return;
        }

        long endTime = System.currentTimeMillis();
        long timeConsume = endTime - startTime;

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, size = msgArrayList.size(); i < size; i++) {
            String str = msgArrayList.get(i);
            if (StringEmptyUtil.isNotEmpty(str)) {
                // Joins messages for HTML display: ["a", "b"] becomes "a</br></br>b</br></br>",
                // and empty entries are left out.
                stringBuilder.append(str)
                        .append("</br>").append("</br>");
            }
        }
        String showMsg = stringBuilder.toString();

        // 发送给服务器
        Observable<UpdateResultRes> updateResultResObservable = sendPostRequest(isLastJs, timeConsume, showMsg, status);

        // Both outcomes are logged with isDisplay false, so they never enter a report, and a
        // request error is handled here instead of being thrown.
        updateResultResObservable.subscribe(new Consumer<UpdateResultRes>() {
            @Override
            public void accept(UpdateResultRes updateResultRes) throws Exception {
                writeLog("post请求完成", false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                writeLog("post请求异常", false);
            }
        });
    }

    private static Observable<UpdateResultRes> sendPostRequest(boolean isLastJs, long timeConsume, String showMsg, String status) {
        // isLastJs chooses which stored JS version is reported.
        String currJsVersion = isLastJs ? UpdateUtil.getLastJsVersion() : UpdateUtil.getIndexJsVersion();

        // The interval is sent in whole seconds: 2500 ms becomes 2.5 and the long cast truncates
        // it to 2.
        ResultReq resultReq = new ResultReq.ResultReqBuilder()
                .setAppID(Update.getConfiguration(ConfigKeys.APP_ID))
                .setAppVersion(Update.getConfiguration(ConfigKeys.INIT_APK_VERSION))
                .setJsVersion(currJsVersion)
                .setIdentifier(DeviceUtil.getDeviceID(Update.getApplicationContext()))
                .setAppUserID(UpdatePreference.getAccount())
                .setPhone(UpdatePreference.getPhone())
                .setDeviceName(DeviceUtil.getDeviceModel())
                .setSystemVersion(DeviceUtil.getOSVersionName())
                .setUpdateMsg(showMsg)
                .setUpdateStatus(status)
                .setUpdateInterval((long) (timeConsume * 1.0 / 1000))
                .build();


        return UpdateRetrofitManager.instance().sendUpdateResult(resultReq);
    }

    public static ArrayList<String> getMsgList() {
        return msgArrayList;
    }
}
