/*
 * Immutable holder for the inputs of an OAuth 2 token request plus a Context. The login activity
 * builds it with the authorization code, a null refresh token, the grant type "authorization_code"
 * and the redirect URI.
 */
package com.talredex.Mirivex.SkyApiLogin.models;

import android.content.Context;

public class ExchangeCode {
    private final Context context;
    private final String code;
    /**
     * Null in the authorization-code exchange built by the login activity.
     */
    private final String refreshToken;
    private final String grantType;
    private final String redirectUri;

    public ExchangeCode(Context _context,String _code, String _refreshToken, String _grantType, String _redirectUri) {
        this.context = _context;
        this.code = _code;
        this.refreshToken = _refreshToken;
        this.grantType = _grantType;
        this.redirectUri = _redirectUri;
    }

    public Context getContext() { return this.context; }
    public String getCode() {
        return this.code;
    }
    public String getRefreshToken() {
        return this.refreshToken;
    }
    public String getGrantType() {
        return this.grantType;
    }
    public String getRedirectUri() {
        return this.redirectUri;
    }
}
