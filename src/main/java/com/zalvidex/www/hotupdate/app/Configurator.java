/*
 * Holds the update settings in one static map that every caller shares. The constructor runs once
 * through the lazy holder and seeds readiness false, debug true and encryption false. The chained
 * with-methods store values, and text settings that are empty are refused. configure marks the map
 * ready, and getConfiguration rejects every read until then, so settings should be stored before
 * configure or at least before anything reads them.
 */
package com.zalvidex.www.hotupdate.app;

import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;

import java.util.HashMap;

public class Configurator {
    /**
     * Static, so every path to the single instance reads and writes this same map.
     */
    private static final HashMap<Object,Object> UPDATE_CONFIGS = new HashMap<>();
    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization builds INSTANCE and runs the seeding constructor exactly once.
     */
    private static class Holder{
        private static final Configurator INSTANCE = new Configurator();
    }
    private Configurator(){
        UPDATE_CONFIGS.put(ConfigKeys.CONFIG_READY,false);
        UPDATE_CONFIGS.put(ConfigKeys.IS_DEBUG,true );
        UPDATE_CONFIGS.put(ConfigKeys.ENCRYPTED,false);
    }
    static Configurator getInstance(){
        return Holder.INSTANCE;
    }
    final HashMap<Object,Object> getUpdateConfigs(){
        return  UPDATE_CONFIGS;
    }
    public final void configure(){
        UPDATE_CONFIGS.put(ConfigKeys.CONFIG_READY,true);
    }
    private void checkConfiguration(){
        final boolean isReady = (Boolean)UPDATE_CONFIGS.get(ConfigKeys.CONFIG_READY);
        if (!isReady){
            throw new RuntimeException("Configuration is not ready, call configure");
        }
    }
    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key){
        checkConfiguration();
        final Object value = UPDATE_CONFIGS.get(key);
        if (value == null) {
            throw new NullPointerException(key.toString() + " IS NULL");
        }
        return (T) value;
    }
    public final Configurator withApiHost(String host){
        // Whatever StringEmptyUtil counts as empty is rejected with NullPointerException instead
        // of being stored.
        if(StringEmptyUtil.isEmpty(host)){
            throw  new NullPointerException("init host is null");
        }
        UPDATE_CONFIGS.put(ConfigKeys.API_HOST,host);
        return this;
    }
    public final Configurator withAppId(String appId){
        if(StringEmptyUtil.isEmpty(appId)){
            throw  new NullPointerException("init appId is null");
        }
        UPDATE_CONFIGS.put(ConfigKeys.APP_ID,appId);
        return this;
    }

    public final Configurator withIsDebug(boolean isDebug){
        System.out.println("设置是否为debug: " + isDebug);
        UPDATE_CONFIGS.put(ConfigKeys.IS_DEBUG,isDebug);
        return this;
    }

    public final Configurator  withEncrypted(boolean  isEncrypted){
        UPDATE_CONFIGS.put(ConfigKeys.ENCRYPTED,isEncrypted);
        return this;
    }
    public final Configurator withInitBundleVersion(String initBundleVersion){
        if(StringEmptyUtil.isEmpty(initBundleVersion)){
            throw  new NullPointerException("init bundle version is null");
        }
        UPDATE_CONFIGS.put(ConfigKeys.INIT_BUNDLE_VERSION,initBundleVersion);
        return this;
    }
    public final Configurator withInitApkVersion(String initApkVersion){
        if(StringEmptyUtil.isEmpty(initApkVersion)){
            throw  new NullPointerException("init apk version is null");
        }
        UPDATE_CONFIGS.put(ConfigKeys.INIT_APK_VERSION,initApkVersion);
        return this;
    }
    /**
     * The int is stored boxed as an Integer, so it must be read back with T as Integer.
     */
    public final Configurator withIcon(int icon){
        UPDATE_CONFIGS.put(ConfigKeys.ICON_ID,icon);
        return this;
    }

}
