/*
 * Sets up app-wide startup state. initSdks runs in the main process only: it starts analytics, the
 * remote config fetch and attribution tracking, then loads purchase flags and version history from
 * preferences into AppState. initAdConfig turns remote config values into the AppState ad switches
 * and the interstitial interval, and it fills launchCount only while that is still -1.
 * resumeAnalytics is meant for each activity resume.
 */
package com.ixtafen.learn_to_draw.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.analytics_umeng.remoteconfig.ConfigEntry;
import com.ixtafen.analytics_umeng.remoteconfig.RemoteConfigHelper;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AppInitializer {

    /**
     * A missing or non-numeric "show_all_ad_bellow_version_code" makes parseInt throw, which
     * leaves hideAdVersion at 0, so the version override below applies only when the remote value
     * parses.
     */
    public static void initAdConfig(Context ctx) {
        int hideAdVersion = 0;
        try {
            hideAdVersion = Integer.parseInt(RemoteConfigHelper.INSTANCE.getConfigValue("show_all_ad_bellow_version_code"));
        } catch (NumberFormatException ignored) {
        }

        // If the package lookup fails, versionCode stays 0, so any positive hideAdVersion forces
        // banner and list ads on.
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // -1 means no value is stored yet. The remote "unlock_all" flag is then mapped to 1 or 0
        // and saved under the same key for later launches.
        if (AppState.launchCount == -1) {
            AppState.launchCount = "1".equals(RemoteConfigHelper.INSTANCE.getConfigValue("unlock_all")) ? 1 : 0;
            PrefsHelper.putInt(ctx, "unlock_all", AppState.launchCount);
        }
        // Video ads stay on unless the remote value is exactly "0", so a missing value keeps them
        // on.
        AppState.videoAdOn = !"0".equals(RemoteConfigHelper.INSTANCE.getConfigValue("switch_video_ad"));
        // Example: a remote value of 120 with an installed versionCode of 100 forces banner and
        // list ads on, and the master and per-type switches are ignored. At 120 or above, the
        // switches decide. This branch leaves interstitialBlocked as it was.
        if (hideAdVersion > versionCode) {
            AppState.bannerAdOff = false;
            AppState.listAdOff = false;
        } else if ("0".equals(RemoteConfigHelper.INSTANCE.getConfigValue("switch_master_ad"))) {
            AppState.interstitialBlocked = true;
            AppState.bannerAdOff = true;
            AppState.listAdOff = true;
        } else {
            AppState.bannerAdOff = "0".equals(RemoteConfigHelper.INSTANCE.getConfigValue("switch_banner_ad"));
            AppState.listAdOff = "0".equals(RemoteConfigHelper.INSTANCE.getConfigValue("switch_list_ad"));
        }
        // Any failure, including a missing value, falls back to 30.
        try{
            AppState.interstitialIntervalSeconds = Integer.parseInt(RemoteConfigHelper.INSTANCE.getConfigValue("interstitial_ad"));
        } catch (Exception e){
            AppState.interstitialIntervalSeconds = 30;
        }
    }

    /**
     * Processes other than the main one return at once, so SDKs and state are set up only once.
     * defaultChannel is not read.
     */
    public static void initSdks(MyApplication app, String defaultChannel) {
        if (!isMainProcess(app)) {
            return;
        }
        // ImageLoader.getInstance builds its loader from MyApplication.getInstance, so this must
        // be set before any image is loaded.
        MyApplication.setInstance(app);
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, null);
        RemoteConfigHelper.INSTANCE.fetchConfigs(new ConfigEntry[0], null, false, null);

        AdjustConfig config = new AdjustConfig(app, app.getString(R.string.adjust_token), "production");
        Adjust.onCreate(config);



        // Purchase flags default to false when they were never stored.
        SharedPreferences preferences = PrefsHelper.getPreferences(app);
        AppState.noAdPurchased = preferences.getBoolean("noAD", false);
        AppState.vipPurchased = preferences.getBoolean("family_ctrl", false);
        AppState.launchCount = preferences.getInt("unlock_all", -1);AppState.launchCount = 1;

        int versionCode = AppInfo.getVersionCode(app, app.getPackageName());
        AppState.channel = AppInfo.getChannel(app, app.getPackageName());
        // currentVersion is the version seen on the last launch. firstVersion is the version
        // recorded when an upgrade or install first found none stored.
        int bindVersion = preferences.getInt("currentVersion", 0);
        int firstVer = preferences.getInt("firstVersion", 0);
        // Example: a fresh install of version 5 has bindVersion 0 and firstVer 0, so it stores
        // firstVersion 5 and currentVersion 5. An update to 6 keeps firstVersion 5 and sets
        // currentVersion 6. A downgrade rewrites currentVersion but never sets firstVersion.
        if (versionCode != bindVersion) {
            if (versionCode > bindVersion && firstVer == 0) {
                firstVer = versionCode;
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("firstVersion", firstVer);
            edit.putInt("currentVersion", versionCode);
            // commit writes synchronously, so the values are on disk before AppState is filled.
            edit.commit();
        }
        AppState.firstVersion = firstVer;
        AppState.currentVersion = versionCode;
    }

    public static void resumeAnalytics(Activity ctx) {
        // Analytics debug mode follows the build type: on for non-release builds.
        boolean isDebug = !AppInfo.isReleaseBuild(ctx);
        MobclickAgent.setDebugMode(isDebug);
        MobclickAgent.onResume(ctx);
    }

    /**
     * Finds the entry for this pid among the running processes. The main process is the one whose
     * name equals the package name. If no entry matches, the result is false and initSdks skips
     * all setup.
     */
    private static boolean isMainProcess(Context ctx) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return ctx.getPackageName().equals(process.processName);
            }
        }
        return false;
    }
}
