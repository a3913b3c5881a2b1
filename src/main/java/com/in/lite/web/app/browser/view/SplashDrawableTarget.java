/*
 * A Glide target for a loaded image. It shows the image in the wrapped image view, then stores it
 * as the splash view's drawable together with the colour given at construction. Finally it
 * reapplies the splash view's image and background.
 */
package com.in.lite.web.app.browser.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class SplashDrawableTarget extends DrawableImageViewTarget {
    final int color;
    final LiteAppSplashView splashView;

    public SplashDrawableTarget(final LiteAppSplashView splashView, ImageView view, final int color) {
        super(view);
        this.splashView = splashView;
        this.color = color;
    }

    /**
     * The resource becomes the splash image, shown with the colour given
     * at construction.
     */
    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
        // The superclass puts the drawable on the wrapped view first.
        super.onResourceReady(resource, glideAnimation);
        splashView.splashDrawable = resource;
        splashView.backgroundColor = color;
        splashView.updateBackground();
    }
}
