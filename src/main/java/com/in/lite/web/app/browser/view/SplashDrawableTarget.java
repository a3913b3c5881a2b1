package com.in.lite.web.app.browser.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.f.a.d;
import com.bumptech.glide.f.b.b;

public final class SplashDrawableTarget extends d {
    final int color;
    final LiteAppSplashView splashView;

    public SplashDrawableTarget(final LiteAppSplashView splashView, ImageView view, final int color) {
        super(view);
        this.splashView = splashView;
        this.color = color;
    }

    /**
     * The resource is cast to Drawable. It becomes the splash image, shown with the colour given
     * at construction.
     */
    public final void a(Object resource, b glideAnimation) {
        super.a((Drawable) resource, glideAnimation);
        splashView.backgroundDrawable = (Drawable) resource;
        splashView.backgroundColor = color;
        splashView.updateBackground();
    }
}
