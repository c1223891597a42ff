/*
 * Keeps the settings of one template native ad slot in fields inherited from BaseNative, filled by
 * the constructor and setMarge, and declares private fields for a template ad, its loader, an ad
 * container, a root view and a view; readiness is read from the inherited isNativeReady flag.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lantavan.impl.listener.MsNativeListener;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class MsTemplateNativeView extends BaseNative {
    public static final String TAG = "MsTemplateNativeView";

    private MMTemplateAd mmTemplateAd;
    private ViewGroup container;// 广告容器
    private MMAdTemplate mmAdTemplate;
    private ViewGroup rootView;
    private View view;

    /**
     * Takes unit id before tag, the reverse of MsNativeView, and reads the activity's application
     * context at once, so activtiy must be non-null.
     */
    public MsTemplateNativeView(Activity activtiy, String unitid, String tag, double gravity, boolean bgcolor, MsNativeListener msNativeListener){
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
       return isNativeReady;
    }

    @Override
    public void setMarge(int margeTop, int margeBotom, int margeLeft, int margeRight) {
        this.margeTop=margeTop;
        this.margeBotom=margeBotom;
        this.margeLeft=margeLeft;
        this.margeRight=margeRight;
    }
}
