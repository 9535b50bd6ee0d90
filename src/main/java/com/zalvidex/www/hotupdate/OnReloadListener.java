/*
 * Callback the host app supplies through UpdatePackage; reload hands it the current activity.
 */
package com.zalvidex.www.hotupdate;

import android.app.Activity;

/**
 * 重新加载bundle回调，由宿主App实现
 */
public interface OnReloadListener {
    void onReloadBundle(Activity activity);
}
