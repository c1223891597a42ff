package com.lantavan.unitybridge;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityPlugins {
    /**
     * The activity the Unity player runs in.
     */
    public static Activity getActivity() {
        // Read on each call, so it follows whatever activity UnityPlayer holds now.
        return UnityPlayer.currentActivity;
    }
}
