/*
 * Version flags for Android API levels, each computed once when the class loads by comparing the
 * running device's SDK level with the named release.
 */
package com.in.lite.web.app.browser;

import android.os.Build;

public final class SdkLevels {
    public static final boolean PIE_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean MARSHMALLOW_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean KITKAT_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
}
