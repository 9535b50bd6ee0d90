/*
 * Runs the update network calls through one Retrofit client: querying for a patch, reporting an
 * update result, and downloading a bundle or an APK, each as an RxJava Observable. Download
 * requests fail at once with NetworkErrorException when NetUtil.isWifiProxy reports a proxy. An
 * APK download first resolves its file and properties paths by name into the shared mApkFile and
 * mPropertiesManager fields. It may then resume a partial file, records the new version and MD5 in
 * the properties, and hands the body to DownloadApkObsTransformer.
 */
package com.zalvidex.www.hotupdate.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.google.gson.Gson;
import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.RNFilePathUtil;
import com.zalvidex.www.hotupdate.download.OnDownloadListener;
import com.zalvidex.www.hotupdate.net.api.XGApi;
import com.zalvidex.www.hotupdate.net.conver.EncryptConverterFactory;
import com.zalvidex.www.hotupdate.net.request.QueryInfoReq;
import com.zalvidex.www.hotupdate.net.request.ResultReq;
import com.zalvidex.www.hotupdate.net.response.ResBase;
import com.zalvidex.www.hotupdate.net.response.UpdateResultRes;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.net.transformer.DownloadApkObsTransformer;
import com.zalvidex.www.hotupdate.net.transformer.DownloadBundleObsTransformer;
import com.zalvidex.www.hotupdate.util.DownloadHelper;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.net.NetUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class UpdateRetrofitManager {
    private Retrofit mRetrofit;
    private XGApi mApi;
    /**
     * mApkFile and mPropertiesManager are replaced by initPath on every public downloadApk call,
     * so they describe the most recent APK download.
     */
    private File mApkFile;
    private PropertiesManager mPropertiesManager;

    /**
     * Request and response bodies pass through EncryptConverterFactory wrapping Gson. Calls return
     * Observables through the RxJava2 call adapter.
     */
    private UpdateRetrofitManager() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://hotupdate.example/api/public_api/app/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(EncryptConverterFactory.create(new Gson()))
                .build();
        mApi = mRetrofit.create(XGApi.class);
    }

    /*
    Holder
     */
    private static class UpdateRetrofitManagerHolder {
        /**
         * Created once, when instance() first loads this holder class. JVM class initialization
         * gives concurrent first calls the same instance.
         */
        static final UpdateRetrofitManager instance = new UpdateRetrofitManager();
    }

    public static UpdateRetrofitManager instance() {
        return UpdateRetrofitManagerHolder.instance;
    }

    /*
    methods
     */

    public Observable<Boolean> downloadBundle(String url, String targetFile) {
        // A detected proxy returns an error Observable without sending any request.
        if (NetUtil.isWifiProxy(Update.getApplicationContext())) {
            return Observable.error(new NetworkErrorException("net proxy error"));
        } else {
            Observable<ResponseBody> observable = mApi.download(url);
            // The raw body goes to DownloadBundleObsTransformer, which produces the Boolean result
            // for targetFile.
            return observable.compose(new DownloadBundleObsTransformer(targetFile));
        }
    }

    public Observable<Boolean> downloadApk(String url, String name, VersionInfoBean.LatestVersionInfoBean latestVersionInfoBean, OnDownloadListener onDownloadListener) {
        if (NetUtil.isWifiProxy(Update.getApplicationContext())) {
            return Observable.error(new NetworkErrorException("net proxy error"));
        } else {
            // initPath must run before the log line and the private overload, because both read
            // mApkFile and mPropertiesManager.
            initPath(name, Update.getApplicationContext());
            LogUtil.writeLog("开始下载请求url: " + url + ", saveFile: " + mApkFile.getAbsolutePath());
            return downloadApk(url, mApkFile.getAbsolutePath(), mPropertiesManager, latestVersionInfoBean, onDownloadListener);
        }
    }

    public Observable<ResBase<VersionInfoBean>> checkPatch(QueryInfoReq infoReq) {
        LogUtil.writeLog("开始post请求, url: " + Update.getConfiguration(ConfigKeys.API_HOST) + XGApi.CHECK_PATH + ", params: " + infoReq.toString(), true);
        // The full URL is built from the configured API_HOST plus CHECK_PATH on each call, so a
        // configuration change applies to the next request.
        return mApi.checkPatch(Update.getConfiguration(ConfigKeys.API_HOST) + XGApi.CHECK_PATH, infoReq)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResBase<VersionInfoBean>, ResBase<VersionInfoBean>>() {

                    // Only logs the result data when present, and passes resBase through
                    // unchanged.
                    @Override
                    public ResBase<VersionInfoBean> apply(ResBase<VersionInfoBean> resBase) throws Exception {
                        if (resBase.getResultData() != null) {
                            LogUtil.writeLog("返回参数为：" + resBase.getResultData().toString(), true);
                        }
                        LogUtil.writeLog("post请求完成", true);
                        return resBase;
                    }
                });
    }

    public Observable<UpdateResultRes> sendUpdateResult(ResultReq resultReq) {
        LogUtil.writeLog("开始post请求, url: " + Update.getConfiguration(ConfigKeys.API_HOST) + XGApi.UPDATE_RESULT_PATH + ", params: " + resultReq.toString(), false);
        // There is no subscribeOn or observeOn here, so the request and the logging map run on
        // whatever thread the caller subscribes on.
        return mApi.sendUpdateResult(Update.getConfiguration(ConfigKeys.API_HOST) + XGApi.UPDATE_RESULT_PATH, resultReq)
                .map(new Function<UpdateResultRes, UpdateResultRes>() {

                    @Override
                    public UpdateResultRes apply(UpdateResultRes updateResultRes) throws Exception {
                        LogUtil.writeLog("返回参数为：" + updateResultRes.toString(), false);
                        return updateResultRes;
                    }
                });

    }

    /*
    private method
     */
    private void initPath(String name, Context context) {
        // Both paths come from name, so each APK is paired with its own properties file. The new
        // PropertiesManager loads whatever version and MD5 an earlier download stored there.
        String apkFile = RNFilePathUtil.getApkFile(context, name);
        String propsFile = RNFilePathUtil.getPropsFile(context, name);
        FileUtil.createOrExistsFile(apkFile);
        FileUtil.createOrExistsFile(propsFile);
        mApkFile = new File(apkFile);
        mPropertiesManager = new PropertiesManager(propsFile);
    }

    private Observable<Boolean> downloadApk(String url, final String targetFile,
                                            final PropertiesManager propertiesManager, final VersionInfoBean.LatestVersionInfoBean latestVersionInfoBean,
                                            OnDownloadListener onDownloadListener) {
        //apk md5
        String apkMd5 = latestVersionInfoBean != null ? latestVersionInfoBean.getApkMd5() : "";

        return mApi.download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                        File file = new File(targetFile);
                        FileUtil.createOrExistsDir(file);

                        // Resuming is considered only when DownloadHelper.isResumeAble accepts the
                        // stored properties against the new version info.
                        if (DownloadHelper.isResumeAble(propertiesManager, latestVersionInfoBean)) {
                            //断点续传
                            long endPos = responseBody.contentLength() - 1;
                            if (file.length() != 0 && endPos > file.length()) {
                                //本地已有部分文件，从已下载位置继续请求剩余部分
                                return mApi.downloadApk(url, DownloadHelper.getRange(file.length(), endPos));
                            }
                        }
                        // Reached when resuming is not allowed, the local file is empty, or the
                        // file already reaches endPos. The old file is removed and the full first
                        // response body is used.
                        file.delete();
                        return Observable.just(responseBody);
                    }
                })
                .map(new Function<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody apply(ResponseBody responseBody) {
                        // The properties are stored before DownloadApkObsTransformer receives the
                        // body, so the next isResumeAble call is given this download's MD5 and
                        // version.
                        if (latestVersionInfoBean != null && propertiesManager != null) {
                            //准备写属性文件
                            propertiesManager.setApkMD5(latestVersionInfoBean.getApkMd5());
                            propertiesManager.setVersionName(latestVersionInfoBean.getAppVersion());
                            //写属性文件
                            propertiesManager.store();
                        }

                        return responseBody;
                    }
                })
                .compose(new DownloadApkObsTransformer(apkMd5, targetFile, onDownloadListener));//请求结果转换
    }
}
