/*
 * Shows a link in a WebView and watches for a redirect to a registered callback URL. onCreateView
 * reads and URL-decodes the "Link" argument and configures the view. Each onResume attaches
 * webViewClient and runs WebViewTask, which copies session cookies from the application's cookie
 * store into the WebView's cookie manager and then loads the link. When a navigation starts with
 * the static callbackUrl, the URL is sent to the static callbackHandler as a Message with what 1,
 * the WebView is destroyed and the activity finishes. setCallBackUrl must therefore run before the
 * page reaches that redirect. mailto, sms and tel links, PDFs and other file URLs are handed off
 * to outside handling instead.
 */
package com.talredex.Mirivex.Social.Linkedin.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.FileDownloader;
import com.talredex.Mirivex.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class WebViewFragment extends BaseFragment {

    /**
     * Used as the log tag in WebViewTask.onPostExecute.
     */
    public static final String TAG = null;
    private WebView webview;
    /**
     * Holds the last URL that passed through shouldOverrideUrlLoading without being handled there.
     */
    private String requestedURL;
    private String webLink;
    /**
     * In this class it is set only when a navigation matches callbackUrl.
     */
    protected String authorizedUrl;
    /**
     * These are static, so one callback registration is shared by every instance and persists
     * after any single fragment is gone.
     */
    private static String callbackUrl;
    private static Handler callbackHandler;

    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            showProgress(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            showProgress(false);
            // Once the requested link itself has loaded, earlier history is dropped, so goBack
            // cannot return past it and closes the screen instead.
            if (url.contains(webLink))
                webview.clearHistory();
            // Reports the callback URL again if one was captured, then tears down the WebView and
            // finishes the activity in the same way as shouldOverrideUrlLoading.
            if (callbackUrl != null && callbackHandler != null && authorizedUrl != null) {

                Message msg = new Message();
                msg.what = 1;
                msg.obj = authorizedUrl;
                callbackHandler.sendMessage(msg);

                // Destroy web view
                synchronized (this) {
                    webview.destroy();
                    webview=null;
                }
                // finish  activity
                getActivity().finish();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Fires when the requested URL starts with the registered callback URL.
            if (callbackUrl != null && callbackUrl.length() > 0 && url.startsWith(callbackUrl)) {
                if (url.startsWith(callbackUrl)) {
                    authorizedUrl = url;
                    if (callbackHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = authorizedUrl;
                        callbackHandler.sendMessage(msg);
                    }

                    // Destroy web view
                    synchronized (this) {
                        WebViewFragment.this.webview.destroy();
                        WebViewFragment.this.webview=null;
                    }
                    // finish  activity
                    getActivity().finish();
                    return true;
                }
            } else if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {
                // If no activity can handle the intent, a toast is shown and the method falls
                // through to return false, so the WebView attempts the URL itself.
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "No call Feature in this device!", Toast.LENGTH_SHORT).show();
                }
            } else if (url.endsWith(".pdf")) {
                // PDFs are passed to Utils.downloadPdf and never opened in the WebView.
                Utils.downloadPdf(getActivity(), url);
                return true;
            } else if (Utils.isUrlFile(url, Utils.FileType.ALL, true)) {

                // The download starts only when checkFile reports false. Either way the method
                // then falls through and returns false.
                FileDownloader f = new FileDownloader(getActivity(), url);
                if (!f.checkFile())
                    f.execute(getActivity());

            }
            requestedURL = url;
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            showProgress(false);
            // Cancelling aborts the load. The dialog offers only Cancel, which closes the
            // activity.
            handler.cancel();
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle("Security warning");
            dialog.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
            dialog.setButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            dialog.show();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("WebView", "errorCode:" + errorCode + " " + description);
            showProgress(false);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args  = getArguments();
        // getArguments must contain a bundle, since args is used without a null check. The link is
        // decoded from URL encoding, so "%2F" becomes "/".
        webLink      = args.getString("Link");
        if (webLink != null && !webLink.isEmpty())
            try {
                webLink = URLDecoder.decode(webLink, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        View view = inflater.inflate(R.layout.linkedin_webview_main, container, false);
        webview = (WebView) view.findViewById(R.id.linkedin_webview);
        setWebViewSettings();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            // The client and task are set up again on every resume, so the link is reloaded each
            // time the fragment comes back.
            webview.setWebViewClient(webViewClient);
            // Copy session cookies and load the link
            new WebViewTask().execute();
        }
    }

    public void setWebViewSettings() {
        // Render algorithm set to high
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Set the initial scale
        webview.setInitialScale(100);
        // Set scroll bars
        webview.setVerticalScrollbarOverlay(true);
        // Has over scroll mode
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
            webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Clear cache
        webview.clearCache(true);
        // Get web settings from web view
        WebSettings webSettings = webview.getSettings();
        // Enable java script in web view
        webSettings.setJavaScriptEnabled(true);
        // Enable DOM storage
        webSettings.setDomStorageEnabled(true);
        // The smooth-transition setting is applied only above API 10.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            webSettings.enableSmoothTransition();
        // Set wide viewport for web view
        webSettings.setUseWideViewPort(true);
        // Set user agent
        final String mUA = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        webSettings.setUserAgentString(mUA);
        // Set user agent property
        final String mUAproperty = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        // The same agent string is set as the process-wide http.agent system property, so it
        // applies outside this WebView as well.
        System.setProperty("http.agent", mUAproperty);
        // Allow web view to load files
        webSettings.setAllowFileAccess(true);
        // Set app cache path
        webSettings.setAppCachePath("/data/data/" + getActivity().getPackageName() + "/assets/");
        // Enable the cache
        webSettings.setAppCacheEnabled(true);
        // allow web view to load images automatically
        webSettings.setLoadsImagesAutomatically(true);
        // Choose default encoding for web view
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Set default text size
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        // Set the default plugin state for web view (on,off,on demand)
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Set default font family for web view
        webSettings.setFixedFontFamily("sans-serif");
        // Set the render algorithm to high
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Enable light touch
        webSettings.setLightTouchEnabled(true);
        // enable data base
        webSettings.setDatabaseEnabled(true);
        // Set path to db
        webSettings.setDatabasePath("/data/data/" + getActivity().getPackageName() + "/databases/");
        // Set layout algorithm
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    }

    public static void setCallBackUrl(String callbackUrl, Handler callBackHandler) {
        // A null callbackUrl is ignored and leaves any earlier URL and handler in place.
        if (callbackUrl != null) {
            WebViewFragment.callbackUrl = callbackUrl;
            WebViewFragment.callbackHandler = callBackHandler;
        }
    }

    public boolean canGoBack() {
        return webview.canGoBack();
    }

    public void goBack() {
        // With no history left, going back closes the screen and destroys the WebView rather than
        // doing nothing.
        if(webview.canGoBack())
         this.webview.goBack();
        else{
            // Destroy web view
            synchronized (this) {
                webview.destroy();
                webview=null;
            }
            // finish  activity
            getActivity().finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key on ACTION_DOWN is consumed; every other key event is passed to the
        // activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBack();
                return true;
            }

        return getActivity().onKeyDown(keyCode, event);
    }

    /**
     * Runs on each resume: onPreExecute fetches the session cookies for webLink and the
     * authentication domain, doInBackground waits one second, and onPostExecute installs the
     * cookies and loads the link.
     */
    private class WebViewTask extends AsyncTask<Void, Void, Boolean> {

        String domain;
        List<String> sessionCookie;
        CookieManager cookieManager;

        @Override
        protected void onPreExecute() {
            CookieSyncManager.createInstance(getActivity());
            cookieManager = CookieManager.getInstance();
            domain = ((ApplicationController) getActivity().getApplication()).getAuthenicationDomain();
            sessionCookie = ApplicationController.cookieManager.getCookies(webLink, ((ApplicationController) getActivity().getApplication()).getAuthenicationDomain());
            // WebView session cookies are cleared only when the application store returned a list,
            // even an empty one.
            if (sessionCookie != null)
                cookieManager.removeSessionCookie();

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Short delay before loading the link
            SystemClock.sleep(1000);

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Copy session cookies into the web view's cookie store
            if (sessionCookie != null && sessionCookie.size() > 0)
                try {
                    // ICE_CREAM_SANDWICH_MR1 is API 15. From there on, cookies are set on the
                    // domain with a leading dot, so "example.com" becomes ".example.com" and the
                    // cookie also covers subdomains.
                    boolean needTouch = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
                    for (String cookie : sessionCookie) {
                        cookieManager.setCookie((needTouch ? "." : "") + domain, cookie);
                    }
                    // sync pushes the cookies to persistent storage before the page is loaded
                    // below.
                    CookieSyncManager.getInstance().sync();
                } catch (Exception e) {
                    Log.e(TAG, "@PostExecute", e);
                }

            // The WebView can already be null here if a callback or back navigation destroyed it
            // during the one-second delay.
            if (WebViewFragment.this.webview != null && webLink != null && !webLink.isEmpty())
                WebViewFragment.this.webview.loadUrl(webLink);
        }
    }

}
