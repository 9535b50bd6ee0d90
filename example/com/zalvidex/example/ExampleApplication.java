/*
 * Connects the update library to a React Native host app. onCreate seeds the library's shared
 * configuration with the install-time apk and bundle versions. The host registers the library's
 * package so JS can reach its module. The JS bundle path is asked of the library each time the
 * host needs it, so a patched bundle is used by the next React instance.
 */
package com.zalvidex.example;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.zalvidex.www.hotupdate.OnReloadListener;
import com.zalvidex.www.hotupdate.UpdatePackage;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import java.util.Collections;
import java.util.List;

/**
 * The host app's part: configures the library, registers its package, loads the downloaded bundle.
 */
public class ExampleApplication extends Application implements ReactApplication {

    private final ExampleHost mHost = new ExampleHost(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // UpdateHelper reads both versions back from this shared configuration, so this chain has
        // to run before the module is used.
        Update.init(this)
                .withInitApkVersion("1.0.0")
                .withInitBundleVersion("1.0.0")
                .withIsDebug(false)
                .configure();
    }

    @Override
    public ExampleHost getReactNativeHost() {
        return mHost;
    }

    public static class ExampleHost extends ReactNativeHost {
        ExampleHost(Application application) {
            super(application);
        }

        @Override
        public List<ReactPackage> getPackages() {
            // The listener only prints; the module passes it the activity being reloaded.
            return Collections.<ReactPackage>singletonList(new UpdatePackage(new OnReloadListener() {
                @Override
                public void onReloadBundle(Activity activity) {
                    System.out.println("onReloadBundle: " + activity);
                }
            }));
        }

        @Override
        public String getJSBundleFile() {
            // When no patched bundle is active this can be null, and the React Native host then
            // loads the bundle packed in assets.
            return UpdateUtil.getBundleUrl();
        }
    }
}
