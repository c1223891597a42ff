/*
 * Base class for a native feed ad laid over an activity's window. Subclasses fill the shared
 * public fields (activity, context, listener, gravity, margins, bgcolor, unit id) and implement
 * load, isReady, show and destory. initView inflates the ad container and attaches it to the
 * window's decor view. When bgcolor is false, the container gets a sized and positioned square
 * layout; when it is true, the container is added hidden with default layout params.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.utils.MLog;
import com.ms.dna.evolutionrunner.mi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNative {

    public MsNativeListener msNativeListener;
    /**
     * mActivtiy and mContext must be set before initView: the decor view comes from the activity's
     * window and the inflater from mContext.
     */
    public Activity mActivtiy;
    public Context mContext;
    public ViewGroup rootView;
    public View container;
    public  List<View> clickableViews = new ArrayList<>();
    public  List<View> ctaViews = new ArrayList<>();
    public double gravity;
    public boolean isNativeReady;
    public int margeTop, margeLeft, margeRight, margeBotom;
    public String tag;
    public boolean bgcolor;
    public String unitid;

    /**
     * 初始化视图
     */
    public void initView(int height, int left, int right) {
        rootView = (ViewGroup) mActivtiy.getWindow().getDecorView();
        if (!bgcolor)
            container = LayoutInflater.from(mContext).inflate(R.layout.native_ad_item2, null);
        else
            container = LayoutInflater.from(mContext).inflate(R.layout.native_ad_item3, null);

        if (!bgcolor) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, height);
            // 大于1时为Gravity值，否则为距屏幕顶部的高度比例
            if(gravity>1){
                // The cast drops any fraction; for example, gravity 80.0 (Gravity.BOTTOM) becomes
                // BOTTOM | CENTER_HORIZONTAL.
                params.gravity =((int)gravity) | Gravity.CENTER_HORIZONTAL;
            }else{
                int screenHeight = rootView.getHeight();
                // Example: with a root height of 2000 px and gravity 0.3, topMargin is 600 px;
                // getHeight returns 0 before the decor view is laid out, which gives a margin of
                // 0.
                int topMargin = (int) (screenHeight * gravity);

                MLog.tlog("nativeAd", "屏幕高度：" + screenHeight);
                MLog.tlog("nativeAd", "距离屏幕顶部高度：" + topMargin);
                params.topMargin = topMargin;
                params.gravity =  Gravity.CENTER_HORIZONTAL;
            }
            params.bottomMargin = margeBotom;
            params.leftMargin = left;
            params.rightMargin = right;
            container.setLayoutParams(params);

            container.setClickable(false);
            rootView.addView(container);
        } else {
            // No layout params are set here, so addView uses the root's defaults and the container
            // stays hidden until a subclass changes its visibility.
            container.setVisibility(View.GONE);
            rootView.addView(container);
        }
    }


    /**
     * 设置边距
     *
     * @param left   左边距
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public abstract void setMarge(int left, int top, int right, int bottom);

    /**
     * 加载缓存信息流
     */
    public abstract void load();

    /**
     * 问询信息流是否存在
     *
     */
    public abstract boolean isReady();

    /**
     * 展示信息流
     */
    public abstract void show();

    /**
     * 销毁信息流
     */
    public abstract void destory();
}
