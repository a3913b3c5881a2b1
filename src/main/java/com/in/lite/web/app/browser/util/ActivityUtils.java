package com.in.lite.web.app.browser.util;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public final class ActivityUtils {

    /**
     * The content FrameLayout (android.R.id.content) of the activity that the context belongs to.
     * Views added to it draw over the whole activity content.
     */
    public static ViewGroup getRootView(Context context) {
        return ((Activity) context).findViewById(android.R.id.content);
    }
}
