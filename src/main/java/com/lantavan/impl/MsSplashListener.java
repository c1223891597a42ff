/*
 * A single callback, splashEnd; GameStart hands one to sdkIsInit along with the init listener.
 */
package com.lantavan.impl;

public interface MsSplashListener {
    void splashEnd();
}
