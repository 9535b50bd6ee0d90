/* Stand-in for React Native (not the real framework): only what the hot-update library calls. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String message);
}
