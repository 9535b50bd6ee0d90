/* Stand-in for React Native (not the real framework): only what the hot-update library calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the current Activity (set by onHostResume, as the host does) and keeps every event
 * emitted to JS, in order, as {eventName, data}.
 */
public class ReactApplicationContext extends ContextWrapper {
    private Activity mCurrentActivity;
    private final List<Object[]> mEmittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter = new DeviceEventManagerModule.RCTDeviceEventEmitter() {
        @Override
        public void emit(String eventName, Object data) {
            mEmittedEvents.add(new Object[]{eventName, data});
        }
    };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Every interface gets the same recording emitter, so only RCTDeviceEventEmitter casts. React
     * Native gives each JS module its own proxy to JS.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEmitter);
    }

    public List<Object[]> getEmittedEvents() {
        return mEmittedEvents;
    }
}
