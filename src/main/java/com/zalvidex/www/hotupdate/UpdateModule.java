/*
 * Exposes hot-update controls to JavaScript as a React Native module: setting the update host and
 * app id, binding account details, checking the server for bundle patches or a newer installer,
 * downloading an installer, reading log messages and reloading the JS bundle. checkUpdate builds a
 * query from config, device and stored account data, sends it through UpdateRetrofitManager and
 * hands the reply to UpdateHelper for the JS patch and the native update. The module is also the
 * OnDownloadListener for installer downloads, driving a ProgressDialog kept in a field shared by
 * the start, progress and end callbacks. Account and phone stored by bindAccountInfo are read back
 * when checkUpdate builds its query.
 */
package com.zalvidex.www.hotupdate;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.download.OnDownloadListener;
import com.zalvidex.www.hotupdate.net.UpdateRetrofitManager;
import com.zalvidex.www.hotupdate.net.request.QueryInfoReq;
import com.zalvidex.www.hotupdate.net.response.ResBase;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.util.device.DeviceUtil;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.BusinessLog;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class UpdateModule extends ReactContextBaseJavaModule implements OnDownloadListener {

    /**
     * JavaScript looks this module up by the value getName returns, so changing it changes the
     * name the JS side must use.
     */
    private final String NAME = "KovliUpdateTool";

    /**
     * Assigned on the UI thread in onStartDownload, updated by onDownloading and closed by
     * dismissDialog; null until the first download starts.
     */
    private ProgressDialog progressDialog = null;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    /**
     * Optional hook called with the activity before the React host is cleared on reload; may be
     * null.
     */
    private OnReloadListener mListener;

    UpdateModule(ReactApplicationContext context, OnReloadListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 重启App
     */
    @ReactMethod
    public void reloadJSBundle() {
        // Both the context and its current activity are checked, so with no foreground activity
        // the reload is skipped and the call does nothing.
        Activity currentActivity = null;
        if (getReactApplicationContext() != null && getReactApplicationContext().getCurrentActivity() != null) {
            currentActivity = getReactApplicationContext().getCurrentActivity();
        }
        final Activity activity = currentActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (mListener != null) {
                        mListener.onReloadBundle(activity);
                    }
                    ((ReactApplication) activity.getApplication()).getReactNativeHost().clear();
                    // Runs after clear(), so the recreated activity builds a fresh React instance
                    // and loads the JS bundle again; the listener above still sees the old
                    // instance in place.
                    activity.recreate();
                }
            }
        });
    }


    /**
     * 下载并安装新版本安装包
     */
    @SuppressWarnings("unused")
    @ReactMethod
    public void updateNative(ReadableMap jsMap, final Promise promise) {

        // When UpdateHelper.checkUrlAndId returns false the promise gets a failed-query response
        // and no arguments are read or downloads started.
        if (!UpdateHelper.checkUrlAndId()) {
            UpdateHelper.responseToJsForFailedQuery(promise, "数据异常");
            return;
        }
        String appUrl, apkMd5, appVersion;
        boolean needForceUpdate;
        // All four reads share one catch, so if any of them throws, the call aborts and the
        // exception message is sent to JS through the failed-query response.
        try {
            appUrl = jsMap.getString("appUrl");
            apkMd5 = jsMap.getString("apkMd5");
            appVersion = jsMap.getString("appVersion");
            needForceUpdate = jsMap.getBoolean("needForceUpdate");
        } catch (Exception e) {
            LogUtil.writeLog(e.getMessage());
            UpdateHelper.responseToJsForFailedQuery(promise, "apk参数获取失败: " + e.getMessage());
            return;
        }

        Log.d("BQ", "获取到的MD5:" + apkMd5);
        Log.d("BQ", "获取到的versionName:" + appVersion);

        // Only the checksum and version go into the bean; the URL and force flag travel to
        // downloadApk as separate arguments.
        VersionInfoBean.LatestVersionInfoBean latestVersionInfoBean = new VersionInfoBean.LatestVersionInfoBean();
        latestVersionInfoBean.setApkMd5(apkMd5);
        latestVersionInfoBean.setAppVersion(appVersion);

        // This module is passed as the listener, so the download drives the progress dialog
        // through onStartDownload, onDownloading and onEndDownload; the promise is handed on, not
        // resolved here.
        UpdateManager.downloadApk(appUrl, latestVersionInfoBean, needForceUpdate, this, promise);
    }

    /**
     * 判断自动更新
     */
    @SuppressWarnings("unused")
    @ReactMethod
    public void checkUpdate(final Promise promise) {

        LogUtil.beginLog();

        if (!UpdateHelper.checkUrlAndId()) {
            UpdateHelper.responseToJsForFailedQuery(promise, "数据异常");
            return;
        }
        final String lastVersion = UpdateHelper.getJsVersion();

        // The query combines the configured app id, installed app and JS versions, device id and
        // model, OS version, the stored account and phone (empty strings after unBindAccount) and
        // the inline-bundle check; the crash count is always sent as zero.
        QueryInfoReq queryInfoReq = new QueryInfoReq.QueryInfoReqBuilder()
                .setAppID(Update.getConfiguration(ConfigKeys.APP_ID))
                .setAppVersion(UpdateHelper.getAppVersion())
                .setJsVersion(lastVersion)
                .setIdentifier(DeviceUtil.getDeviceID(Update.getApplicationContext()))
                .setAppUserID(UpdatePreference.getAccount())
                .setPhone(UpdatePreference.getPhone())
                .setDeviceName(DeviceUtil.getDeviceModel())
                .setSystemVersion(DeviceUtil.getOSVersionName())
                .setInlineBundle(UpdateUtil.checkInlineBundle())
                .setCrashTimes(0)
                .build();
        UpdateRetrofitManager.instance().checkPatch(queryInfoReq)
                .subscribe(new Consumer<ResBase<VersionInfoBean>>() {
                    @Override
                    public void accept(ResBase<VersionInfoBean> versionInfoBeanResBase) throws Exception {
                        // A reply without resultData is reported as a failed query, and neither
                        // the JS patch nor the native update is handled.
                        if (versionInfoBeanResBase.getResultData() == null) {
                            UpdateHelper.responseToJsForFailedQuery(promise, "返回数据为空");
                            return;
                        }
                        final VersionInfoBean.CurrentVersionOriginBundleBean currentOriginBundleBean = versionInfoBeanResBase.getResultData().getCurrentVersionOriginBundle();
                        final VersionInfoBean.PatchDetailBean patchDetailParam = versionInfoBeanResBase.getResultData().getPatchDetail();
                        VersionInfoBean.MiniPatchInfoBean miniPatchDetail = versionInfoBeanResBase.getResultData().getMiniPatchDetail();
                        VersionInfoBean.LatestVersionInfoBean latestVersionInfo = versionInfoBeanResBase.getResultData().getLatestVersionInfo();

                        // handleJs gets the latest version info, the origin bundle of the current
                        // app version and both full and mini patch details; when a patch succeeds
                        // the callback emits showHotUpdateEventEmitter with hotForceUpdate taken
                        // from the patch detail.
                        UpdateHelper.handleJs(latestVersionInfo, currentOriginBundleBean, patchDetailParam, miniPatchDetail, new OnPatchListener() {
                            @Override
                            public void onPatchSuccess() {
                                // The event is emitted only while a React application context is
                                // available.
                                if (getReactApplicationContext() != null) {
                                    WritableMap params = Arguments.createMap();
                                    params.putBoolean("hotForceUpdate", patchDetailParam.isHotForceUpdate());
                                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("showHotUpdateEventEmitter", params);
                                }
                            }
                        });
                        // Called right after handleJs returns. The promise is passed only here, so
                        // the JS caller's result comes from handleNative rather than from the
                        // patch callback.
                        UpdateHelper.handleNative(latestVersionInfo, patchDetailParam, promise);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request or delivery error is logged as a failed patch and reported to
                        // JS through the same failed-query helper used above.
                        BusinessLog.handlePatchFailed("checkUpdate网络请求失败：" + throwable.getMessage());
                        UpdateHelper.responseToJsForFailedQuery(promise, "网络请求错误");
                    }
                });
    }

    /**
     * 配置SDK
     */
    @ReactMethod
    public void configurationUpdateSDK(ReadableMap map, final Promise promise) {
        Log.e("configurationUpdateSDK", "configurationUpdateSDK1: ");
        String appID;
        String hostUrl;
        // If either read throws, the call ends. Errors are resolved, not rejected, so every path
        // here gives JS a resolved promise carrying a message string.
        try {
            appID = map.getString("appID");
            hostUrl = map.getString("hostUrl");
        } catch (Exception e) {
            if (promise != null) {
                promise.resolve("获取appID或hostUrl失败：" + e.getMessage());
            }
            e.printStackTrace();
            return;
        }
        // Null or empty values are refused without touching the configuration; host and id are
        // stored only together, so a partial setting is never applied.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(hostUrl)) {
            if (promise != null) {
                promise.resolve("获取appID或hostUrl为空");
            }
        } else {
            Log.e("configurationUpdateSDK", "configurationUpdateSDK2: ");
            // Stores host and app id on Update's configurator; the URL is checked only for being
            // non-empty.
            Update.getConfigurator().withApiHost(hostUrl);
            Update.getConfigurator().withAppId(appID);
            if (promise != null) {
                Log.e("configurationUpdateSDK", "configurationUpdateSDK3: ");
                promise.resolve("设置成功");
            }
        }
    }

    /**
     * 绑定账户信息
     */
    @ReactMethod
    public void bindAccountInfo(ReadableMap map, Promise promise) {

        // Each key is optional and handled on its own, so a map with only phone updates only the
        // phone. A read error is logged, the other key is still processed, and the promise
        // resolves success regardless.
        if (map.hasKey("account")) {
            try {
                UpdatePreference.setAccount(map.getString("account"));
            } catch (Exception e) {
                LogUtil.writeLog(e.getMessage(), false);
            }
        }
        if (map.hasKey("phone")) {
            try {
                UpdatePreference.setPhone(map.getString("phone"));
            } catch (Exception e) {
                LogUtil.writeLog(e.getMessage(), false);
            }
        }

        if (promise != null) {
            promise.resolve("success");
        }
    }

    /**
     * 解绑账户信息
     */
    @ReactMethod
    public void unBindAccount(Promise promise) {
        // Clears both values by storing empty strings, which later checkUpdate queries then send
        // as account and phone.
        UpdatePreference.setAccount("");
        UpdatePreference.setPhone("");

        if (promise != null) {
            promise.resolve("success");
        }
    }

    /**
     * 查询更新信息
     */
    @ReactMethod
    public void queryUpdateProcess(Promise promise) {
        // A null list resolves a fixed message. Otherwise each non-empty message is appended
        // followed by a blank line, so ["a", "", "b"] yields "a", two newlines, "b", two newlines.
        ArrayList<String> msgList = LogUtil.getMsgList();
        if (msgList == null) {
            if (promise != null) {
                promise.resolve("信息为空");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        int length = msgList.size();
        for (int i = 0; i < length; i++) {
            String msg = msgList.get(i);
            if (StringEmptyUtil.isNotEmpty(msg)) {
                builder.append(msg);
                builder.append("\n\n");
            }
        }
        if (promise != null) {
            promise.resolve(builder.toString());
        }
    }

    /**
     * 查询当前版本信息
     */
    @ReactMethod
    public void queryVersionInfo(Promise promise) {
        // With no promise nothing is read; otherwise both version strings are resolved as a map
        // under the keys appVersion and jsVersion.
        if (promise != null) {
            String appVersion = UpdateHelper.getAppVersion();
            String jsVersion = UpdateHelper.getJsVersion();
            WritableMap map = Arguments.createMap();
            map.putString("appVersion", appVersion);
            map.putString("jsVersion", jsVersion);
            promise.resolve(map);
        }
    }

    @Override
    public void onStartDownload() {
        // With no current activity no dialog is created and progressDialog keeps its previous
        // value, which onDownloading then keeps updating if non-null.
        final Activity activity = getCurrentActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is assigned only when the UI thread runs this runnable; progress
                // reported before then goes to whatever the field held, or nowhere if it was null.
                progressDialog = new ProgressDialog(activity);
                //dismissDialog只关闭依附于未结束activity的dialog
                progressDialog.setOwnerActivity(activity);
                //设置进度条风格，风格为长形
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                //设置ProgressDialog 提示信息
                progressDialog.setMessage("下载中...");
                //设置ProgressDialog 的进度条是否不明确 false 就是不设置为不明确
                progressDialog.setIndeterminate(false);
                //设置ProgressDialog 是否可以按退回按键取消
                progressDialog.setCancelable(false);

                //让ProgressDialog显示
                progressDialog.show();
            }
        });
    }


    @Override
    public void onDownloading(int progress) {

        // Progress is passed through unchanged; with ProgressDialog's default maximum of 100, a
        // value of 50 fills half the bar.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onEndDownload() {

        // Without a current activity the dismissal runs directly on the calling thread; otherwise
        // it is posted to the activity's UI thread.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            dismissDialog();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        // Only a showing dialog whose owner activity is still alive and not finishing is
        // dismissed; otherwise it is left as is and a message is printed. The field keeps its
        // reference after dismissal.
        if (progressDialog != null && progressDialog.isShowing()) {
            Activity activity = progressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            } else {
                System.out.println("spyprogressdialog依附的activity为null");
            }
        }
    }
}
