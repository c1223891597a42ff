/*
 * Shows one feed ad as a banner inside a given root view and reloads it on a timer. init creates
 * the MMAdFeed loader and inflates a hidden banner view sized by bannerType. load requests one ad;
 * its callback destroys the previous ad, stores the new one and calls render. render fills the
 * view, loads the image with Glide and registers the view for impression and click tracking only
 * once the image is ready. The flags isLoading, isReady, isShow, isShowFailed, isHide and
 * isRefresh are shared across load, render, show, hide and the timer. A single Timer drives both
 * refreshes and retries: each schedule cancels the one before it, and when it fires it asks
 * MsADAdapter to load again. setRootView, setBannerType and the size and gravity setters must be
 * called before init, and init before load.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantavan.base.BaseNativeBanner;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Utils;
import com.ms.dna.evolutionrunner.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MsNativeBannerView extends BaseNativeBanner {
    public static final String TAG = "MsNativeBannerView";
    private Activity activity;
    private Context mContext;
    private MMAdFeed mmAdFeed;
    private MMAdConfig adConfig;
    private View mView;
    private MsNativeBannerListener adListener;

    /**
     * True from the moment a reload is scheduled until stopReloadTimer runs; while it is true,
     * render makes the new ad visible at once, so a refreshed ad replaces the shown one without a
     * show call.
     */
    private boolean isRefresh = false;

    /**
     * Set by show and by a refresh render, and cleared by load and by close; the no-argument
     * startReloadTimer schedules only while it is true.
     */
    private boolean isShow = false;
    /**
     * Holds the current ad; LiveData's setValue must be called on the main thread.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    private MsADAdapter msADAdapter;
    /**
     * Cleared at the start of each render and set when no image URL exists or Glide fails; while
     * set, a loaded ad is not marked ready, and a show after hide reports failure.
     */
    private boolean isShowFailed = false;

    /**
     * Set by hide so that the next show restores the view without checking isReady.
     */
    private boolean isHide = false;

    private Timer mReloadTimer;

    /**
     * Built in init and passed again to registerView in every render.
     */
    private FrameLayout.LayoutParams params;

    /**
     * Read only when bannerType is 3.
     */
    private int cWidth, cHeight;

    public MsNativeBannerView(Context context, Activity activity, MsADAdapter msADAdapter) {
        mContext = context;
        this.activity = activity;
        this.msADAdapter = msADAdapter;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setAdListener(MsNativeBannerListener adListener) {
        this.adListener = adListener;
    }

    /**
     * bannerType 1 gives a 75 dp height, 2 gives 50 dp, 3 uses cWidth by cHeight, and any other
     * value keeps full width and 120 px.
     */
    @Override
    public void init(String unitId) {
        MLog.tlog("bannerAd", "nativeBannerId:" + unitId);
        mmAdFeed = new MMAdFeed(mContext, unitId);
        mmAdFeed.onCreate();
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = 120;
        if (bannerType == 1) {

            height = Utils.dip2px(mContext, 75f);
        } else if (bannerType == 2) {
            height = Utils.dip2px(mContext, 50f);
        } else if (bannerType == 3) {
            width = cWidth;
            height = cHeight;
        }
        MLog.tlog("bannerAd", "--height:" + height);
        params = new FrameLayout.LayoutParams(width, height);


        params.gravity = mGravity;
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_list_item, null);
        // Added hidden; only render during a refresh, or show, makes it visible.
        mView.setVisibility(View.GONE);
        rootView.addView(mView, params);
        adConfig = new MMAdConfig();
        adConfig.imageWidth = 640;            //单位：像素，非dp
        adConfig.imageHeight = 150;            //单位：像素，非dp
        adConfig.adCount = 1;                  //一次请求adCount个广告
        adConfig.setFeedActivity(activity);
    }

    @Override
    public void load() {
        // Clearing isShow here means a new ad stays hidden until show is called, unless a pending
        // refresh (isRefresh) lets render show it.
        isReady = false;
        isShow = false;
        // While the app is in the background, no request is made: failure is reported and a retry
        // is scheduled in 15000 ms, but only if auto refresh is on.
        if (Utils.isBackground(mContext)) {
            MLog.tlog(TAG, "bannerAd", "call unity -------------------- 后台运行,load失败");
            adListener.onAdLoadedFailed(-1, "后台运行,load失败");
            startReloadTimer(15000);
            return;
        }
        // A call while a request is in flight does nothing at all, not even a callback.
        if (!isLoading) {
            isLoading = true;
            mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> ads) {

                    EventUtils.sendEvent(activity.getApplicationContext(), "banner_filled", "xiaomi");
                    // The banner_filled event is already sent by this point, even though an empty
                    // list is then handled like a load error.
                    if (ads == null || ads.size() == 0) {
                        MLog.tlog("bannerAd", "call ----------------call msNativeBannerListener.onAdLoadedFailed load no ad");
                        isReady = false;
                        isLoading = false;
                        startReloadTimer(15000);
                        adListener.onAdLoadedFailed(-1, "load no ad");
                        return;
                    }
                    // The ad loaded before is destroyed, releasing its resources and registered views.
                    if (mAd.getValue() != null) {
                        mAd.getValue().destroy();
                    }
                    // Only the first ad is used, matching adCount = 1.
                    mAd.setValue(ads.get(0));
                    render();
                    isLoading = false;
                    // isShowFailed here reflects only the missing-URL case that render detects
                    // right away; a Glide failure can arrive later and clears isReady then.
                    if (!isShowFailed) {
                        isReady = true;
                        // Usually schedules nothing, because load cleared isShow; it takes effect
                        // only when render set isShow during a refresh.
                        startReloadTimer();
                        MLog.tlog("bannerAd", "unity ----------------call msNativeBannerListener.onAdLoaded");
                        adListener.onAdLoaded();
                    } else {
                        isReady = false;
                        // After a render failure, the retry waits refreshTime instead of 15000 ms.
                        startReloadTimer(refreshTime);
                    }
                }

                @Override
                public void onFeedAdLoadError(MMAdError mmAdError) {
                    isReady = false;
                    isLoading = false;
                    // Load errors retry after 15000 ms while auto refresh is on.
                    startReloadTimer(15000);
                    MLog.tlog("bannerAd", "call ----------------call msNativeBannerListener.onAdLoadedFailed " + mmAdError.errorCode + ":" + mmAdError.errorMessage);
                    adListener.onAdLoadedFailed(mmAdError.errorCode, mmAdError.errorMessage);

                }
            });
            EventUtils.sendEvent(activity.getApplicationContext(), "banner_load", "xiaomi");
        }
    }

    @Override
    public void render() {
        isShowFailed = false;
        MMFeedAd ad = mAd.getValue();
        MLog.tlog("bannerAd", "render ad");
        List<View> clickableViews = new ArrayList<>();
        List<View> ctaViews = new ArrayList<>();

        TextView actionButton = mView.findViewById(R.id.nativebanner_ad_install_btn);
        ctaViews.add(actionButton);

        View contentContainer = mView.findViewById(R.id.view_ad_view);
        final ViewGroup mAdViewContainer = mView.findViewById(R.id.view_ad_container);
        // This container is handed to registerView as the ad view container, and it is kept
        // hidden.
        mAdViewContainer.setVisibility(View.GONE);
        clickableViews.add(mView.findViewById(R.id.view_ad_view));

        updateContent(ad);

        ImageView closeView = mView.findViewById(R.id.nativebanner_close);
        ImageView viewLargeImage = mView.findViewById(R.id.nativebanner_ad_image);
        final FrameLayout mVideoViewContainer = mView.findViewById(R.id.view_video_container);
        int pattern = ad.getPatternType();
        MLog.tlog("bannerAd patternType:" + pattern);

        String imgUrl = "";
        // Prefers the first image at the layout's 120 dp width; falls back to the icon and narrows
        // the image view to 80 dp so the icon is not stretched.
        if (ad.getImageList().size() > 0 && !ad.getImageList().get(0).getUrl().isEmpty()) {
            imgUrl = ad.getImageList().get(0).getUrl();
            ViewGroup.LayoutParams layoutParams = viewLargeImage.getLayoutParams();
            layoutParams.width = Utils.dip2px(mContext, 120);
            viewLargeImage.setLayoutParams(layoutParams);

        } else if (!TextUtils.isEmpty(ad.getIcon().getUrl())) {
            imgUrl = ad.getIcon().getUrl();
            ViewGroup.LayoutParams layoutParams = viewLargeImage.getLayoutParams();
            layoutParams.width = Utils.dip2px(mContext, 80);
            viewLargeImage.setLayoutParams(layoutParams);
        }

        if (!TextUtils.isEmpty(imgUrl)) {

            // Both listener methods return false, so Glide still sets the drawable, or its error
            // handling, on viewLargeImage.
            Glide.with(mContext).load(imgUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    MLog.tlog("bannerAd", " 图片url load失败");
                    isReady = false;
                    isShowFailed = true;
                    MLog.tlog(TAG, "bannerAd", " unity --------------call msNativeBannerListener.onAdShowFailed: 图片url load失败");
                    adListener.onAdShowFailed(-1, "图片url load失败");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewLargeImage.setVisibility(View.VISIBLE);
                    // The view is registered only after the image is ready, so an ad whose image
                    // fails is never registered and never reports onAdShown.
                    ad.registerView(mContext, mAdViewContainer, contentContainer, clickableViews, ctaViews, params, new MMFeedAd.FeedAdInteractionListener() {
                        @Override
                        public void onAdShown(MMFeedAd ad) {
                            MLog.tlog(TAG, "bannerAd", " unity --------------call msNativeBannerListener.onAdShow");
                            adListener.onAdShow();
                            EventUtils.sendEvent(activity.getApplicationContext(), "banner_show", "xiaomi");
                            // With isShow set by show, this is what starts the refresh cycle.
                            // Trace: load succeeds with isShow false, so no timer is scheduled;
                            // show makes the view visible; onAdShown then schedules a reload after
                            // refreshTime.
                            startReloadTimer();
                            // After an impression, a later show without hide reports failure until
                            // the next load marks the ad ready.
                            isReady = false;
                        }

                        @Override
                        public void onAdClicked(MMFeedAd ad) {
                            MLog.tlog(TAG, "bannerAd", " unity --------------call msNativeBannerListener.onAdClicked");
                            adListener.onAdClicked();
                            EventUtils.sendEvent(activity.getApplicationContext(), "banner_click", "xiaomi");
                        }

                        @Override
                        public void onAdError(MMFeedAd ad, MMAdError mmAdError) {
                            MLog.tlog(TAG, "bannerAd", " unity --------------call msNativeBannerListener.onAdShowFailed");
                            adListener.onAdShowFailed(mmAdError.errorCode, mmAdError.errorMessage);
                        }
                    }, null);
                    return false;
                }
            }).into(viewLargeImage);

            // A previous video ad's view is cleared, so it does not stay over this ad.
            mVideoViewContainer.removeAllViews();
            mVideoViewContainer.setVisibility(View.GONE);
            // 5: MMAdPatternType.NATIVE_VIDEO
            if (pattern == 5) {
                MLog.tlog("bannerAd", " MMAdPatternType.NATIVE_VIDEO ");
                mVideoViewContainer.setVisibility(View.VISIBLE);
                viewLargeImage.setVisibility(View.GONE);
                // The video view fills the container, and the image view is hidden in its place.
                mVideoViewContainer.addView(ad.getVideoView(activity.getApplicationContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            TextView title = mView.findViewById(R.id.nativebanner_ad_title);
            title.setText(ad.getTitle());

            TextView desc = mView.findViewById(R.id.nativebanner_ad_desc);
            desc.setText(ad.getDescription());
            // Close hides and destroys the ad this render captured and stores the close time under
            // "closeBannerTimmer"; it leaves the reload timer as it is.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isShow = false;

                    EventUtils.sendCloseEvent(mContext, "xiaomi");
                    mView.setVisibility(View.GONE);
                    // ad is the local captured at render time, which may no longer be the ad in
                    // mAd.
                    if (ad != null) {
                        ad.destroy();
                    }
                    MLog.tlog("bannerAd", "--------------------call msNativeBannerListener.onAdClosed");
                    adListener.onAdClosed();
                    SharePreferenceUtils.setParam(activity.getApplicationContext(),"closeBannerTimmer", System.currentTimeMillis());
                    EventUtils.updateBannerCloseNumber(activity.getApplicationContext());
                    EventUtils.sendEvent(activity.getApplicationContext(), "banner_close", "xiaomi");


                }
            });

            if (!TextUtils.isEmpty(ad.getCTAText())) {
                actionButton.setText(ad.getCTAText());
            }
            MLog.tlog("bannerAd", "isRefresh=" + isRefresh);
            MLog.tlog("bannerAd", "isShow=" + isShow);
            // True after a timer has been scheduled, so a reload triggered by the timer shows the
            // new ad immediately.
            if (isRefresh) {
                isShow = true;
                mView.setVisibility(View.VISIBLE);
            }

        } else {
            // Neither an image nor an icon URL exists, so failure is reported and the title,
            // description and close button are left unset.
            MLog.tlog("bannerAd", " 图片url为空");
            isReady = false;
            isShowFailed = true;
            MLog.tlog(TAG, "bannerAd", " unity --------------call msNativeBannerListener.onAdShowFailed: 图片渲染失败");
            adListener.onAdShowFailed(-1, "图片渲染失败");
        }

    }

    @Override
    public void show() {
        isShow = true;
        if (isHide) {
            // After hide, the view comes back and the timer restarts, unless the last render
            // failed.
            if(isShowFailed) {
                MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShowFailed: 渲染失败");
                adListener.onAdShowFailed(-1, "don't show ad, 渲染失败");
            }
            else {
                mView.setVisibility(View.VISIBLE);
                startReloadTimer();
            }
            isHide = false;
        } else if (isReady()) {
            mView.setVisibility(View.VISIBLE);
        } else {
            // Also reached after onAdShown has cleared isReady and no new ad has loaded.
            adListener.onAdShowFailed(-1, "don't show ad, isReady=false");
        }
    }

    @Override
    public void hide() {
        isHide = true;
        mView.setVisibility(View.GONE);
        stopReloadTimer();
    }

    @Override
    public boolean isReady() {

        return isReady;
    }

    /**
     * A positive value enables auto refresh with that delay in milliseconds (Timer.schedule), 0
     * disables it, and a negative value changes nothing.
     */
    @Override
    public void setRefreshTime(int refreshTime) {
        if (refreshTime > 0) {
            isAutoRefresh = true;
            this.refreshTime = refreshTime;
        } else if (refreshTime == 0) {
            isAutoRefresh = false;
        }

    }

    @Override
    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    @Override
    public void destory() {
        hide();
        isHide = false;
        stopReloadTimer();
        MMFeedAd ad = mAd.getValue();
        if (ad != null) {
            ad.destroy();
        }

    }

    @Override
    public void setWidth(int width) {
        cWidth = width;
    }

    @Override
    public void setHeigth(int height) {
        cHeight = height;
    }
    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Schedules a refresh after refreshTime only while the banner is meant to be shown.
     */
    private void startReloadTimer() {
        if (isShow)
            startReloadTimer(refreshTime);
    }

    /**
     * Cancelling first keeps at most one pending task; isRefresh becomes true even when auto
     * refresh is off. java.util.Timer runs its task on its own background thread, not the main
     * thread.
     */
    private void startReloadTimer(int time) {
        try {
            stopReloadTimer();
            isRefresh = true;
            // Schedules nothing while auto refresh is off (setRefreshTime(0)), which also disables
            // the 15 s retries after failures.
            if (isAutoRefresh) {
                mReloadTimer = new Timer();
                mReloadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        onReloadTimer();
                    }
                }, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While a load is in flight, this reschedules only if isShow is true; otherwise no further
     * reload is queued here.
     */
    private void onReloadTimer() {
        if (!isLoading)
            msADAdapter.loadNativeBanner();
        else
            startReloadTimer();

    }

    /**
     * Cancelling drops any pending task, and clearing isRefresh stops the next render from showing
     * the view by itself.
     */
    private void stopReloadTimer() {
        isRefresh = false;
        if (mReloadTimer != null) {
            mReloadTimer.cancel();
            mReloadTimer = null;
        }
    }

    /**
     * Only writes the ad's title, description, brand, icon URL and pattern type to the log; it
     * changes no view.
     */
    public void updateContent(MMFeedAd ad) {

        StringBuffer sb = new StringBuffer();
        sb.append("广告标题:").append(ad.getTitle()).append("\n");
        sb.append("广告描述:").append(ad.getDescription()).append("\n");
        sb.append("广告标识:").append(ad.getBrand()).append("\n");
        sb.append("广告图标:").append(ad.getIcon().getUrl()).append("\n");
        sb.append("广告类别:").append(ad.getPatternType()).append("\n");
        MLog.tlog(TAG,"bannerAd",sb.toString());

    }
}
