/* Stand-in for React Native (not the real framework): only what the hot-update library calls. */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        // Entries are held in a plain Java LinkedHashMap, so this map runs without the native
        // library that React Native's WritableNativeMap needs.
        return new WritableMap() {
            private final Map<String, Object> mMap = new LinkedHashMap<>();

            @Override
            public boolean hasKey(String name) {
                return mMap.containsKey(name);
            }

            @Override
            public String getString(String name) {
                return (String) get(name);
            }

            @Override
            public boolean getBoolean(String name) {
                return (Boolean) get(name);
            }

            private Object get(String name) {
                if (!mMap.containsKey(name)) {
                    throw new IllegalArgumentException("No such key: " + name);
                }
                return mMap.get(name);
            }

            @Override
            public void putString(String key, String value) {
                mMap.put(key, value);
            }

            @Override
            public void putBoolean(String key, boolean value) {
                mMap.put(key, value);
            }

            @Override
            public String toString() {
                return mMap.toString();
            }
        };
    }
}
