/*
 * Static facade that forwards each download request unchanged. Full and mini bundle patches go to
 * DownloadBundle, and installer packages go to DownloadApk, so callers in this package reach the
 * download classes only through here.
 */
package com.zalvidex.www.hotupdate;

import com.facebook.react.bridge.Promise;
import com.zalvidex.www.hotupdate.download.DownloadApk;
import com.zalvidex.www.hotupdate.download.DownloadBundle;
import com.zalvidex.www.hotupdate.download.OnDownloadListener;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;

class UpdateManager {

    static void downloadBundle(VersionInfoBean.PatchDetailBean patchDetailBean, OnPatchListener patchListener) {
        DownloadBundle.downloadBundle(patchDetailBean, patchListener);
    }

    /**
     * The mini patch is passed together with the full patch detail; how the two are combined is
     * decided inside DownloadBundle.downloadMiniPatch.
     */
    static void downloadMiniBundle(VersionInfoBean.MiniPatchInfoBean miniPatchDetailBean,
                                   VersionInfoBean.PatchDetailBean patchDetailBean, OnPatchListener patchListener) {
        DownloadBundle.downloadMiniPatch(miniPatchDetailBean, patchDetailBean, patchListener);
    }

    static void downloadApk(String appUrl, VersionInfoBean.LatestVersionInfoBean latestVersionInfoBean,
                            boolean needForceUpdate, OnDownloadListener onDownloadListener, Promise promise) {
        DownloadApk.downloadApk(appUrl, latestVersionInfoBean, needForceUpdate, onDownloadListener, promise);
    }
}
