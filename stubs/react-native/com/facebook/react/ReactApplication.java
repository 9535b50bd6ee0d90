/* Stand-in for React Native (not the real framework): only what the hot-update library calls. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
