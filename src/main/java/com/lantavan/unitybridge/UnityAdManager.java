/*
 * Bridges Unity calls to the ad layer: it reads ad unit ids from MSettings, builds an AdManager
 * and forwards banner, native banner, interstitial, reward and native calls to it with the stored
 * id for each format. Each init method runs init() first while isInit is false, and hands its
 * listener to AdManager only when its id is non-empty. The banner, native banner, interstitial and
 * reward load, show, ready, hide and destroy methods do not call init(), so an init method must
 * come first. Native ads are picked by tag through a JSON map of tag to id and useTemplate.
 */
package com.lantavan.unitybridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lantavan.base.AdManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Reflect;
import com.lantavan.utils.TimerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdManager {
    public static final String TAG = "UnityAdManager";
    /**
     * Set true only in the AdManager initSuccess callback, so each init() call made before that
     * callback repeats the whole setup; a failed init leaves it false and the next call retries.
     */
    private boolean isInit=false;
    private MSettings mSettings;
    private AdManager adManager;
    private Activity mActivity;
    private String bannerId;
    private String rewardId;
    private String interstitialId;
    private String nativeBannerId;
    private JSONObject nativeJson;
    /**
     * Static, so one map serves every instance; loadNative skips a tag mapped to true, and this
     * class only reads it.
     */
    public static Map<String, Boolean> isLoading = new HashMap<>();
    /**
     * One-shot background flag: the short loadNative sets it, and the full loadNative passes it on
     * and clears it once a load is handed to adManager.
     */
    private boolean bgcolor=false;
    public UnityAdManager() {

    }

    public UnityAdManager(Activity activity) {
        this.mActivity = activity;
    }
    public Activity getActivity() {
        // Falls back to the UnityPlugins activity when built with the no-argument constructor;
        // init() goes through here, which also fills mActivity for startSplash.
        if (mActivity==null) mActivity = UnityPlugins.getActivity();
        return mActivity;
    }
    public void sdkIsInit(SdkInitListener sdkInitListener){
        MLog.tlog(TAG,"call sdkIsInit");
        if (!isInit){
            init();
        }
        mSettings.sendInitStatus(sdkInitListener);
    }

    public void sdkIsInit(SdkInitListener sdkInitListener,MsSplashListener splashListener){
        MLog.tlog(TAG,"call sdkIsInit");
        if (!isInit){
            init();
        }

        // Splash handling runs before the status is sent, so on platforms other than "TP"
        // splashEnd is called before sendInitStatus.
        startSplash(splashListener);
        mSettings.sendInitStatus(sdkInitListener);
    }

    /**
     * Branches on the MSettings platform string, so mSettings and mActivity must already be set by
     * init(). On "TP" the splash singleton is started by reflection with the listener, and a
     * reflection failure is only logged without calling splashEnd. On "O" the splash is destroyed
     * and splashEnd is then called; any other platform calls splashEnd at once.
     */
    public void startSplash( MsSplashListener splashListener){
        if (mSettings.getPlatform().equals("TP")){
            try {
                Reflect.on("com.lantavan.ms.MsSplash").call("getInstance").call("startShow",mActivity,splashListener).unwrap();
                }catch (Exception e){
                    MLog.tlog(TAG,"call show splash error:"+e.getMessage());
            }
        }else if (mSettings.getPlatform().equals("O")){
            try {
              Reflect.on("com.lantavan.ms.MsSplash").call("getInstance").call("destory").unwrap();
            }catch (Exception e){
                MLog.tlog(TAG,"call destory error:"+e.getMessage());
            }
            splashListener.splashEnd();

        }else{
            MLog.tlog(TAG,"---------------------------call splashListener.splashEnd "+mSettings.getPlatform());
            splashListener.splashEnd();
        }

    }
    /**
     * Caches every ad id from the MSettings singleton; the fields are read again only while isInit
     * is still false.
     */
    public void init() {
        if (!isInit) {
            mSettings = MSettings.getInstance();
            bannerId = mSettings.getBannerId();
            rewardId = mSettings.getRewardId();
            interstitialId = mSettings.getInterstitialId();
            nativeBannerId = mSettings.getNativeBannerId();
            try {
                // If parsing fails, nativeJson is left empty, so every tag reads as not found.
                nativeJson = new JSONObject(mSettings.getNativeId());
            }catch (JSONException e){
                MLog.elog(TAG,"nativeId json 解析失败");
                nativeJson = new JSONObject();
            }
            // Built from getActivity(), so it works with either constructor; a repeat call before
            // initSuccess replaces the previous AdManager.
            adManager = new AdManager(getActivity());
            adManager.init(new InitAdapterListener() {
                @Override
                public void initSuccess() {
                    isInit = true;
                }

                @Override
                public void initFaile(String message) {

                }
            });

        }else{
            MLog.tlog(TAG,"is init");
        }
    }

    public void initNativeBanner(MsNativeBannerListener nativeBannerListener){
        // Defaults: bottom gravity, type 1, 640x150, no margins.
        initNativeBanner(Gravity.BOTTOM,1,640,150,0,0,0,0,nativeBannerListener);
    }
    /**
     * Gravity comes first here but is passed to AdManager after the size. With an empty
     * nativeBannerId neither the listener nor the banner is set up, yet later load and show calls
     * still go to adManager.
     */
    public void initNativeBanner(int gravity,int type,int nativeBannerWidth, int nativeBannerHeight,int marginTop, int marginBottom, int marginLeft, int marginRight,MsNativeBannerListener nativeBannerListener){
        MLog.tlog(TAG,"bannerAd","call initNativeBanner");
        if (!isInit){
            init();
        }
        if (!TextUtils.isEmpty(nativeBannerId)){
            adManager.setNativeBannerListener(nativeBannerListener);
            adManager.initNativeBanner(nativeBannerId,type,nativeBannerWidth, nativeBannerHeight,gravity,marginTop, marginBottom, marginLeft, marginRight);
        }
    }

    public void loadNativeBanner(){
        MLog.tlog(TAG,"bannerAd","call loadNativeBanner");
        MLog.tlog(TAG,"load 之前需调用 initNativeBanner，传入Listener对象");
        // Does not call init(), so adManager is null unless an init method or init() has already
        // run.
        adManager.loadNativeBanner();
    }

    public void showNativeBanner(){
        adManager.showNativeBanner();
    }


    public boolean isNativeBannerReady(){
        return  adManager.isNativeBannerReady();
    }

    public void destoryNativeBanner(){
        adManager.destoryNativeBanner();
    }

    public void hideNativeBanner(){
        adManager.hideNativeBanner();
    }


    public void initBanner(MsBannerListener bannerListener) {
        initBanner(Gravity.BOTTOM,0,0,0,0,bannerListener);
    }

    public void initBanner(int gravity,int marginTop, int marginBottom, int marginLeft, int marginRight,MsBannerListener bannerListener) {
        MLog.tlog(TAG,"call initBanner");
        if (!isInit){
            init();
        }
        // An empty bannerId skips both the listener and the banner setup, with no callback or log.
        if (!TextUtils.isEmpty(bannerId)){
            adManager.setBannerListener(bannerListener);
            adManager.initBanner(bannerId,gravity,marginTop, marginBottom, marginLeft, marginRight);
        }
    }

    public void loadBanner() {
        MLog.tlog(TAG,"call loadBanner");
        MLog.tlog(TAG,"load 之前需调用 initBanner，传入Listener对象");
        adManager.loadBanner();
    }
    public boolean isBannerReady(){
        MLog.tlog(TAG,"call isBannerReady");
        return adManager.isBannerReady();
    }

    public void showBanner(){
        MLog.tlog(TAG,"call showBanner");
        adManager.showBanner();
    }

    public void hideBanner(){
        MLog.tlog(TAG,"call hideBanner");
        adManager.hideBanner();
    }

    public void destoryBanner(){
        MLog.tlog(TAG,"call destoryBanner");
        adManager.destoryBanner();
    }

    public void initInterstitial(MsInterstitialListener interstitialListener) {
        MLog.tlog(TAG,"interstitialAd","call initInterstitial");
        if (!isInit){
            init();
        }
        if (!TextUtils.isEmpty(interstitialId)){
            adManager.setInterstitialListener(interstitialListener);
            adManager.initInterstitial(interstitialId);
        }

    }

    public void loadInterstitial(){
        MLog.tlog(TAG,"interstitialAd","call loadInterstitial");
        MLog.tlog(TAG,"load 之前需调用 initInterstitial，传入Listener对象");
        // Passes interstitialId even when it was empty and initInterstitial skipped the setup.
        adManager.loadInterstitial(interstitialId);
    }

    public void showInterstitial(){
        MLog.tlog(TAG,"interstitialAd","call showInterstitial=");
        adManager.showInterstitial(interstitialId);
    }

    public boolean isInterstitialReady(){
        MLog.tlog(TAG,"interstitialAd","call isInterstitialReady");
        return adManager.isInterstitialReady(interstitialId);
    }

    public void closeInterstitial(){
        MLog.tlog(TAG,"interstitialAd","call closeInterstitial");
        adManager.closeInterstitial(interstitialId);
    }

    public void destoryInterstitial(){
        MLog.tlog(TAG,"interstitialAd","call destoryInterstitial");
        adManager.destoryInterstitial(interstitialId);
    }

    public void initReward(MsRewardListener rewardListener) {
        MLog.tlog(TAG,"rewardAd","call initReward");
        if (!isInit){
            init();
        }

        if (!TextUtils.isEmpty(rewardId)){
            adManager.setRewardListener(rewardListener);
            adManager.initReward(rewardId);
        }

    }

    public void loadReward(){
        MLog.tlog(TAG,"rewardAd","call loadReward");
        MLog.tlog(TAG,"rewardAd","load 之前需调用 initReward，传入Listener对象");
        adManager.loadReward(rewardId);
    }

    public void showReward(){
        MLog.tlog(TAG,"rewardAd","call showReward");
        adManager.showReward(rewardId);
    }

    public boolean isRewardReady(){
        MLog.tlog(TAG,"rewardAd","call isRewardReady");
        return adManager.isRewardReady(rewardId);

    }


    //native
    public void loadNative(String tag,MsNativeListener nativeAdListener){
        bgcolor=true;
        // Defaults: match_parent width, wrap_content height, centre gravity, 10 on every margin,
        // with the background flag turned on.
        loadNative(tag,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER,10,10,10,10,nativeAdListener);
    }

    /**
     * gravity is a double here, so the int Gravity constant from the short overload is widened on
     * the way in.
     */
    public void loadNative(String tag,int width,int height,double gravity,int marginTop,int marginBottom,int marginLeft,int marginRight,MsNativeListener nativeAdListener){
        MLog.tlog(TAG,"nativeAd","call loadNative tag:"+tag);
        // A tag already marked as loading returns at once, with no init and no listener call.
        if (isLoading.containsKey(tag)&&isLoading.get(tag)){
            MLog.tlog("nativeAd","infor loadNative ad isLoading tag:"+tag);
            return;
        }else {
            if (!isInit){
                init();
            }
            try {
                // Expects nativeJson shaped like {"a":{"id":"x1","useTemplate":false}}: for tag
                // "a" this loads unit x1 as a non-template ad. A missing tag, id or useTemplate
                // key throws JSONException and is logged as not found; an empty id returns
                // quietly.
                JSONObject tagJson = nativeJson.getJSONObject(tag);
                if (TextUtils.isEmpty(tagJson.getString("id"))){
                    return;
                }else{
                    // Marks the tag as not yet reloaded in the shared TimerUtils map before the
                    // load starts.
                    TimerUtils.isNativeReloaded.put(tag,false);
                    adManager.loadNative(tagJson.getString("id"),tag,tagJson.getBoolean("useTemplate"),width,height,gravity,bgcolor,marginTop,marginBottom,marginLeft,marginRight,nativeAdListener);
                    bgcolor=false;
                }

            }catch (JSONException e){
                MLog.tlog("nativeAd","nativeId not find in json tag:"+tag);
            }



        }

    }

    public void showNative(String tag){
        MLog.tlog(TAG,"nativeAd","call showNative");
        try {
            // useTemplate tells AdManager which native path the tag uses. Any exception, including
            // a missing tag or a null nativeJson before init(), is swallowed, so nothing is shown
            // and nothing is logged.
            JSONObject tagJson = nativeJson.getJSONObject(tag);
            adManager.showNative(tag,tagJson.getBoolean("useTemplate"));
        }catch (Exception e){

        }

    }

    public boolean isNativeReady(String tag){
        MLog.tlog(TAG,"nativeAd","call isNativeReady ");
        try {
            JSONObject tagJson = nativeJson.getJSONObject(tag);
            // Returns false when the tag is not in nativeJson, lacks useTemplate, or any other
            // exception occurs.
            return adManager.isNativeReady(tag,tagJson.getBoolean("useTemplate"));
        }catch (Exception e){
        }
        return false;
    }

    public void destoryNative(String tag){
        MLog.tlog(TAG,"nativeAd","call destoryNative ");
        try {
            // Same lookup as showNative; a failure ends silently and leaves the ad as it was.
            JSONObject tagJson = nativeJson.getJSONObject(tag);
            adManager.destoryNative(tag,tagJson.getBoolean("useTemplate"));
        }catch (Exception e){

        }
    }
}
