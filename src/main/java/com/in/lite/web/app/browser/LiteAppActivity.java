/*
 * Shows one stored lite app, looked up by the id in the intent, as a full-screen web page.
 * onCreate colors the status bar and the task's recents entry with the app's primary color,
 * configures and loads the WebView, and lays a splash view over it. The splash is removed when the
 * page finishes loading or when the splash reports it is done, whichever comes first. Load errors
 * while offline swap the WebView for an error layout. The lifecycle methods forward pause, resume
 * and back navigation to the WebView and destroy it on exit.
 */
package com.in.lite.web.app.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.reposity.model.LiteApp;
import com.in.lite.web.app.browser.util.TaskShortcutUtils;
import com.in.lite.web.app.browser.view.LiteAppSplashView;
import com.in.lite.web.app.browser.view.SplashDrawableTarget;

public class LiteAppActivity extends ImmersiveBaseActivity {

    static final String TAG = LiteAppActivity.class.getSimpleName();

    ViewGroup rootView;
    WebView webView;
    View errorLayout;
    LiteAppSplashView splashView;
    private WebSettings webSettings;
    private LiteApp liteApp;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_app);
        Intent intent = getIntent();
        // A missing or empty id falls back to a fixed default id, the same one SplashActivity
        // uses.
        String liteAppId = intent.getStringExtra("intent_extra_liteapp_id");
        if (TextUtils.isEmpty(liteAppId)) {
            liteAppId = "QLTwDBmXJAzUj7CVbr";
        }
        liteApp = LiteAppDao.getInstance().getById(liteAppId);
        // An id with no stored app ends the activity before any view or WebView setup, so webView
        // stays null; onDestroy checks for that.
        if (liteApp == null) {
            finish();
            return;
        }
        // An empty color means white, and so does a string that Color.parseColor does not
        // recognize, such as short hex.
        int primaryColor;
        try {
            primaryColor = TextUtils.isEmpty(liteApp.getPrimaryColor()) ? Color.WHITE : Color.parseColor(liteApp.getPrimaryColor());
        } catch (IllegalArgumentException e) {
            primaryColor = Color.WHITE;
        }
        // setContentView must run first, because this colors the placeholder it creates.
        setStatusBarBackground(primaryColor);

        // The splash icon is preferred for the recents entry; without one the regular icon is
        // used.
        String iconUrlString = TextUtils.isEmpty(liteApp.getSplashIcon()) ? liteApp.getIcon() : liteApp.getSplashIcon();
        // Copied into a final local so the anonymous target can read it.
        final int color = primaryColor;
        Glide.with(this).asBitmap()
                .load(iconUrlString)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Sets the label, bitmap and primary color on this task's recents entry
                        // once the image has loaded; if loading fails, nothing is set.
                        TaskShortcutUtils.setTaskDescription(LiteAppActivity.this, liteApp.getLabel(), resource, color);
                    }
                });


        rootView = findViewById(R.id.root_view);
        webView = findViewById(R.id.webview);
        errorLayout = findViewById(R.id.rl_error_layout);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setAllowContentAccess(true);  // 是否允许WebView使用ContentProvider
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setAllowFileAccessFromFileURLs(false); // 不允许通过文件url加载的Javascript访问其他的文件
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //设置缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath() + "/webCache/");
        // Online, pages load normally; offline, only cached responses are used, so a page that was
        // never cached fails. The network is checked only once, here, so the mode does not follow
        // later changes in connectivity.
        if (TaskShortcutUtils.isNetworkAvailable()) {//有网
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        webSettings.setSaveFormData(true);

        webView.loadUrl(liteApp.getUrl());

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// use current opened web page
                return true;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";

                }
            }
        });

        // This client hides the splash once a page finishes, shows the error layout when a load
        // fails while offline, and cancels pages with certificate errors.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Either this callback or the splash listener may run first; clearing the field
                // makes sure the view is removed only once and the later caller does nothing.
                if (splashView != null) {
                    rootView.removeView(splashView);
                    splashView = null;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older callback acts only below M and the newer one only on M and later, so
                // each error is handled by just one of them.
                if (!SdkLevels.MARSHMALLOW_OR_LATER) {
                    Log.d(TAG, "onReceivedError: less M errorCode = " + errorCode);
                    // 是否有网络
                    if (!TaskShortcutUtils.isNetworkAvailable()) {
                        // Only offline failures swap in the error layout; other failures leave the
                        // WebView's own error page in place.
                        webView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (SdkLevels.MARSHMALLOW_OR_LATER) {
                    Log.d(TAG, "onReceivedError: least M ErrorCode = " + error.getErrorCode());
                    // 是否有网络
                    if (!TaskShortcutUtils.isNetworkAvailable()) {
                        webView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: error = " + error);
                // Cancelling aborts the load instead of going on with an invalid certificate.
                handler.cancel(); // Android默认的处理方式
            }
        });

        String iconUrl = liteApp.getIcon();

        // The splash is filled with the app icon and primary color and added last, at full size,
        // so it covers the WebView until it is removed.
        splashView = new LiteAppSplashView(this);
        SplashDrawableTarget iconTarget = new SplashDrawableTarget(splashView, splashView.imageView, primaryColor);
        Glide.with(splashView).load(iconUrl).into(iconTarget);


        ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(matchParentParams);
        splashView.setListener(new LiteAppSplashView.SplashListener() {
            @Override
            public void onSplashFinished() {
                if (splashView != null) {
                    rootView.removeView(splashView);
                    splashView = null;
                }
            }
        });
        rootView.addView(splashView);
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from the view tree before destroy() is called on it, and the
        // field is cleared afterwards.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; only when there is none does the activity
        // handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend and restart its work along with the
        // activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
