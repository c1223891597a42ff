/*
 * An immutable holder of one native load's layout values and its listener, all set in the
 * constructor and read through getters.
 */
package com.lantavan.ms;

import com.lantavan.impl.listener.MsNativeListener;

/**
 * Arguments of a tag's first native load, kept so the tag can be loaded again without them.
 */
public class NativeCfg {
    private int width;
    private int height;
    private String unitid;
    /**
     * Kept as a double to match the gravity parameter of the adapter's native load methods.
     */
    private double gravity;
    private boolean bgcolor;
    private int margeTop;
    private int margeBotom;
    private int margeLeft;
    private int margeRight;
    /**
     * A reference to the caller's listener, so whoever reads the config gets the same callbacks.
     */
    private MsNativeListener adListener;

    /**
     * The parameter order is width, height, unit id, gravity, and so on;
     * AbstractADAdapter.loadNative puts the unit id and tag first, so a caller copying arguments
     * across must reorder them.
     */
    public NativeCfg(int width, int height, String unitid, double gravity, boolean bgcolor, int margeTop, int margeBotom, int margeLeft, int margeRight, MsNativeListener adListener) {
        this.width = width;
        this.height = height;
        this.unitid = unitid;
        this.gravity = gravity;
        this.bgcolor = bgcolor;
        this.margeTop = margeTop;
        this.margeBotom = margeBotom;
        this.margeLeft = margeLeft;
        this.margeRight = margeRight;
        this.adListener = adListener;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUnitid() {
        return unitid;
    }

    public double getGravity() {
        return gravity;
    }

    public boolean isBgcolor() {
        return bgcolor;
    }

    public int getMargeTop() {
        return margeTop;
    }

    public int getMargeBotom() {
        return margeBotom;
    }

    public int getMargeLeft() {
        return margeLeft;
    }

    public int getMargeRight() {
        return margeRight;
    }

    public MsNativeListener getAdListener() {
        return adListener;
    }
}
