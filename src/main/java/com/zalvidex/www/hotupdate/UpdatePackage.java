/*
 * Registers the update module with React Native and hands it the host's reload listener; it adds
 * no views.
 */
package com.zalvidex.www.hotupdate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 宿主App注册的ReactPackage
 */
public class UpdatePackage implements ReactPackage {

    /**
     * May be null, as in ReloadJSBundleTest's host; the module receives it unchanged.
     */
    private OnReloadListener mListener;

    public UpdatePackage(OnReloadListener listener) {
        mListener = listener;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A fresh module per call, bound to the given context and sharing this listener.
        modules.add(new UpdateModule(reactContext, mListener));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
