/*
 * Connects the game's ad calls to a mediation SDK for five formats: banner, native banner, reward
 * video, full-screen interstitial and tag-keyed template native ads. Most formats follow init,
 * then load, then a ready check, then show. SDK load and interaction callbacks set per-format
 * ready flags, forward to the listener given through the matching setter, and send tracking events
 * through EventUtils. init(Activity) must run first, and each set*Listener must run before its
 * init*, because every init* calls initSuccess on that listener. Template native ads keep per-tag
 * maps of containers, ads, ready flags, style choice and saved load arguments, so failed or
 * destroyed tags can be reloaded with their saved arguments. Failed loads schedule retries through
 * TimerUtils, and close or show errors start a new load.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;

import com.lantavan.impl.AbstractADAdapter;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.TimerUtils;
import com.lantavan.utils.Utils;
import com.ms.dna.evolutionrunner.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MsADAdapter implements AbstractADAdapter{
    /**
     * Passed as the first argument to most MLog.tlog calls in this class.
     */
    public static final String TAG = "MiADAdapter";

    /**
     * Banner loader built by initBanner; loadBanner checks it for null to tell whether initBanner
     * has run.
     */
    public MMAdBanner mAdBanner;
    /**
     * First ad from the latest successful banner load; destoryBanner destroys it.
     */
    private MMBannerAd bannerAd;
    /**
     * True only between a successful banner load and the next loadBanner or showBanner call.
     */
    private boolean isBannerReady = false;
    /**
     * Container added to the decor view by initBanner; the SDK renders banners into it, and
     * showBanner and hideBanner only change its visibility.
     */
    private RelativeLayout bannerView;
    private MMAdRewardVideo mmAdRewardVideo;
    /**
     * Holds the most recently loaded reward ad for showReward. It is written with setValue, which
     * LiveData accepts only on the main thread.
     */
    private MutableLiveData<MMRewardVideoAd> mutableLiveData = new MutableLiveData<>();
    /**
     * Cleared when a load starts and when an ad is shown; set when the SDK reports a loaded ad.
     */
    private boolean isRewardReady = false;

    private MMAdFullScreenInterstitial mmAdFullScreenInterstitial;
    /**
     * Latest loaded interstitial; showInterstitial uses it without a null check, so a load must
     * have succeeded first.
     */
    private MMFullScreenInterstitialAd interstitialAd;
    /**
     * Follows the same set and clear rules as isRewardReady, except that loadInterstitial clears
     * it only when the loader exists.
     */
    private boolean isInterstitialReady = false;

    /**
     * Created once with the unit id of the first loadTemplateNative call, then reused for every
     * tag; later calls do not replace it with their own unit id.
     */
    private MMAdTemplate mmAdTemplate = null;

    /**
     * Reset to the activity decor view on each template load; destoryTemplateNative removes views
     * from it.
     */
    private ViewGroup rootView;

    /**
     * Overwritten by every loadTemplateNative call, so callbacks for every tag go to the listener
     * passed most recently.
     */
    private MsNativeListener msNativeListener;
    /**
     * Per-tag containers for tags that do not use the styled layout; created on the first load of
     * the tag and reused afterwards.
     */
    private Map<String, RelativeLayout> tNativeViews = new HashMap<>();
    /**
     * Per-tag holder of the last template ad that loaded for that tag.
     */
    private Map<String, MutableLiveData<MMTemplateAd>> tNativeAds = new HashMap<>();
    /**
     * Per-tag ready flag. A key is present from the first load until destoryTemplateNative, and
     * destroy acts only on tags that have a key.
     */
    private Map<String, Boolean> tIsNativeReady = new HashMap<>();
    /**
     * Per-tag choice between the shared styled layout (true) and a separate container (false).
     * Once a tag has a key here, its load arguments are not saved again.
     */
    private Map<String, Boolean> isbgcolor = new HashMap<>();
    /**
     * Inflated styled layout shared by all styled tags; it is added to the decor once and stays
     * null until a styled load happens.
     */
    private View view = null;
    /**
     * Container handed to the SDK by the latest template load; styled tags all get the same inner
     * view here.
     */
    private RelativeLayout container = null;
    /**
     * Load arguments saved per tag so that loadNative(tag) can repeat a load after an error, a
     * failed load or a destroy.
     */
    private Map<String, NativeCfg> nativeCfgMap = new HashMap<>();

    private MsBannerListener mBannerListener;
    private MsRewardListener mRewardListener;
    private MsInterstitialListener mInterstitialListener;
    private MsNativeBannerListener msNativeBannerListener;
    /**
     * Created by initNativeBanner; every other native banner method calls into it, so
     * initNativeBanner must run first.
     */
    private MsNativeBannerView msNativeBannerView;
    private Activity activity;
    /**
     * One-shot fallback timer; it is cancelled and set to null by the first explicit
     * loadNativeBanner that passes both show gates.
     */
    private Timer nativeBannerAutoLoadOnce;

    @Override
    public void init(Activity activity) {
        // Every load, show and init path uses this activity or its application context, so this
        // must be called before them.
        this.activity = activity;
        MLog.tlog(TAG,"init end");
    }

    @Override
    public void setNativeBannerListener(MsNativeBannerListener msNativeBannerListener) {
        MLog.tlog(TAG,"bannerAd","infor setNativeBannerListener ");
        this.msNativeBannerListener = msNativeBannerListener;
    }

    @Override
    public void initNativeBanner(String unitId) {
        // Defaults are banner type 1, size 0x0, bottom gravity and zero margins.
        initNativeBanner(unitId,1,0,0,Gravity.BOTTOM,0,0,0,0);
    }
    
    /**
     * Builds a new native banner view on the decor view, sets its type, gravity, size and a
     * visible close button, initialises it with the unit id, reports initSuccess, and then starts
     * the 60-second fallback load.
     */
    @Override
    public void initNativeBanner(String unitid, int type, int width, int height, int gravity, int left, int top, int right, int bottom){
        MLog.tlog(TAG,"bannerAd","infor initNativeBanner ");

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Each call creates a new view and replaces the reference, so later native banner calls
        // act only on the newest view.
        msNativeBannerView = new MsNativeBannerView(activity.getApplicationContext(),activity,this);
        msNativeBannerView.setAdListener(msNativeBannerListener);
        msNativeBannerView.setRootView(decorView);
        msNativeBannerView.setBannerType(type);
        msNativeBannerView.isShowCloseButton = true;
        msNativeBannerView.setGravity(gravity);
        msNativeBannerView.setWidth(width);
        msNativeBannerView.setHeigth(height);
        msNativeBannerView.init(unitid);
        MLog.tlog(TAG,"bannerAd"," unity ----------------call msNativeBannerListener.initSuccess");
        // The listener must already be set through setNativeBannerListener, since it is called
        // here without a null check.
        msNativeBannerListener.initSuccess();

        // One-time fallback: if nothing calls loadNativeBanner within 60 s of init, the timer
        // calls it. It runs on the Timer thread, not the UI thread. A timer of an earlier init is
        // cancelled first.
        if (nativeBannerAutoLoadOnce != null) {
            nativeBannerAutoLoadOnce.cancel();
        }
        nativeBannerAutoLoadOnce = new Timer();
        // The delay is given in milliseconds: 60 * 1000 = 60000.
        long second = 60;
        nativeBannerAutoLoadOnce.schedule(new TimerTask() {
            @Override
            public void run() {
                loadNativeBanner();
            }
        }, second * 1000);
    }

    @Override
    public void loadNativeBanner() {
        MLog.tlog(TAG,"bannerAd","infor loadNativeBanner ");
        // Two EventUtils gates must both pass before loading. If either fails, the listener gets
        // onAdLoadedFailed with code -1 and the view is not asked to load.
        if (!EventUtils.todayBannerCanShow(activity.getApplicationContext())) {
            MLog.tlog(TAG,"bannerAd"," unity --------------call mBannerListener.onAdLoadedFailed 受展示规则限制, 未load广告");
            msNativeBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
        }else {
            if (!EventUtils.bannerCanShow(activity.getApplicationContext())) {
                MLog.tlog(TAG,"bannerAd"," unity --------------call mBannerListener.onAdLoadedFailed 受展示规则限制, 未load广告");
                msNativeBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
                return;
            }

            // An explicit load makes the fallback unnecessary. When the timer itself calls this
            // method, it cancels and clears its own reference here.
            if(nativeBannerAutoLoadOnce!=null) {
                nativeBannerAutoLoadOnce.cancel();
                nativeBannerAutoLoadOnce = null;
            }
            // The refresh value is set again before every load.
            msNativeBannerView.setRefreshTime(30000);
            msNativeBannerView.load();
        }
    }

    @Override
    public void showNativeBanner(){
        MLog.tlog(TAG,"bannerAd","infor showNativeBanner ");
        
        // Both gates must pass. The show time is stored under lastBannerShowTime in preferences
        // before the view is shown; either failed gate reports onAdShowFailed with code -1.
        if (EventUtils.todayBannerCanShow(activity.getApplicationContext())) {
            if (EventUtils.bannerCanShow(activity.getApplicationContext())) {
                SharePreferenceUtils.setParam(activity.getApplicationContext(), "lastBannerShowTime", System.currentTimeMillis());
                msNativeBannerView.show();
            } else {
                MLog.tlog(TAG,"bannerAd"," unity --------------call mBannerListener.onAdShowFailed 受展示规则限制, 未show广告");
                msNativeBannerListener.onAdShowFailed(-1, "受展示规则限制, 未show广告");
            }
        }else {
            MLog.tlog(TAG,"bannerAd"," unity --------------call mBannerListener.onAdShowFailed 受展示规则限制, 未show广告");
            msNativeBannerListener.onAdShowFailed(-1, "受展示规则限制, 未show广告");
        }
    }

    @Override
    public boolean isNativeBannerReady(){
        // Readiness comes from the view alone; this adapter keeps no flag of its own for the
        // native banner.
        boolean isreay = msNativeBannerView.isReady();
        MLog.tlog(TAG,"bannerAd","infor isNativeBannerReady return:"+isreay);
        return isreay;
    }

    @Override
    public void destoryNativeBanner() {
        MLog.tlog(TAG,"bannerAd","infor destoryNativeBanner ");
        msNativeBannerView.destory();
    }

    @Override
    public void hideNativeBanner() {
        MLog.tlog(TAG,"bannerAd","infor hideNativeBanner ");
        msNativeBannerView.hide();
    }

    @Override
    public void initBanner(String unitId) {
        MLog.tlog(TAG,"infor initBanner");
        // Defaults are bottom gravity and zero margins.
        initBanner(unitId, Gravity.BOTTOM,0,0,0,0);
    }
    
    @Override
    public void initBanner(String unitid, int gravity, int top, int bottom, int left, int right) {
        MLog.tlog(TAG,"infor initBanner");
        mAdBanner = new MMAdBanner(activity,unitid);
        // onCreate is called on the SDK loader right after it is constructed, before any load.
        mAdBanner.onCreate();

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        bannerView = new RelativeLayout(activity);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The container fills the width and is 80 dp high, converted to pixels for the current
        // density.
        int height = Utils.dip2px(activity,80);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = gravity;
        layoutParams.topMargin = Utils.dip2px(activity,top);
        layoutParams.bottomMargin = Utils.dip2px(activity,bottom);
        layoutParams.leftMargin = Utils.dip2px(activity,left);
        layoutParams.rightMargin = Utils.dip2px(activity,right);
        bannerView.setLayoutParams(layoutParams);
        // Kept hidden even after a load; only showBanner makes it visible.
        bannerView.setVisibility(View.GONE);
        decorView.addView(bannerView);

        MLog.tlog(TAG,"--------------call mBannerListener.initSuccess");
        // mBannerListener must be set before this runs, since it is called without a null check.
        mBannerListener.initSuccess();
    }

    @Override
    public void loadBanner() {
        MLog.tlog(TAG,"infor loadBanner");

        // Same two gates as the native banner. A failed gate reports code -1 and sends no load
        // request.
        if (!EventUtils.todayBannerCanShow(activity.getApplicationContext())) {
            MLog.tlog(TAG,"--------------call mBannerListener.onAdLoadedFailed 受展示规则限制, 未load广告");
            mBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
        }else {
            if (!EventUtils.bannerCanShow(activity.getApplicationContext())) {
                mBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
                return;
            }

            // A null loader means initBanner has not run; this is only logged and no listener
            // callback follows.
            if (mAdBanner != null) {
                // The ready flag is cleared and the old banner views are removed, so a stale
                // banner cannot count as ready or stay inside the container.
                isBannerReady = false;
                bannerView.removeAllViews();
                MMAdConfig mmAdConfig = new MMAdConfig();
                mmAdConfig.setBannerContainer(bannerView);
                mmAdConfig.setBannerActivity(activity);
                mmAdConfig.supportDeeplink = true;

                mAdBanner.load(mmAdConfig, new MMAdBanner.BannerAdListener() {
                    @Override
                    public void onBannerAdLoaded(List<MMBannerAd> ads) {
                        // The first ad of a non-empty list is shown at once into the hidden
                        // container, so it renders in advance and showBanner only has to reveal
                        // it.
                        if (ads != null && ads.size() > 0) {
                            EventUtils.sendEvent(activity.getApplicationContext(), "banner_filled", "xiaomi");
                            bannerAd = ads.get(0);

                            bannerAd.show(new MMBannerAd.AdBannerActionListener() {
                                @Override
                                public void onAdShow() {

                                }

                                @Override
                                public void onAdDismissed() {
                                    // On dismissal the container is hidden, the close time is
                                    // stored under closeBannerTimmer, and the close count is
                                    // updated before the listener and the event.
                                    bannerView.setVisibility(View.GONE);
                                    SharePreferenceUtils.setParam(activity.getApplicationContext(), "closeBannerTimmer", System.currentTimeMillis());
                                    EventUtils.updateBannerCloseNumber(activity.getApplicationContext());
                                    MLog.tlog(TAG,"--------------call mBannerListener.onAdClosed");
                                    mBannerListener.onAdClosed();
                                    EventUtils.sendEvent(activity.getApplicationContext(), "banner_close", "xiaomi");
                                }

                                @Override
                                public void onAdRenderFail(int code, String msg) {
                                    MLog.tlog(TAG,"--------------call mBannerListener.onShowFailed " + code + ":" + msg);
                                    mBannerListener.onShowFailed(code, msg);
                                }

                                @Override
                                public void onAdClicked() {
                                    MLog.tlog(TAG,"--------------call mBannerListener.onClick");
                                    mBannerListener.onClick();
                                    EventUtils.sendEvent(activity.getApplicationContext(), "banner_click", "xiaomi");
                                }
                            });

                            // Ready is set only after the ad has been asked to render into the
                            // container.
                            isBannerReady = true;
                            MLog.tlog(TAG,"--------------call mBannerListener.onAdLoaded");
                            mBannerListener.onAdLoaded();
                        } else {
                            MLog.tlog(TAG,"--------------call mBannerListener.onAdLoadedFailed ad list size = 0");
                            // An empty or null list is reported with code -1 and no retry is
                            // scheduled.
                            mBannerListener.onAdLoadedFailed(-1, "return ad list size = 0");
                        }
                    }

                    @Override
                    public void onBannerAdLoadError(MMAdError error) {
                        MLog.tlog(TAG,"--------------call mBannerListener.onBannerAdLoadError " + error.errorCode + ":" + error.errorMessage);
                        mBannerListener.onAdLoadedFailed(error.errorCode, error.errorMessage);
                    }
                });
                // The load event is sent as soon as the request is made, before any SDK callback.
                EventUtils.sendEvent(activity.getApplicationContext(), "banner_load", "xiaomi");
            } else {
                MLog.tlog("need call initBanner method before loadBanner");
            }
        }
    }

    @Override
    public boolean isBannerReady() {
        MLog.tlog(TAG,"infor isBannerReady return:" + isBannerReady);
        return isBannerReady;
    }

    @Override
    public void showBanner() {
        MLog.tlog(TAG,"infor showBanner");
        // If the first gate fails, nothing happens and no callback is sent. If only the second
        // fails, the container is hidden.
        if (EventUtils.todayBannerCanShow(activity.getApplicationContext())) {
            if (EventUtils.bannerCanShow(activity.getApplicationContext())) {
                SharePreferenceUtils.setParam(activity.getApplicationContext(), "lastBannerShowTime", System.currentTimeMillis());
                bannerView.setVisibility(View.VISIBLE);
                // Showing uses up the loaded banner, so isBannerReady stays false until the next
                // successful load.
                isBannerReady = false;
                MLog.tlog(TAG,"--------------call mBannerListener.onAdShow");
                mBannerListener.onAdShow();
                EventUtils.sendEvent(activity.getApplicationContext(), "banner_show", "xiaomi");
            }else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void destoryBanner() {
        // Only the ad object is destroyed; the container stays in the decor view and keeps its
        // visibility.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void hideBanner() {
        MLog.tlog(TAG,"infor hideBanner");
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void setBannerListener(MsBannerListener mBannerListener) {
        this.mBannerListener = mBannerListener;
    }

    @Override
    public void initReward(String unitId) {
        MLog.tlog(TAG,"rewardAd","infor initReward");

        // Creates the reward loader for this unit id; loadReward only checks that it exists, so
        // the unit id passed to loadReward is used only for retries and reloads.
        mmAdRewardVideo = new MMAdRewardVideo(activity,unitId);
        mmAdRewardVideo.onCreate();

        MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.initSuccess");
        // mRewardListener must be set before initReward, since it is called without a null check.
        mRewardListener.initSuccess();
    }

    @Override
    public void loadReward(String unitid) {
        MLog.tlog(TAG,"rewardAd","infor loadReward");

        // The flag is cleared before the null check, so a load without a loader still reports not
        // ready.
        isRewardReady = false;
        if (mmAdRewardVideo != null) {
            MMAdConfig mmAdConfig = new MMAdConfig();
            mmAdConfig.setRewardVideoActivity(activity);
            // The request asks for a single reward and a 1080 by 1920 portrait image and view
            // size.
            mmAdConfig.rewardCount = 1;
            mmAdConfig.imageHeight = 1920;
            mmAdConfig.imageWidth = 1080;
            mmAdConfig.viewWidth = 1080;
            mmAdConfig.viewHeight = 1920;
            mmAdConfig.supportDeeplink = true;

            mmAdRewardVideo.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                    // Stores the ad for showReward before the ready flag and the listener report
                    // success.
                    mutableLiveData.setValue(ad);
                    isRewardReady = true;
                    MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onAdLoaded");
                    mRewardListener.onAdLoaded();
                    EventUtils.sendEvent(activity.getApplicationContext(), "rv_filled", "xiaomi");
                    // A successful load stops any pending retry that an earlier failure started.
                    TimerUtils.stopRvReLoadTimerTask();
                }

                @Override
                public void onRewardVideoAdLoadError(MMAdError error) {
                    MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onAdLoadedFailed "+ error.errorCode+":"+error.errorMessage);
                    mRewardListener.onAdLoadedFailed(error.errorCode, error.errorMessage);
                    try {
                        // Schedules a retry of this same unit through TimerUtils. Exceptions are
                        // caught and logged, so the failure callback still completes.
                        TimerUtils.runRvReLoadTimerTask(() -> loadReward(unitid));
                    }catch (Exception e){
                        MLog.tlog("rewardAd","rv reload timer error:"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            EventUtils.sendEvent(activity.getApplicationContext(), "rv_load", "xiaomi");
        }else {
            MLog.tlog("rewardAd","need call initReward method before loadReward");
        }
    }

    @Override
    public boolean isRewardReady(String unitid) {
        // The EventUtils check with 1500 only decides whether the result gets logged; the same
        // flag is returned either way.
        if (!EventUtils.isReadyCanCall(activity.getApplicationContext(),1500, "isRvReady")) {
            return isRewardReady;
        }
        MLog.tlog("rewardAd"," isRewardReady return:" + isRewardReady);
        return isRewardReady;
    }

    @Override
    public void showReward(String unitid) {
        MLog.tlog("rewardAd","infor showReward");

        // A reward ad must have loaded, because the stored value is used without a null check.
        // Showing does not clear the stored ad; only isRewardReady is reset.
        MMRewardVideoAd rewardVideoAd = mutableLiveData.getValue();
        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                mRewardListener.onAdShow();
                MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onAdShow");
                // EventUtils.showRv runs only once the SDK reports the ad as shown, not when
                // showAd is called.
                EventUtils.showRv(activity.getApplicationContext());
                EventUtils.sendEvent(activity.getApplicationContext(), "rv_show", "xiaomi");
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onAdReward");
                mRewardListener.onAdReward();
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onClick");
                mRewardListener.onClick();
                EventUtils.sendEvent(activity.getApplicationContext(), "rv_click", "xiaomi");
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onAdClosed");
                mRewardListener.onAdClosed();
                EventUtils.sendEvent(activity.getApplicationContext(), "rv_close", "xiaomi");
                // Closing starts a new load of the same unit, so the next ad is requested without
                // a call from the game.
                loadReward(unitid);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {

            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onShowFailed " + error.errorCode + ":" + error.errorMessage);
                mRewardListener.onShowFailed(error.errorCode, error.errorMessage);
                // A show error is reported to the listener and then a new load starts.
                loadReward(unitid);
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                MLog.tlog(TAG,"rewardAd","--------------call mRewardListener.onAdSkipped");
                mRewardListener.onAdSkipped();
            }
        });

        // Cleared before showAd, so a ready check during playback returns false.
        isRewardReady = false;
        rewardVideoAd.showAd(activity);
    }

    @Override
    public void setRewardListener(MsRewardListener mRewardListener) {
        this.mRewardListener = mRewardListener;
    }

    @Override
    public void initInterstitial(String unitId) {
        MLog.tlog(TAG,"interstitialAd","infor initInterstitial unitid="+unitId);
        // Creates the interstitial loader; as with reward ads, later loads only need it to exist.
        mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(activity,unitId);
        mmAdFullScreenInterstitial.onCreate();

        MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.initSuccess");
        // mInterstitialListener must be set before initInterstitial, since it is called without a
        // null check.
        mInterstitialListener.initSuccess();
    }

    @Override
    public void loadInterstitial(String unitid) {
        MLog.tlog(TAG,"interstitialAd","infor loadInterstitial");

        if (mmAdFullScreenInterstitial != null) {
            // Unlike loadReward, the flag is cleared only when a loader exists.
            isInterstitialReady = false;

            MMAdConfig mmAdConfig = new MMAdConfig();
            // Uses the same 1080 by 1920 size settings as the reward request, without a reward
            // count.
            mmAdConfig.setInsertActivity(activity);
            mmAdConfig.imageHeight = 1920;
            mmAdConfig.imageWidth = 1080;
            mmAdConfig.viewWidth = 1080;
            mmAdConfig.viewHeight = 1920;
            mmAdConfig.supportDeeplink = true;
            mmAdFullScreenInterstitial.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                    isInterstitialReady = true;
                    // The ad is stored for showInterstitial and replaces any earlier one.
                    interstitialAd = ad;
                    MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onAdLoaded");
                    mInterstitialListener.onAdLoaded();
                    EventUtils.sendEvent(activity.getApplicationContext(), "iv_filled", "xiaomi");
                    // A successful load stops any pending interstitial retry.
                    TimerUtils.stopIvReLoadTimerTask();
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                    MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onAdLoadedFailed " + error.errorCode + ":" + error.errorMessage);
                    mInterstitialListener.onAdLoadedFailed(error.errorCode, error.errorMessage);
                    try{
                        // Retries the same unit through TimerUtils; exceptions are caught and
                        // logged.
                        TimerUtils.runIvReLoadTimerTask(()-> loadInterstitial(unitid));
                    }catch (Exception e){
                        MLog.tlog("interstitialAd","iv reload timer error:"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            EventUtils.sendEvent(activity.getApplicationContext(), "iv_load", "xiaomi");
        }else {
            MLog.tlog("interstitialAd","need call initInterstitial method before loadInterstitial");
        }
    }

    @Override
    public boolean isInterstitialReady(String unitid) {
        // As with isRewardReady, the EventUtils check only affects logging.
        if(!EventUtils.isReadyCanCall(activity.getApplicationContext(),1500, "isIvReady")) {
            return isInterstitialReady;
        }
        MLog.tlog(TAG,"interstitialAd","infor isInterstitialReady return:" + isInterstitialReady);
        return isInterstitialReady;
    }

    @Override
    public void showInterstitial(String unitid) {
        MLog.tlog(TAG,"interstitialAd","infor showInterstitial");
        // The gate is called with 30_000; when it refuses, the listener gets onShowFailed with
        // code 0 and the ad is kept for a later try.
        if(!EventUtils.ivCanShow(activity.getApplicationContext(), 30_000)){
            MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onShowFailed: 受展示规则限制, 未show广告");
            mInterstitialListener.onShowFailed(0,"受展示规则限制, 未show广告");
            return;    
        }

        interstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                mInterstitialListener.onAdShow();
                MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onAdShow");
                EventUtils.showIv(activity.getApplicationContext());
                EventUtils.sendEvent(activity.getApplicationContext(), "iv_show", "xiaomi");
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onClick");
                mInterstitialListener.onClick();
                EventUtils.sendEvent(activity.getApplicationContext(), "iv_click", "xiaomi");
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                // The close time is stored under closeIvTimmer before the listener is told, and
                // then a new load starts.
                SharePreferenceUtils.setParam(activity.getApplicationContext(), "closeIvTimmer", System.currentTimeMillis());
                MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onAdClosed");
                mInterstitialListener.onAdClosed();
                EventUtils.sendEvent(activity.getApplicationContext(), "iv_close", "xiaomi");
                loadInterstitial(unitid);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                // Completing the interstitial video is forwarded to the listener as a reward.
                MLog.tlog(TAG,"interstitialAd","interstitialAd","--------------call mInterstitialListener.onAdReward");
                mInterstitialListener.onAdReward();
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onAdSkipped ");
                mInterstitialListener.onAdSkipped();
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int error, String msg) {
                MLog.tlog(TAG,"interstitialAd","--------------call mInterstitialListener.onShowFailed " + error + ":" + msg);
                mInterstitialListener.onShowFailed(error, msg);
                // A render failure is reported and then a new load of the same unit starts.
                loadInterstitial(unitid);
            }
        });

        // Cleared before showAd, so the ready check reports false while the ad is on screen.
        isInterstitialReady = false;
        interstitialAd.showAd(activity);
    
    }

    @Override
    public void destoryInterstitial(String unitId) {
        MLog.tlog(TAG,"interstitialAd","infor destoryInterstitial");
        // Only the SDK ad is destroyed; the reference and isInterstitialReady are not changed
        // here.
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
    }

    @Override
    public void setInterstitialListener(MsInterstitialListener mInterstitialListener) {
        this.mInterstitialListener = mInterstitialListener;
    }

    /**
     * Stores the load arguments for a tag and replaces any earlier entry for it.
     */
    private void initNative(String unitid,String tag,int width,int height,double gravity,boolean isbgcolor,int margeTop,int margeBotom,int margeLeft,int margeRight,MsNativeListener msNativeListener){
        NativeCfg nativeCfg = new NativeCfg(width, height, unitid, gravity, isbgcolor, margeTop, margeBotom, margeLeft, margeRight, msNativeListener);
        nativeCfgMap.put(tag, nativeCfg);
    }

    /**
     * Repeats a template load from the saved arguments of a tag; used for retries, show errors and
     * destroys. An unknown tag is only logged.
     */
    private void loadNative(String tag){
        if (nativeCfgMap.containsKey(tag)) {
            NativeCfg nativeCfg = nativeCfgMap.get(tag);
            loadTemplateNative(
                    nativeCfg.getUnitid(),
                    tag,
                    nativeCfg.getWidth(),
                    nativeCfg.getHeight(),
                    nativeCfg.getGravity(),
                    nativeCfg.isBgcolor(),
                    nativeCfg.getMargeTop(),
                    nativeCfg.getMargeBotom(),
                    nativeCfg.getMargeLeft(),
                    nativeCfg.getMargeRight(),
                    nativeCfg.getAdListener());
        }else {
            MLog.tlog("nativeAd","not save native configs, load failed");
        }
    }
    
    /**
     * Starts a template native load for a tag. It saves the first set of arguments for the tag,
     * picks or builds the container (the shared styled layout or the tag's own layout), and passes
     * it to the SDK with a square view size. Load callbacks update the tag's ready flag, the
     * stored ad, UnityAdManager.isLoading and the retry timer.
     */
    public void loadTemplateNative(String unitId, String tag, int width, int height, double gravity, boolean bgcolor, int marginTop, int marginBotom, int marginLeft, int marginRight, MsNativeListener msNativeListener) {
        MLog.tlog(TAG,"nativeAd","infor loadNative tag:"+ tag);
        MLog.tlog(TAG,"nativeAd","infor loadNative bgcolor:"+ bgcolor);
        // Replaces the shared listener, so earlier tags now report to this one too.
        this.msNativeListener = msNativeListener;

        // Saves only on the first load of a tag. Because isbgcolor is filled further down on every
        // call and destroy leaves it in place, retries and reloads always use the first arguments
        // given for a tag.
        if (!isbgcolor.containsKey(tag)) {
            initNative(unitId,tag,width,height,gravity,bgcolor,marginTop,marginBotom,marginLeft,marginRight,msNativeListener);
        }

        // Marked not ready before the request, so a ready check during loading returns false.
        tIsNativeReady.put(tag,false);

        if (mmAdTemplate == null) {
            mmAdTemplate = new MMAdTemplate(activity.getApplicationContext(),unitId);
            mmAdTemplate.onCreate();
        }

        rootView= (ViewGroup) activity.getWindow().getDecorView();
        int leftdp = Utils.dip2px(activity,marginLeft);
        int rightdp = Utils.dip2px(activity,marginRight);
        // w is the decor width minus the left and right margins in pixels, used for both sides
        // so the template is laid out square. For example, a 1080 px wide decor with 16 px
        // margins each side gives 1048 for both. The decor must already be measured, or
        // getWidth() returns 0 and so does the computed width.
        int w = rootView.getWidth()-leftdp-rightdp; // width,height 使用
        // The decor height is used only to turn a fractional gravity into a top margin.
        int h = rootView.getHeight(); // 取屏幕高度
        MLog.tlog("nativeAd","infor loadNative width:"+w);
        MLog.tlog("nativeAd","infor loadNative height:"+w);
        // Styled tags share one inflated layout and its inner view as their container; it stays
        // hidden until the SDK reports the ad as shown.
        if (bgcolor) {
            isbgcolor.put(tag,true);

            if (view == null) {
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.native_style2,null);
                rootView.addView(view);
            }
            container = view.findViewById(R.id.native_style2_view);
            view.setVisibility(View.GONE);
        }else {
            // A plain tag hides the shared styled layout, so a styled ad on screen disappears when
            // a plain tag loads.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            isbgcolor.put(tag,false);

            // Layout parameters are set only when a tag's container is created, so gravity and
            // margins passed on later loads of that tag are not applied.
            if (tNativeViews.containsKey(tag)){
                container = tNativeViews.get(tag);
            }else {
                container = new RelativeLayout(activity);
                MLog.tlog("nativeAd","width"+w);
                MLog.tlog("nativeAd","height:"+w);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
                // A gravity above 1 is treated as Gravity flags and combined with
                // CENTER_HORIZONTAL; for example Gravity.BOTTOM (80) becomes 81. A value of 1 or
                // below is a fraction of the decor height: with a height of 2000 and 0.25, the top
                // margin is 500.
                if (gravity>1){
                    layoutParams.gravity = (int)gravity|Gravity.CENTER_HORIZONTAL;
                }else {
                    int top = (int) (h*gravity);

                    MLog.tlog("nativeAd","屏幕高度："+h);
                    MLog.tlog("nativeAd","距离屏幕顶部高度："+top);
                    layoutParams.topMargin = top;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                }
                // The bottom margin is used as given, while the left and right margins are
                // converted from dp to px.
                layoutParams.bottomMargin = marginBotom;
                layoutParams.leftMargin = leftdp;
                layoutParams.rightMargin = rightdp;
                container.setLayoutParams(layoutParams);
                rootView.addView(container);
                // The container is added to the decor and stored before the request, so it stays
                // attached even when the load fails.
                tNativeViews.put(tag, container);
            }
        }

        MMAdConfig adConfig = new MMAdConfig();
        // Both sides get the computed width w, so the requested template area is square.
        adConfig.viewHeight = w;
        adConfig.viewWidth = w;
        adConfig.setTemplateContainer(container);
        // isLoading stays true for this tag until the ad loads, returns an empty list or returns a
        // load error.
        UnityAdManager.isLoading.put(tag,true);
        mmAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                if (ads!=null && ads.size() > 0) {
                    // Each fill gets a new holder, which replaces the tag's earlier ad.
                    MutableLiveData<MMTemplateAd> tMutableLiveData = new MutableLiveData<>();
                    tMutableLiveData.setValue(ads.get(0));
                    tNativeAds.put(tag, tMutableLiveData);
                    tIsNativeReady.put(tag, true);

                    MLog.tlog(TAG, "nativeAd", "--------------call msNativeListener.onAdLoaded");
                    // The listener is told before isLoading is cleared.
                    msNativeListener.onAdLoaded(tag);
                    UnityAdManager.isLoading.put(tag,false);
                    EventUtils.sendEvent(activity.getApplicationContext(), "native_filled", "xiaomi");
                    // A fill stops any retry timer that a failed load of this tag started.
                    TimerUtils.stopNativeReLoadTimerTask(tag);
                }else {
                    MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdLoadedFailed no ad return");
                    msNativeListener.onAdLoadedFailed(tag, 0, "no ad return");
                    // An empty result clears isLoading but does not schedule a retry, unlike a
                    // load error.
                    UnityAdManager.isLoading.put(tag,false);
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdLoadedFailed " + error.errorCode + ":" + error.errorMessage);
                msNativeListener.onAdLoadedFailed(tag, error.errorCode, error.errorMessage);
                UnityAdManager.isLoading.put(tag,false);
                try {
                    // The retry repeats the load through the saved arguments of the tag, not
                    // through the arguments of this call.
                    TimerUtils.runNativeReLoadTimerTask(tag, () -> loadNative(tag));
                }catch (Exception e){
                    MLog.tlog("nativeAd","reload native error:"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // The load event is sent when the request is made, before any callback.
        EventUtils.sendEvent(activity.getApplicationContext(), "native_load", "xiaomi");
    }

    /**
     * Returns false for a tag that was never loaded or was destroyed.
     */
    public boolean isNativeTemplateReady(String tag){
        boolean isready = false;
        if (tIsNativeReady.containsKey(tag)){
            isready = tIsNativeReady.get(tag);
        }
        MLog.tlog(TAG,"nativeAd","infor isReadyNative tag:"+tag + " return:"+ isready);
        return isready;
    }

    public void showTemplateNative(String tag){
        MLog.tlog(TAG,"nativeAd","infor showNative tag:"+tag);
        // The tag must already have been passed to loadTemplateNative, since its ready flag is
        // unboxed without a key check.
        if (!tIsNativeReady.get(tag)){
            MLog.tlog(TAG,"nativeAd","--------------call  msNativeListener.onAdShowFailed: isReady=false");
            msNativeListener.onAdShowFailed(tag,-1,"isReady=true, please load ad");
            return;
        }

        // The native gate is called with 30_000; if it refuses, the listener gets onAdShowFailed
        // with code -1 and the ad stays ready.
        if (!EventUtils.nativeCanShow(activity.getApplicationContext(),30_000)){
            MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdShowFailed：展示规则限制");
            msNativeListener.onAdShowFailed(tag,-1, "展示规则限制");
            return;
        }

        // Cleared before showAd, so a second show call is refused until the tag loads again.
        tIsNativeReady.put(tag,false);
        // The container is made visible only in onAdShow, so nothing appears if the SDK never
        // reports the ad as shown.
        tNativeAds.get(tag).getValue().showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                MLog.tlog(TAG,"nativeAd","isbgcolor.get(tag)="+ isbgcolor.get(tag));
                // For styled tags both the inner container and the outer layout become visible;
                // plain tags only show their own container.
                if (isbgcolor.get(tag)){
                    view.findViewById(R.id.native_style2_view).setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }else {
                    tNativeViews.get(tag).setVisibility(View.VISIBLE);
                }

                MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdShow");
                msNativeListener.onAdShow(tag);
                EventUtils.sendEvent(activity.getApplicationContext(), "native_show", "xiaomi");
                EventUtils.showNativeAd(activity.getApplicationContext());
            }

            @Override
            public void onAdDismissed() {
                // The dismiss work is posted with runOnUiThread, so the views are hidden and the
                // close time is written on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isbgcolor.get(tag)){
                            view.setVisibility(View.GONE);
                        }else {
                            tNativeViews.get(tag).setVisibility(View.GONE);
                        }
                        // Stores the close time under closeNativeTimmer before the listener is
                        // told.
                        SharePreferenceUtils.setParam(activity.getApplicationContext(), "closeNativeTimmer",System.currentTimeMillis());
                        MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdClosed");
                        msNativeListener.onAdClosed(tag);
                        EventUtils.sendEvent(activity.getApplicationContext(), "native_close", "xiaomi");
                    }
                });
            }

            @Override
            public void onAdRenderFailed() {
                MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdRenderFailed");
                // A render failure is only forwarded; no reload starts here.
                msNativeListener.onAdRenderFailed(tag);

            }

            @Override
            public void onAdClicked() {
                MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdClicked");
                msNativeListener.onAdClicked(tag);
                EventUtils.sendEvent(activity.getApplicationContext(), "native_click", "xiaomi");
            }

            @Override
            public void onError(MMAdError error) {
                MLog.tlog(TAG,"nativeAd","--------------call msNativeListener.onAdShowFailed " + error.errorCode + ":" + error.errorMessage);
                msNativeListener.onAdShowFailed(tag, error.errorCode, error.errorMessage);
                // After a show error the tag is loaded again from its saved arguments.
                loadNative(tag);
            }

            @Override
            public void onAdLoaded() {

            }
        });
    }

    /**
     * Stops the tag's retry timer, removes its views and state, and then loads the tag again from
     * its saved arguments. A tag with no ready entry only has its timer stopped.
     */
    public void destoryTemplateNative(String tag){
        MLog.tlog(TAG,"nativeAd","infor destoryNative tag:"+tag);
        TimerUtils.stopNativeReLoadTimerTask(tag);
        if (tIsNativeReady.containsKey(tag)) {
            // The shared styled view is removed and nulled once no other loaded tag uses it, so the
            // next styled load inflates it again. A plain tag's own layout is detached from the decor.
            if (isbgcolor.get(tag)){
                view.setVisibility(View.GONE);
                boolean shared = false;
                // For example, when tags A and B are both styled and A is destroyed, B still has a
                // ready entry, so shared becomes true and the layout stays attached.
                for (String other : tIsNativeReady.keySet()) {
                    shared |= !other.equals(tag) && isbgcolor.get(other);
                }
                if (!shared) {
                    rootView.removeView(view);
                    view = null;
                }
            }else {
                tNativeViews.get(tag).setVisibility(View.GONE);
                // A plain tag's layout is removed from the decor; since its map entry is also
                // removed, the reload below builds a new one.
                rootView.removeView(tNativeViews.get(tag));
            }
            tNativeViews.remove(tag);
            tNativeAds.remove(tag);
            // isbgcolor and nativeCfgMap keep their entries for the tag, so the reload uses the
            // saved arguments and does not save new ones.
            tIsNativeReady.remove(tag);

            // Destroying reloads the tag at once, so it becomes loading again rather than staying
            // empty.
            loadNative(tag);
        }
    }

    /**
     * Always false; template native readiness is checked per tag through isNativeTemplateReady.
     */
    @Override
    public boolean isNativeReady(String unitId) {
        return false;
    }

    /**
     * Does nothing; template native ads load through loadTemplateNative with a tag.
     */
    @Override
    public void loadNative(String unitId, String tag, int width, int height, double gravity, boolean bgcolor, int marginTop, int marginBotom, int marginLeft, int marginRight, MsNativeListener msNativeListener) { }

    /**
     * Does nothing; showing goes through showTemplateNative with a tag.
     */
    @Override
    public void showNative(String unitId) { }

    /**
     * Does nothing; per-tag cleanup is done by destoryTemplateNative.
     */
    @Override
    public void destoryNative(String unitId) { }

    /**
     * Does nothing; reward ads keep their loader and last ad.
     */
    @Override
    public void destoryReward(String unitId) { }

}
