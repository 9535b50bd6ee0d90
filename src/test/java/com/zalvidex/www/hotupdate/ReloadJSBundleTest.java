/*
 * Tests reloadJSBundle in a minimal host app whose React Native host registers UpdatePackage. With
 * a current activity, the listener receives it, the host's instance is cleared and the activity is
 * recreated. With none, nothing changes.
 */
package com.zalvidex.www.hotupdate;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.zalvidex.www.hotupdate.app.HostTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(application = ReloadJSBundleTest.HostApp.class)
public class ReloadJSBundleTest extends HostTestBase {

    public static class HostApp extends Application implements ReactApplication {
        private final ReactNativeHost mHost = new ReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
                // The host's package has a null listener; each test builds its own module with a
                // recording one.
                return Collections.<ReactPackage>singletonList(new UpdatePackage(null));
            }
        };

        @Override
        public ReactNativeHost getReactNativeHost() {
            return mHost;
        }
    }

    private final List<Activity> reloaded = new ArrayList<>();
    private ReactNativeHost host;

    @Before
    public void setUpReload() {
        // Replaces the base module so every reload call is recorded in reloaded.
        module = createModule(new OnReloadListener() {
            @Override
            public void onReloadBundle(Activity activity) {
                reloaded.add(activity);
            }
        });
        host = ((ReactApplication) app).getReactNativeHost();
        // Called so the host holds an instance before each test; the second test checks it
        // survives.
        host.getReactInstancePackages();
    }

    @Test
    public void reloadHandsTheActivityToTheListenerClearsTheHostAndRecreatesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes this activity the context's current one, which reload hands to the listener.
        reactContext.onHostResume(activity);

        module.reloadJSBundle();
        // Runs the work reload left on the main looper before any assertion.
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList(activity), reloaded);
        assertFalse(host.hasInstance());
        // Robolectric marks the old instance of a recreated activity as destroyed.
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void withoutACurrentActivityNothingHappens() {
        // No onHostResume here, so the context has no current activity.
        module.reloadJSBundle();
        ShadowLooper.idleMainLooper();

        assertTrue(reloaded.isEmpty());
        assertTrue(host.hasInstance());
    }
}
