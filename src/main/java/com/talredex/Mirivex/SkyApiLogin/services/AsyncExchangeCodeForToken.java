package com.talredex.Mirivex.SkyApiLogin.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SkyApiLogin.models.ExchangeCode;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Trades an OAuth 2 authorization code (or a refresh token) for an access token at the SKY API
 * token endpoint. On success it stores in u360prefs "bearerToken", "refreshToken", "expires"
 * (in the "yyyy:MM:dd HH:mm" form LoginSkyApi reads) and expired=false. Returns the access token,
 * or null when the exchange failed.
 */
public class AsyncExchangeCodeForToken extends AsyncTask<ExchangeCode, Void, String> {

    private static final String TAG = "ExchangeCodeForToken";

    @Override
    protected String doInBackground(ExchangeCode... params) {
        ExchangeCode code = params[0];
        Context context = code.getContext();
        try {
            FormBody.Builder form = new FormBody.Builder()
                    .add("grant_type", code.getGrantType())
                    .add("redirect_uri", code.getRedirectUri())
                    .add("client_id", context.getString(R.string.OAuth2ClientId))
                    .add("client_secret", context.getString(R.string.OAuth2ClientSecret));
            if (code.getCode() != null)
                form.add("code", code.getCode());
            if (code.getRefreshToken() != null)
                form.add("refresh_token", code.getRefreshToken());

            Request request = new Request.Builder()
                    .url(context.getString(R.string.OAuth2TokenUrl))
                    .post(form.build())
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                Log.e(TAG, "token request failed: " + response.code());
                return null;
            }

            JSONObject json = new JSONObject(body);
            String accessToken = json.getString("access_token");
            long expiresIn = json.optLong("expires_in", 3600);
            String expires = new SimpleDateFormat("yyyy:MM:dd HH:mm", Locale.US)
                    .format(new Date(System.currentTimeMillis() + expiresIn * 1000));

            SharedPreferences.Editor editor = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putString("bearerToken", accessToken);
            editor.putString("refreshToken", json.optString("refresh_token", code.getRefreshToken()));
            editor.putString("expires", expires);
            editor.putBoolean("expired", false);
            editor.commit();
            return accessToken;
        } catch (Exception e) {
            Log.e(TAG, "token request failed: " + e);
            return null;
        }
    }
}
