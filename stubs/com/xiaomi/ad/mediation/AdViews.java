// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): the plain view of a shown ad.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One shown ad view: a title in the middle and a close control in the top-end corner. A full-screen
 * one is white with a "关闭" control, any other light grey with a "×" control.
 */
public final class AdViews {
    private ViewGroup parent;
    private FrameLayout view;

    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Replaces the view shown before with a new one in parent; its close control takes it down
     * and then runs onClose. Returns the title.
     */
    public TextView show(Context context, ViewGroup parent, ViewGroup.LayoutParams params, boolean fullScreen,
            String text, int textSize, Runnable onClick, Runnable onClose) {
        remove();
        view = new FrameLayout(context);
        view.setBackgroundColor(fullScreen ? Color.WHITE : Color.rgb(0xF5, 0xF5, 0xF5));
        view.setOnClickListener(v -> onClick.run());

        TextView title = new TextView(context);
        title.setText(text);
        title.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        title.setTextSize(textSize);
        title.setGravity(Gravity.CENTER);
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText(fullScreen ? "关闭" : "×");
        close.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        close.setTextSize(fullScreen ? 18 : 20);
        int side = fullScreen ? 32 : 16, top = fullScreen ? 32 : 0;
        close.setPadding(side, top, side, top);
        close.setOnClickListener(v -> {
            remove();
            onClose.run();
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        this.parent = parent;
        parent.addView(view, params);
        return title;
    }

    public void remove() {
        if (view != null) {
            parent.removeView(view);
            view = null;
            parent = null;
        }
    }
}
