// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): request settings of a load.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Sizes are in pixels. The containers are where banner and template ads put their views.
 */
public class MMAdConfig {
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount = 1;
    public int rewardCount;
    public boolean supportDeeplink;

    private ViewGroup bannerContainer;
    private ViewGroup templateContainer;
    private Activity bannerActivity;
    private Activity feedActivity;
    private Activity rewardVideoActivity;
    private Activity insertActivity;

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setTemplateContainer(ViewGroup templateContainer) {
        this.templateContainer = templateContainer;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }

    public void setBannerActivity(Activity bannerActivity) {
        this.bannerActivity = bannerActivity;
    }

    public void setFeedActivity(Activity feedActivity) {
        this.feedActivity = feedActivity;
    }

    public void setRewardVideoActivity(Activity rewardVideoActivity) {
        this.rewardVideoActivity = rewardVideoActivity;
    }

    public void setInsertActivity(Activity insertActivity) {
        this.insertActivity = insertActivity;
    }
}
