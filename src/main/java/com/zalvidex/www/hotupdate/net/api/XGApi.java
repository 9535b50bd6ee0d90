/*
 * Retrofit interface for the update service: two POST calls, marked EncryptType so their JSON
 * bodies pass through the encrypting converters, and two streaming GET downloads. Each method
 * takes its full URL per call through @Url and returns an RxJava Observable for the call.
 */
package com.zalvidex.www.hotupdate.net.api;

import com.zalvidex.www.hotupdate.net.annotation.EncryptType;
import com.zalvidex.www.hotupdate.net.request.QueryInfoReq;
import com.zalvidex.www.hotupdate.net.request.ResultReq;
import com.zalvidex.www.hotupdate.net.response.ResBase;
import com.zalvidex.www.hotupdate.net.response.UpdateResultRes;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * ReactNativeUpdate api
 */

public interface XGApi {
    /**
     * Path names for the check and result calls; the methods themselves do not apply them, since
     * each receives its whole URL.
     */
    String CHECK_PATH = "rnversion";
    String UPDATE_RESULT_PATH = "addUpdateResult";

    @EncryptType
    @POST
    Observable<ResBase<VersionInfoBean>> checkPatch(@Url String url, @Body QueryInfoReq queryInfoReq);

    @EncryptType
    @POST
    Observable<UpdateResultRes> sendUpdateResult(@Url String url, @Body ResultReq resultReq);

    @GET
    @Streaming
    Observable<ResponseBody> downloadApk(@Url String url, @Header("Range") String range);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);

}
