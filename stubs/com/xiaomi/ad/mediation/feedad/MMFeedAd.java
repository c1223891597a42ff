// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): a loaded feed ad.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * A feed ad the caller renders itself. Its icon and image are a placeholder PNG shipped next to
 * this class, copied into the cache dir and given as a file:// URL that is each ad's own, as a
 * real ad's image URL is.
 */
public class MMFeedAd {
    private static final int PATTERN_TYPE_IMAGE = 2;
    private static final String PLACEHOLDER = "placeholder.png";
    private static final long SHOWN_CHECK_INTERVAL_MS = 100;
    private static int adCount = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MMAdImage image;
    private Runnable shownCheck;
    private boolean shownReported = false;
    private boolean destroyed = false;

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    /**
     * Video callbacks; the callers pass null and use none.
     */
    public interface FeedAdVideoListener {
    }

    MMFeedAd(Context context) {
        String url = placeholderUrl(context);
        image = new MMAdImage(url.isEmpty() ? url : url + "?ad=" + (++adCount));
    }

    /**
     * These texts are fixed here for every ad, while a feed ad from the real SDK gives the title,
     * description, brand and button text of the ad it served.
     */
    public String getTitle() {
        return "Feed ad";
    }

    public String getDescription() {
        return "Stand-in feed ad";
    }

    public String getBrand() {
        return "Xiaomi";
    }

    public String getCTAText() {
        return "Open";
    }

    public MMAdImage getIcon() {
        return image;
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(image);
    }

    public int getPatternType() {
        return PATTERN_TYPE_IMAGE;
    }

    public View getVideoView(Context context) {
        return new View(context);
    }

    /**
     * Reports clicks on the clickable and call-to-action views, and reports shown once, when
     * customView is attached to a window and shown. adContainer and layoutParams are not used.
     */
    public void registerView(Context context, ViewGroup adContainer, View customView, List<View> clickableViews,
                             List<View> ctaViews, ViewGroup.LayoutParams layoutParams,
                             FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        stopShownCheck();
        destroyed = false;
        View.OnClickListener onClick = v -> {
            if (!destroyed && listener != null) {
                listener.onAdClicked(this);
            }
        };
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(onClick);
            }
        }
        if (ctaViews != null) {
            for (View view : ctaViews) {
                view.setOnClickListener(onClick);
            }
        }
        if (shownReported || customView == null) {
            return;
        }
        shownCheck = new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (customView.isAttachedToWindow() && customView.isShown()) {
                    shownCheck = null;
                    shownReported = true;
                    if (listener != null) {
                        listener.onAdShown(MMFeedAd.this);
                    }
                } else {
                    handler.postDelayed(this, SHOWN_CHECK_INTERVAL_MS);
                }
            }
        };
        handler.post(shownCheck);
    }

    public void destroy() {
        destroyed = true;
        stopShownCheck();
    }

    private void stopShownCheck() {
        if (shownCheck != null) {
            handler.removeCallbacks(shownCheck);
            shownCheck = null;
        }
    }

    /**
     * Copies the placeholder PNG into the cache dir once and returns its file:// URL, or "" when
     * it cannot be copied.
     */
    private static String placeholderUrl(Context context) {
        File file = new File(context.getCacheDir(), "mmadfeed_" + PLACEHOLDER);
        if (!file.isFile() || file.length() == 0) {
            try (InputStream in = MMFeedAd.class.getResourceAsStream(PLACEHOLDER)) {
                if (in == null) {
                    return "";
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                return "";
            }
        }
        return Uri.fromFile(file).toString();
    }
}
