/* Stand-in for React Native (not the real framework): only what the hot-update library calls. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Holds the packages the host has loaded (where React Native holds its instance manager);
 * clear() drops them, as a reload does.
 */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private List<ReactPackage> mInstance;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    public List<ReactPackage> getReactInstancePackages() {
        if (mInstance == null) {
            mInstance = getPackages();
        }
        return mInstance;
    }

    public boolean hasInstance() {
        return mInstance != null;
    }

    public void clear() {
        mInstance = null;
    }
}
