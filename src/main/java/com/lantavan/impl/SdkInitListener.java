/*
 * The init outcome; MSettings.sendInitStatus calls exactly one of the two methods.
 */
package com.lantavan.impl;

public interface SdkInitListener {
    void initSuccess();

    void initFaile(String message);
}
