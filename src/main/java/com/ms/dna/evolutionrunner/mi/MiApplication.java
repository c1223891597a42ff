/*
 * Application entry point that hands all startup work to the shared application manager.
 */
package com.ms.dna.evolutionrunner.mi;

import android.app.Application;

import com.lantavan.base.MyApplicationManager;

public class MiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MyApplicationManager.getInstance().onCreate(this, this);
    }
}
