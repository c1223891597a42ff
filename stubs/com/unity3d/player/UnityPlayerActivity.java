// Stand-in for the Unity player's game activity (an engine, not rebuilt): a plain screen that
// makes itself the current activity, as the game's scripts see it.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity shows the player view, and that view sets currentActivity; this stub
        // shows a blank black view and sets currentActivity itself.
        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        UnityPlayer.currentActivity = this;
    }
}
