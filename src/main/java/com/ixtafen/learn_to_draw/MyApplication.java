/*
 * Application entry point that starts SDKs, ad configuration, attribution tracking and the local
 * database in a fixed order. onCreate runs the SafeDK hook first and then safedkOnCreate. That
 * method calls the real Application.onCreate through superOnCreate before any other step. The
 * lifecycle tracker forwards resume and pause of the app's own activities to Adjust, and
 * getDaoSession exposes the session opened in the last step.
 */
package com.ixtafen.learn_to_draw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.ixtafen.analytics_umeng.remoteconfig.RemoteConfigHelper;
import com.ixtafen.learn_to_draw.dao.DaoMaster;
import com.ixtafen.learn_to_draw.dao.DaoSession;
import com.ixtafen.learn_to_draw.db.DbOpenHelper;
import com.ixtafen.learn_to_draw.util.AppInitializer;
import com.ixtafen.nativead.NativeAdManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }
    public static void setInstance(MyApplication instance) {
        MyApplication.instance = instance;
    }
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase database;
    /**
     * Opens the cross_stitch database for writing and builds the DAO session on it; getDaoSession
     * returns null until this has run.
     */
    private void initDatabase(){
        DbOpenHelper openHelper = new DbOpenHelper(this, "cross_stitch", null);
        database = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ixtafen/learn_to_draw/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedkOnCreate(this);
    }

    // Actual application start-up, invoked after the SafeDK hooks
    public static void safedkOnCreate(MyApplication app) {
        app.superOnCreate();
        // Stored before SDK set-up, so code run by initSdks can already read the package name from
        // AppState.
        AppState.packageName = app.getPackageName();
        // The native ad manager reads its settings through the remote config lookup from this
        // point on.
        NativeAdManager.setConfigProvider(RemoteConfigHelper.INSTANCE::getConfigValue);
        app.registerActivityLifecycleCallbacks(app.new ActivityLifecycleTracker());
        AppInitializer.initSdks(app, app.getClass().getPackage().getName());
        // Opened last, so the database is not ready while the steps above run.
        app.initDatabase();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only classes in the app's activity package count; resume and pause of any other
            // activity are ignored.
            if (activity.getClass().getName().startsWith("com.ixtafen.learn_to_draw.activity")) {
                Adjust.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass().getName().startsWith("com.ixtafen.learn_to_draw.activity")) {
                Adjust.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both the AndroidX and the older support-library MultiDex installers run, after the base
        // context is attached.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Lets the static safedkOnCreate call Application.onCreate, which a static method cannot reach
     * with super.
     */
    private void superOnCreate() {
        super.onCreate();
    }
}
