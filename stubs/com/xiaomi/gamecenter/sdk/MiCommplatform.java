// Stand-in for the Xiaomi game center SDK's sign-in (not served by any registry): no account
// service; a login answers code 0 with a new account unless a test set another code.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

public class MiCommplatform {
    private static MiCommplatform instance;
    private static int nextLoginCode = 0;
    private boolean userAgreed = false;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** For tests: the code the next login answers. */
    public static void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = nextLoginCode;
        nextLoginCode = 0;
        final MiAccountInfo account = code == 0 ? new MiAccountInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString()) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }
}
