/*
 * Plays a two-stage Lottie download animation and tells one listener when it is done. The
 * constructor sets up both stages. The first drives frames 0 to 49 over a random 2 to 3 seconds,
 * and its end starts the second, which drives frames 49 to 72 over one second. The caller must
 * start progressAnimator; the view never starts it. The listener, if set, is called 100 ms after
 * the second stage ends, and detaching clears it.
 */
package com.in.lite.web.app.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.in.lite.web.app.browser.R;
import com.in.lite.web.app.browser.SdkLevels;

import java.util.Random;

public class DownloadLoadingView extends FrameLayout {
    private static final String TAG = "DownloadLoadingView";
    /**
     * Package-visible so the caller can start the sequence; when it ends it chains into
     * finishAnimator.
     */
    ValueAnimator progressAnimator;
    LottieAnimationView animationView;
    private ValueAnimator finishAnimator;
    private int progress;
    private OnDownloadListener listener;

    public interface OnDownloadListener {
        void onDownloadFinished();
    }

    public DownloadLoadingView(Context context) {
        super(context, null, 0);
        animationView = (LottieAnimationView) LayoutInflater.from(context).inflate(R.layout.layout_download, this, false);
        animationView.setAnimation(SdkLevels.LOLLIPOP_OR_LATER ? R.raw.download_21 : R.raw.download);
        addView(animationView);
        // An empty click listener makes this view clickable, so taps stop here and do not reach
        // the views below.
        setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
            }
        });
        // Random duration between 2 and 3 seconds for the first part of the animation.
        int random = new Random().nextInt(1000) + 2000;
        progressAnimator = ValueAnimator.ofInt(0, 49);
        // nextInt(1000) gives 0 to 999, so the first stage lasts 2000 to 2999 ms.
        progressAnimator.setDuration(random);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                // Dividing the frame by 72 maps it to Lottie's 0 to 1 range. For example, frame 49
                // gives about 0.68, so the first stage covers roughly two thirds of the animation.
                animationView.setProgress(progress / 72.0f);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                // Starting the second stage from this end callback keeps the stages in order. The
                // field is assigned further down the constructor, before either animator can run.
                finishAnimator.start();
            }
        });
        finishAnimator = ValueAnimator.ofInt(49, 72);
        finishAnimator.setDuration(1000);
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                animationView.setProgress(progress / 72.0f);
            }
        });
        finishAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                // The listener is called 100 ms after the last frame is set; posting on the view
                // runs the call on the UI thread.
                postDelayed(new Runnable() {
                    public final void run() {
                        if (listener != null) {
                            listener.onDownloadFinished();
                        }
                    }
                }, 100);
            }
        });
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is cleared before the animators are ended. The delayed callback checks the
        // listener, so it does nothing once the view is detached.
        listener = null;
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.end();
                progressAnimator = null;
            }
        }
        if (finishAnimator != null) {
            if (finishAnimator.isRunning()) {
                finishAnimator.end();
                finishAnimator = null;
            }
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        listener = downloadListener;
    }
}
