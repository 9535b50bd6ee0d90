/*
 * Runs the whole JS-facing flow once under Robolectric and prints each outcome instead of
 * asserting it. The flow configures the module, binds an account, queries versions and checks for
 * updates. It installs a new apk when the check asks for one, then reloads. The checkUpdate
 * promise keeps its resolved map in a field, so the native-update step can pass that same map
 * back.
 */
package com.zalvidex.example;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.hotupdate.UpdateModule;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The JS part, under Robolectric: drives every method of the module as the JS side would, against
 * the update server named by -DhostUrl (example/run starts the stand-in one). Background work runs
 * in the calling thread, so each call has finished when it returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

    /**
     * Set only by the checkUpdate promise; stays null when the check is rejected, which skips the
     * apk step.
     */
    private ReadableMap checkResult;

    @Test
    public void run() {
        // Sends every Schedulers.io() subscription to the calling thread, so no call returns
        // before its request or download has ended.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes the activity the context's current one; ReloadJSBundleTest shows
        // reload does nothing without one.
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(activity);
        // Takes the module from the host's own package list, so it carries ExampleApplication's
        // printing reload listener.
        UpdateModule module = (UpdateModule) app.getReactNativeHost().getReactInstancePackages().get(0)
                .createNativeModules(context).get(0);
        System.out.println("module: " + module.getName());
        System.out.println("getJSBundleFile() before: " + app.getReactNativeHost().getJSBundleFile());

        WritableMap config = Arguments.createMap();
        config.putString("appID", "example-app");
        config.putString("hostUrl", System.getProperty("hostUrl"));
        module.configurationUpdateSDK(config, printing("configurationUpdateSDK"));
        WritableMap account = Arguments.createMap();
        account.putString("account", "example-user");
        account.putString("phone", "13800000000");
        module.bindAccountInfo(account, printing("bindAccountInfo"));
        module.queryVersionInfo(printing("queryVersionInfo"));

        module.checkUpdate(printing("checkUpdate"));
        // Runs whatever checkUpdate left on the main looper before the emitted events are read.
        ShadowLooper.idleMainLooper();
        for (Object[] event : context.getEmittedEvents()) {
            System.out.println("event " + event[0] + ": " + event[1]);
        }
        module.queryUpdateProcess(printing("queryUpdateProcess"));
        module.queryVersionInfo(printing("queryVersionInfo"));

        // Only a resolved check whose map asks for a native update leads to updateNative, which
        // receives that same map.
        if (checkResult != null && checkResult.getBoolean("needUpdateNative")) {
            module.updateNative(checkResult, printing("updateNative"));
            ShadowLooper.idleMainLooper();
            // The install step is read back as the next activity Robolectric recorded as started;
            // null means none was launched.
            Intent install = shadowOf(app).getNextStartedActivity();
            System.out.println("install intent: " + install + (install != null ? " type " + install.getType() : ""));
        }
        System.out.println("getJSBundleFile() after: " + app.getReactNativeHost().getJSBundleFile());

        // After the looper drains, the host should hold no instance and the activity should be
        // destroyed by recreation.
        module.reloadJSBundle();
        ShadowLooper.idleMainLooper();
        System.out.println("reload: host cleared " + !app.getReactNativeHost().hasInstance()
                + ", activity recreated " + activity.isDestroyed());
    }

    /**
     * Only the checkUpdate promise also stores its resolved value.
     */
    private Promise printing(final String method) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(method + " resolved: " + value);
                if ("checkUpdate".equals(method)) {
                    checkResult = (ReadableMap) value;
                }
            }

            @Override
            public void reject(String message) {
                System.out.println(method + " rejected: " + message);
            }
        };
    }
}
