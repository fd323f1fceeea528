/*
 * Application subclass that installs MultiDex as soon as its base context is attached. On creation
 * it stores itself in a static field, so code without a context of its own, such as getPoints in
 * MainActivity, can reach the application context.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class Aplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/welrevia/mp3downloadapp/musicdownloader/Aplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // The field stays null until this line runs.
        appContext = this;
    }
}
