/*
 * Reads boolean flags from the private shared-preferences file named default, using the
 * application context captured when the single instance is built.
 */
package com.in.lite.web.app.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.in.lite.web.app.browser.CustomApplication;

public final class AppPreferences {

    public Context context;

    public AppPreferences() {
        context = CustomApplication.getAppContext();
    }

    public static final class Instance {
        private static AppPreferences instance = new AppPreferences();

        public static AppPreferences getInstance() {
            return instance;
        }
    }

    /**
     * Returns false when the key was never stored.
     */
    public final boolean getFlag(final String key) {
        SharedPreferences sp = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

}
