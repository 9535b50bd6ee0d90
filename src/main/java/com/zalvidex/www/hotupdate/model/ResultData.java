/*
 * Groups the three parameter beans into one result and validates them together. The current
 * original bundle and the latest version info are required, while the patch details may be absent.
 */
package com.zalvidex.www.hotupdate.model;

public class ResultData {
    private CurrentVersionOriginBundleParam currentVersionOriginBundleParam;
    private LatestVersionInfoParam latestVersionInfoParam;
    private PatchDetailParam patchDetailParam;

    public ResultData() {
    }

    public ResultData(CurrentVersionOriginBundleParam currentVersionOriginBundleParam, LatestVersionInfoParam latestVersionInfoParam, PatchDetailParam patchDetailParam) {
        this.currentVersionOriginBundleParam = currentVersionOriginBundleParam;
        this.latestVersionInfoParam = latestVersionInfoParam;
        this.patchDetailParam = patchDetailParam;
    }

     /**
      * currentVersionOriginBundleParam and latestVersionInfoParam must both be non-null before
      * this is called, since they are dereferenced directly. A null one throws
      * NullPointerException instead of returning false.
      */
     boolean check() {
        boolean canContinue = true;

        // && short-circuits, so when the original bundle check fails, the latest version check
        // never runs and logs nothing.
        boolean isRequestValid = currentVersionOriginBundleParam.check() && latestVersionInfoParam.check();
        boolean isPatchValid = false;

        // ResultData中的patchDetailParam可以为null
        if (patchDetailParam == null || patchDetailParam.check()) {
            isPatchValid = true;
        }

        // Example: both required beans valid and patchDetailParam null gives true. A non-null
        // patch with an empty jsFileMd5 gives false, even when both required beans are valid.
        canContinue = isRequestValid && isPatchValid;

        return canContinue;
    }

    public CurrentVersionOriginBundleParam getCurrentVersionOriginBundleParam() {
        return currentVersionOriginBundleParam;
    }

    public void setCurrentVersionOriginBundleParam(CurrentVersionOriginBundleParam currentVersionOriginBundleParam) {
        this.currentVersionOriginBundleParam = currentVersionOriginBundleParam;
    }

    public LatestVersionInfoParam getLatestVersionInfoParam() {
        return latestVersionInfoParam;
    }

    public void setLatestVersionInfoParam(LatestVersionInfoParam latestVersionInfoParam) {
        this.latestVersionInfoParam = latestVersionInfoParam;
    }

    public PatchDetailParam getPatchDetailParam() {
        return patchDetailParam;
    }

    public void setPatchDetailParam(PatchDetailParam patchDetailParam) {
        this.patchDetailParam = patchDetailParam;
    }
}
