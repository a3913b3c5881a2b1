/*
 * Base activity that draws content under a transparent status bar and fills that space with a
 * colored placeholder view. setContentView wraps each layout in a vertical container whose first
 * child is the placeholder, sized to the status bar height, and setStatusBarBackground then colors
 * it. setStatusBarBackground must be called after setContentView, since the placeholder is only
 * found there.
 */
package com.in.lite.web.app.browser;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.in.lite.web.app.browser.util.TaskShortcutUtils;

public class ImmersiveBaseActivity extends AppCompatActivity {

    private View statusBarPlaceholder;

    /**
     * Style 1 asks for dark status bar icons on M and later and a translucent black bar on
     * Lollipop; any other value leaves the bar transparent. Before Lollipop only the layout flags
     * are set.
     */
    private void applyImmersiveFlags(int style) {
        int systemUiVisibilityFlags;
        if (SdkLevels.MARSHMALLOW_OR_LATER) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            boolean isDark = style == 1;
            systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isDark) {
                systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (SdkLevels.LOLLIPOP_OR_LATER) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (style == 1) {
                // Alpha 0x33 out of 255 gives a black tint of about 20 percent opacity.
                getWindow().setStatusBarColor(Color.argb(0x33, 0x00, 0x00, 0x00));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
    }

    public final void setStatusBarBackground(int color) {
        applyImmersiveFlags(1);
        statusBarPlaceholder.setBackgroundColor(color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveFlags(0);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_immersive, null);
        super.setContentView(layout);
        this.statusBarPlaceholder = layout.findViewById(R.id.view_statusbar_placeholder);
        layout.addView(LayoutInflater.from(this).inflate(layoutResID, layout, false));
        // Matching the status bar height keeps the added content just below the bar while the
        // window draws under it.
        statusBarPlaceholder.getLayoutParams().height = TaskShortcutUtils.getStatusBarHeight(this);
    }
}
