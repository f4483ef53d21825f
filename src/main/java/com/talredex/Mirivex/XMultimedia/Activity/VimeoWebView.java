/*
 * Plays one Vimeo video full screen by loading a small HTML iframe that points at the Vimeo player
 * into a WebView. onCreate reads the "contenturl" and "urlID" extras, sizes the iframe to the
 * display's pixel width and height, and loads the HTML with the content URL as the base URL. The
 * WebViewClient keeps navigation inside the WebView and shows the spinner while a page loads. The
 * back key destroys the WebView and closes the activity.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.R;

public class VimeoWebView extends BaseActivity {
    private WebView webview;
    private String strContent;
    private String strid;
    private String webdata;
    private RelativeLayout.LayoutParams webLayoutParams;
    protected View inflatedView;
    protected ProgressBar progressBar;
    private int width = 0, height = 0, aspectratio_width = 0, aspectratio_height = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The inflated layout is wrapped in a RelativeLayout that fills the screen from the top
        // edge.
        final RelativeLayout layout = new RelativeLayout(this);
        layout.setId(R.id.vimeo_layout);
        inflatedView = LayoutInflater.from(this).inflate(R.layout.xmultimedia_detailvimeo_web, null);
        webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(inflatedView, webLayoutParams);
        setContentView(layout);
        final Bundle extras = getIntent().getExtras();
        // Both extras are read with trim, so each one must be present in the intent.
        strContent = extras.getString("contenturl").trim();
        strid = extras.getString("urlID").trim();
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.xmultimedia_detailvimeo_Progress);
        progressBar.setVisibility(View.GONE);
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        // Initialize aspect ratio
        aspectratio_width = (4 * height) / 3;
        aspectratio_height = height;
        Log.d("web", "" + aspectratio_width);
        Log.d("web", "" + aspectratio_height);
        // The video id is URI-encoded into the player URL. The iframe takes the full display size
        // in pixels, for example 1080 by 1920.
        webdata =
                "<iframe src= https://player.vimeo.com/video/" + Uri.encode(strid) + " width=" + width
                        + " height=" + height + " frameborder=0 " + "allowFullScreen></iframe>";
        webview = (WebView) findViewById(R.id.xmultimedia_detailvimeo_webview);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Navigation stays inside this WebView; page start and finish show and hide the spinner.
        // onReceivedSslError asks the user: Cancel cancels the load and closes the activity, and
        // Continue proceeds.
        webview.setWebViewClient(new WebViewClient() {

            // Keep links inside this WebView
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                return false; // the WebView loads the URL itself
            }

            // This is for add spinner while load original url after redirect
            @Override
            public void onPageStarted(final WebView view, final String url,
                    final Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // This is for remove spinner while finish loading url after
            // redirect
            @Override
            public void onPageFinished(final WebView view, final String url) {
                progressBar.setVisibility(View.GONE);
            }

            // This is for SSL certificate
            @Override
            public void onReceivedSslError(final WebView view,
                    final SslErrorHandler handlr,
                    final SslError error) {
                progressBar.setVisibility(View.GONE);
                final AlertDialog alertDialog =
                        new AlertDialog.Builder(VimeoWebView.this).create();
                alertDialog.setTitle("Security warning");
                alertDialog
                        .setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
                alertDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        handlr.cancel();
                        finish();
                    }
                });
                alertDialog.setButton2("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        handlr.proceed();
                    }
                });
                alertDialog.show();
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // Cache
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);// false disable build-in zoom
        webview.getSettings().setSupportZoom(false); // false disable flick zoom
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // The content URL serves as the base URL, so the inline HTML is loaded as if it came from
        // that address.
        webview.loadDataWithBaseURL(strContent, webdata, "text/html", "UTF-8", null);

    }

    /**
     * The WebView is destroyed before the activity finishes.
     */
    protected void goBack() {
        webview.destroy();
        finish();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only a back key press on ACTION_DOWN is handled here; other keys and actions go to the
        // default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        goBack();
                        return true;

                }
        }
        return super.onKeyDown(keyCode, event);
    }

}
