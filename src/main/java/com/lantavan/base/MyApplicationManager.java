/*
 * Reads the shared config Properties at application start, initialises MSettings from them, works
 * out the channel, and pushes the channel, game entry class, keys and display flags into the
 * LantaVanResolver singleton. When use_HumeSDK_channel is "true", the channel comes from a
 * reflective getChannel call; otherwise it comes from the "channel" property. The platform string
 * from MSettings then decides whether initMinds runs and which callInit overload loads
 * MsApplication by name. Each step that looks up a class by name catches and logs its own failure,
 * so a missing class skips only that step.
 */
package com.lantavan.base;

import android.app.Application;
import android.content.Context;

import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.utils.MLog;
import com.lantavan.utils.PropertiesUtils;
import com.lantavan.utils.Reflect;
import com.ms.dna.evolutionrunner.mi.R;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.Properties;

public class MyApplicationManager {
    /**
     * Created lazily by getInstance and then shared by every later caller.
     */
    private static MyApplicationManager manager;
    private MSettings mSettings;



    public static  MyApplicationManager getInstance(){
        if(manager==null){
            manager = new MyApplicationManager();
        }
        return  manager;
    }


    /**
     * ctx is used only on platform "T", where it selects the Application overload of callInit;
     * every other context-taking call here gets mContext.
     */
    public void onCreate(Application ctx,Context mContext) {
        String channel = null;
        Properties properties = PropertiesUtils.getInstance().configProperties;

        mSettings =MSettings.getInstance();
        // init must run before getUmeng_appkey, setChannel and getPlatform are used below, since
        // they read the settings it fills.
        mSettings.init(properties);

        if (properties.getProperty("use_HumeSDK_channel").equals("true")) {
            try {
                Class<?> clazz = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                // getChannel(Context) is called by name, so the class does not have to be present
                // at build time; any exception falls through to the catch.
                channel = (String) Reflect.on(clazz).call("getChannel", mContext).unwrap();
            } catch (Exception e) {
                MLog.tlog("get HumeSdk channel error");
                // Falls back to the configured channel, so the entry class, resolver settings and
                // SDK init still run.
                channel = properties.getProperty("channel");
            }
        } else {
            channel = properties.getProperty("channel");
        }

        //设置游戏入口类
        try {
            // The "gfoa" property holds the fully qualified entry class name; if it is absent or
            // the class is not found, setGameClass is skipped and only an error is logged.
            Class<?> gameClass = Class.forName(properties.getProperty("gfoa"));
            LantaVanResolver.getInstance().setGameClass(gameClass);

        } catch (Exception e) {

            MLog.elog( "MainActivity onCreate: 未找到游戏入口Activity:"+properties.getProperty("gfoa"));
        }

        MLog.tlog("channel:",channel);
        // The channel is written to MSettings before the switch because initMinds reads it back
        // from there for UMConfigure.preInit.
        mSettings.setChannel(channel);
        LantaVanResolver.getInstance().setChannel(channel);
        LantaVanResolver.getInstance().setUmengKey(mSettings.getUmeng_appkey());
        LantaVanResolver.getInstance().setAliyunAppCode(properties.getProperty("aliyun_code"));
        // Boolean.valueOf gives true only for "true" in any letter case, so a missing or
        // misspelled property means false.
        LantaVanResolver.getInstance().setShowPrivacy(Boolean.valueOf(properties.getProperty("isShowPcy")));
        LantaVanResolver.getInstance().setRevealStatus(Boolean.valueOf(properties.getProperty("reveal_status")));
        LantaVanResolver.getInstance().setSplashLogoView(R.layout.logo_view);
        LantaVanResolver.getInstance().setGameDesc(properties.getProperty("game_desc"));
        // 初始化SDK
        try {
            // "TP", "O" and "T" run initMinds before callInit, "M" runs only callInit, and any
            // other value runs neither; "T" needs MsApplication to declare init(Application),
            // while the others need init(Context).
            switch (mSettings.getPlatform()) {
                case "TP":
                    initMinds(mContext,mSettings);
                    callInit("com.lantavan.ms.MsApplication", mContext);
                    break;
                case "O":
                    initMinds(mContext,mSettings);
                    callInit("com.lantavan.ms.MsApplication", mContext);
                    break;
                case "M":
                    callInit("com.lantavan.ms.MsApplication", mContext);
                    break;
                case "T":
                    initMinds(mContext,mSettings);
                    callInit("com.lantavan.ms.MsApplication",  ctx);
                    break;
            }
        } catch (Exception e) {
            MLog.elog("initSdk error " + e.getMessage());
        }
    }



    /**
     * Every failure inside is caught and logged, so a missing LantaVanSDK class skips the later
     * steps in this block but not callInit.
     */
    public void initMinds(Context mContext,MSettings mSettings) {
        try {
            //预初始化优化
            UMConfigure.preInit(mContext, mSettings.getUmeng_appkey(), mSettings.getChannel());
            MLog.elog("UMConfigure.preInit end ");
            Class<?> sdkClass = Class.forName("com.lantavan.sdk.LantaVanSDK");
            // initSwitch is looked up on LantaVanSDK by name and called with the context; if it
            // throws, the first-launch time is not saved and debug logging is not enabled.
            Reflect.on(sdkClass).call("initSwitch", mContext).unwrap();

            AntiAddicationReportManager.saveFirstLaucherTime(mContext);

            if(mSettings.isDebugMode()){
                UMConfigure.setLogEnabled(true);
            }

        } catch (Exception e) {
            MLog.elog("initSdk error " + e.getMessage());
        }
    }

    /**
     * Builds a fresh instance with the no-argument constructor and invokes init(Context);
     * getDeclaredMethod finds only a method declared on that class itself, not an inherited one.
     * Any exception, including one thrown inside init, is logged as "not find class".
     */
    private void callInit(String name, Context mContext) {
        try {

            Class<?> clazz = Class.forName(name);
            Object obj = clazz.newInstance();
            Method initMethod = clazz.getDeclaredMethod("init", Context.class);
            initMethod.invoke(obj, mContext);

        } catch (Exception e) {
            MLog.tlog("not find class: " + name);
            e.printStackTrace();
        }
    }

    /**
     * Java picks the overload from the argument's static type, so only the "T" branch, which
     * passes the Application, reaches this version that looks for init(Application).
     */
    private void callInit(String name, Application ctx) {
        try {

            Class<?> clazz = Class.forName(name);
            Object obj = clazz.newInstance();
            Method initMethod = clazz.getDeclaredMethod("init", Application.class);
            initMethod.invoke(obj, ctx);

        } catch (Exception e) {
            MLog.tlog("not find class: " + name);
            e.printStackTrace();
        }
    }


}
