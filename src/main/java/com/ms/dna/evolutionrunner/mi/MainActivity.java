/*
 * Gates game entry behind a privacy prompt, then runs permission requests, analytics setup and
 * platform login before opening the game screen. On consent, onCreate's listener tells
 * MiCommplatform the user agreed, starts the PermissionHelper request, initializes SolarEngine and
 * then calls initMinds. PermissionHelper reports back through requestPermissionsSuccess or
 * requestPermissionsFail, and both call requestToLogin, so login starts whether or not the
 * permissions were granted. Login code 0 opens the game activity and finishes this one, -18006
 * only logs, and every other code ends the process.
 */
package com.ms.dna.evolutionrunner.mi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lantavan.base.MyApplicationManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.utils.permission.PermissionHelper;
import com.lantavan.sdk.utils.permission.PermissionInterface;
import com.lantavan.utils.MLog;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MainActivity extends Activity implements PermissionInterface {
    public static final String TAG = MainActivity.class.getName();
    private PermissionHelper mPermissionHelper;

    public MainActivity() {
        // The helper is built with this activity as both its host and its PermissionInterface
        // callback.
        mPermissionHelper = new PermissionHelper(this, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ms.dna.evolutionrunner.R.layout.activity_main);

        final MSettings mSettings = MSettings.getInstance();
        LantaVanSDK.showPrivacy(this, new PrivacyListener() {
            @Override
            public void onConsent() {
                MLog.tlog("showPrivacy onConsent");
                MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
                mPermissionHelper.requestPermissions();


                // Analytics setup is wrapped so any exception is only logged and initMinds below
                // still runs.
                try {
                    SolarEngineConfig solarEngineConfig;
                    // Both branches request manual install tracking, and debug mode only adds
                    // withDebug to the builder.
                    if(mSettings.isDebugMode()){
                        solarEngineConfig = new SolarEngineConfig.Builder().withDebug().withTrackInstallEventManually().build();
                    }else {
                        solarEngineConfig = new SolarEngineConfig.Builder().withTrackInstallEventManually().build();
                    }

                    // The channel super property is set on the manager before initialize is called
                    // with the key, user id and config.
                    SolarEngineManager.getInstance().setSuperProperties(getApplicationContext(), "_channel", mSettings.getChannel());
                    //ReLi
                    SolarEngineManager.getInstance().initialize(getApplicationContext(), mSettings.getReli_appkey(), mSettings.getReli_userId(), solarEngineConfig);

                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.tlog("ReLi sdk init error");
                }



                MyApplicationManager.getInstance().initMinds(getApplicationContext(),mSettings);
            }

            @Override
            public void onRefuse() {
                // Refusing only shows a toast, and nothing here shows the prompt again, so the
                // flow stops on this screen.
                Toast.makeText(MainActivity.this,"同意隐私协议后即可进入游戏",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (mPermissionHelper != null) {
                // forward results to PermissionHelper
                if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while handling the result is only logged.
            MLog.tlog(" mPermissionHelper == null");

        }

    }




    @Override
    public String[] getPermissions() {
        return new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
        };
    }

    @Override
    public void requestPermissionsFail() {
        MLog.elog(TAG, "requestPermissionsFail");
        // Failure still goes to login, so denied permissions never block entry.
        requestToLogin();

    }

    @Override
    public void requestPermissionsSuccess() {
        MLog.elog(TAG, "requestPermissionsSuccess");
        requestToLogin();
    }


    public void requestToLogin() {
        MiCommplatform.getInstance().miLogin(MainActivity.this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                MLog.tlog("登陆code:" + code);
                // Code 0 enters the game, -18006 only logs and leaves this activity open, and -12,
                // -102 and any other code end the process.
                switch (code) {
                    case 0: {
                        // The uid and session id are read but their values are not used.
                        accountInfo.getUid(); // 获取用户的登陆后的 UID（即用户唯一标识）
                        accountInfo.getSessionId(); // 获取用户的登陆的 Session
                        MLog.tlog("登陆成功");
                        //登陆成功进入游戏界面
                        LantaVanSDK.intentGameActivity(MainActivity.this);
                        // Finishing removes this launcher screen from the back stack after the
                        // game activity starts.
                        MainActivity.this.finish();
                    }

                    break;
                    case -12: {
                        // 取消登录
                        MLog.tlog("取消登陆，login CANCEL:" + code);
                        System.exit(0);
                    }
                    break;
                    case -102: {
                        // 登录失败
                        MLog.tlog("登陆失败，login failed:" + code);
                        System.exit(0);
                    }
                    break;
                    case -18006: {
                        MLog.tlog("login EXECUTED:" + code);
                    }
                    break;
                    default: {
                        MLog.tlog("登陆失败，login Defeated:" + code);
                        System.exit(0);
                    }
                }
            }
        });
    }


    private void relogin() {

        // Posting to the UI thread lets this run from a background callback, since miLogin is
        // given this activity.
        MainActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                requestToLogin();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public int getPermissionsRequestCode() {
        // 设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }
}
