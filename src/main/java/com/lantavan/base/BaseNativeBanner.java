package com.lantavan.base;

import android.view.ViewGroup;

import com.lantavan.impl.listener.MsNativeBannerListener;

/**
 * Base of the native (feed) ad shown as a banner. The subclass keeps the state below up to date;
 * the adapter only sets isShowCloseButton directly.
 */
public abstract class BaseNativeBanner {
    protected ViewGroup rootView;
    protected boolean isReady = false;
    protected boolean isLoading = false;
    /**
     * 自动刷新间隔, 毫秒; 0 为不刷新
     */
    protected int refreshTime = 0;
    protected boolean isAutoRefresh = false;
    protected int bannerType;
    protected int mGravity;
    /**
     * Public so the adapter can set it directly; the other state is left to the subclass.
     */
    public boolean isShowCloseButton = false;

    public abstract void setRootView(ViewGroup rootView);

    public abstract void setAdListener(MsNativeBannerListener adListener);

    public abstract void init(String unitId);

    public abstract void load();

    public abstract void render();

    public abstract void show();

    public abstract void hide();

    public abstract boolean isReady();

    /**
     * Same unit and meaning as refreshTime: milliseconds, 0 for no refresh.
     */
    public abstract void setRefreshTime(int refreshTime);

    public abstract void setBannerType(int bannerType);

    public abstract void destory();

    public abstract void setWidth(int width);

    public abstract void setHeigth(int height);

    public abstract void setGravity(int gravity);
}
