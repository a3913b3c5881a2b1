/*
 * Shows a centred image over a solid background colour, both read from XML attributes when given,
 * and calls a listener two seconds after construction. Clicks on the view are consumed.
 * SplashDrawableTarget changes the image and colour later by writing the package fields and
 * calling updateBackground.
 */
package com.in.lite.web.app.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.in.lite.web.app.browser.R;

public class LiteAppSplashView extends RelativeLayout {

    public interface SplashListener {
        void onSplashFinished();
    }

    public AppCompatImageView imageView;
    /**
     * When null, the image view stays empty and updateBackground applies only the colour.
     */
    Drawable splashDrawable = null;
    int backgroundColor = Color.WHITE;
    private SplashListener listener;

    public LiteAppSplashView(Context context) {
        this(context, null);
    }

    public LiteAppSplashView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        // Swallows clicks so they do not reach the views underneath the splash.
        setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
            }
        });
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LiteAppSplashView);
            // Values are read by styleable index. Without attributes, the defaults of no image and
            // white stay.
            splashDrawable = arr.getDrawable(1);
            backgroundColor = arr.getColor(0, Color.WHITE);
            arr.recycle();
        }
        imageView = new AppCompatImageView(context);
        int width = (int) getResources().getDimension(R.dimen.lite_app_splash_width);
        int height = (int) getResources().getDimension(R.dimen.lite_app_splash_height);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        addView(imageView);
        updateBackground();
        // The timer starts at construction and does not depend on attachment. new Handler() binds
        // to the constructing thread's Looper. The callback fires once, so a listener set after
        // two seconds is never called.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                if (listener != null) {
                    listener.onSplashFinished();
                }
            }
        }, 2000);
    }

    /**
     * Package-visible so SplashDrawableTarget can reapply the fields after changing them. A null
     * drawable leaves the current image in place.
     */
    final void updateBackground() {
        if (splashDrawable != null) {
            imageView.setImageDrawable(splashDrawable);
        }
        setBackgroundColor(backgroundColor);
    }

    /**
     * Replaces any earlier listener. It must be set within two seconds of construction to be
     * called.
     */
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }
}
