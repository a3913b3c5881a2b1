/*
 * Keeps the application context in a static field, set in onCreate, so other code can reach it;
 * vector drawables from resources are enabled once when the class loads.
 */
package com.in.lite.web.app.browser;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

public class CustomApplication extends Application {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
