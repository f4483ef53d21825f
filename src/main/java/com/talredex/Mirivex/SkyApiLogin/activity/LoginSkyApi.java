/*
 * Either forwards to the directory login when a stored bearer token has not expired, or opens the
 * OAuth 2 authorization page in a WebView. The token, its "expires" time and an "expired" flag
 * live in shared preferences. checkIfTokenExpired compares the stored time with the current minute
 * and sets the flag. When the page navigates to the redirect URI, the code it carries is wrapped
 * in an ExchangeCode and passed to AsyncExchangeCodeForToken. The page's JavaScript can show
 * toasts through a bridge, and its alert, confirm and prompt dialogs are answered without any UI.
 */
package com.talredex.Mirivex.SkyApiLogin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Directory.Activity.DirectoryLogin;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SkyApiLogin.models.ExchangeCode;
import com.talredex.Mirivex.SkyApiLogin.services.AsyncExchangeCodeForToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginSkyApi extends BaseFrameActivity {
    private String redirectUri;
    String clientId;
    private String authUrl;

    SharedPreferences.Editor editor;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sky_api);

        authUrl = getResources().getString(R.string.OAuth2AuthUrl);
        clientId = getResources().getString(R.string.OAuth2ClientId);
        redirectUri = getResources().getString(R.string.OAuth2RedirectUri);

        // mPrefs is not declared in this class, so it comes from BaseFrameActivity.
        mPrefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        boolean tokenIsExpired;
        String bearerToken = mPrefs.getString("bearerToken", null);
        // Once the flag is true, the date check is skipped.
        tokenIsExpired = mPrefs.getBoolean("expired", false);
        if (!tokenIsExpired) {
            tokenIsExpired = checkIfTokenExpired();
        }
        // Both must hold: a token is stored, and neither the flag nor the date check reports it as
        // expired.
        if (bearerToken != null && !tokenIsExpired) {
            gotoDirectory();
        } else {
            // The query is appended with no separator, so the URL resource must already end in "?"
            // or "&". The client id and redirect URI are inserted without URL-encoding.
            authUrl = authUrl + String.format("type=web_server&response_type=code&display=touch&client_id=%s&scope=&redirect_uri=%s", clientId, redirectUri);

            editor = mPrefs.edit();
            // The flag is cleared before logging in. Otherwise a flag left from an earlier expiry
            // would skip the date check on the restarted instance and force another login.
            editor.putBoolean("expired", false);
            editor.apply();

            WebView webView = (WebView) findViewById(R.id.webView);
            webView.loadUrl(authUrl);

            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);

            String newUA = "Mozilla/5.0 (Linux; Android 8.0.0;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.93 Mobile Safari/537.36";
            webSettings.setUserAgentString(newUA);
            // This sets the agent for Java URL connections across the whole process, not only for
            // this WebView.
            System.setProperty("http.agent", newUA);

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            // Page scripts reach showToast as AndroidFunction.showToast(text).
            webView.addJavascriptInterface(new JavaScriptInterface(this), "AndroidFunction");
        }
    }

    /**
     * Returns true when no expiry is stored, and also when the stored time has passed, in which
     * case the flag is persisted. Returns false while the time has not passed or when a date
     * cannot be parsed.
     */
    private Boolean checkIfTokenExpired() {
        String expires = mPrefs.getString("expires", null);
        boolean result = true;
        if (expires != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm", Locale.US);
            try {
                // Formatting and re-parsing drops the seconds, so the comparison works to the
                // minute. Because after() is strict, a token expiring in the current minute still
                // counts as valid.
                Date now = sdf.parse(sdf.format(new Date()));
                Date tokenExpires = sdf.parse(expires);
                if (tokenExpires != null && now.after(tokenExpires)) {
                    editor = mPrefs.edit();
                    editor.putBoolean("expired", true);
                    editor.apply();
                } else {
                    result = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * Being static, the bridge holds only the Context it is given and no hidden reference to the
     * activity.
     */
    public static class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    private static class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Alerts are acknowledged at once. Confirm and prompt are cancelled, so in the page
            // confirm() returns false and prompt() returns null.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            result.cancel();
            return true;
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only the redirect URI is intercepted; the authorization code comes from its "code"
            // query parameter. The activity restarts itself once the exchange task is done, and
            // the new instance re-reads preferences in onCreate.
            if(request.getUrl().toString().startsWith(redirectUri)) {
                // Extract the OAuth 2 authorization code
                String authorizationCode = request.getUrl().getQueryParameter("code");

                Log.d("OAuth", "Received the authorization code");

                // The code exchange carries no refresh token and uses the "authorization_code"
                // grant type.
                ExchangeCode code = new ExchangeCode(LoginSkyApi.this,authorizationCode,null,"authorization_code",redirectUri);

                AsyncExchangeCodeForToken exchangeTokenAsync = new AsyncExchangeCodeForToken() {
                    @Override
                    protected void onPostExecute(String token) {
                        Intent intent = new Intent(LoginSkyApi.this,LoginSkyApi.class);
                        // NO_HISTORY keeps the relaunched instance off the back stack once it
                        // leaves, and CLEAR_TOP removes activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The extras from the intent that started this activity are forwarded, as
                        // gotoDirectory does.
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();
                    }
                };
                exchangeTokenAsync.execute(code);
            } else {
                // Every other URL is loaded in the same WebView, and returning true marks the
                // navigation as handled here.
                view.loadUrl(request.getUrl().toString());
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * finish() removes the login screen, so pressing back from the directory does not return to
     * it.
     */
    private void gotoDirectory() {

        Intent intent = new Intent(this, DirectoryLogin.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
