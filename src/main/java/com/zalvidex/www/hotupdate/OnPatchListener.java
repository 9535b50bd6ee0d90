/*
 * Callback passed through UpdateHelper.handleJs to the download steps, for a successful bundle
 * patch.
 */
package com.zalvidex.www.hotupdate;

/**
 * bundle更新成功回调
 */
public interface OnPatchListener {
    void onPatchSuccess();
}
