/* Stand-in for React Native (not the real framework): only what the hot-update library calls. */
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    /** Throws for a key the map does not hold, as the native map does. */
    String getString(String name);

    boolean getBoolean(String name);
}
