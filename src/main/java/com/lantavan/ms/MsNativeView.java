/*
 * Keeps the settings of one native ad slot (activity, application context, unit id, tag, gravity,
 * background flag, listener and margins) in fields inherited from BaseNative, filled by the
 * constructor and setMarge.
 */
package com.lantavan.ms;

import android.app.Activity;

import com.lantavan.impl.listener.MsNativeListener;

public class MsNativeView extends BaseNative {
    public static final String TAG = "MsNativeView";
    /**
     * Takes tag before unit id, the reverse of MsTemplateNativeView, and reads the activity's
     * application context at once, so activtiy must be non-null.
     */
    public MsNativeView(Activity activtiy,String tag,String unitid,double gravity,boolean bgcolor,MsNativeListener msNativeListener){
        this.mActivtiy=activtiy;
        this.mContext=mActivtiy.getApplicationContext();
        this.unitid=unitid;
        this.tag=tag;
        this.gravity=gravity;
        this.bgcolor=bgcolor;
        this.msNativeListener=msNativeListener;
    }

    @Override
    public void load() {

    }

    @Override
    public void show() {

    }

    @Override
    public void destory() {

    }


    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setMarge(int margeTop, int margeBotom, int margeLeft, int margeRight) {
        this.margeTop=margeTop;
        this.margeBotom=margeBotom;
        this.margeLeft=margeLeft;
        this.margeRight=margeRight;
    }
}
