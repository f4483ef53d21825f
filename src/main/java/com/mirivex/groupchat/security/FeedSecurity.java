package com.mirivex.groupchat.security;

import android.text.TextUtils;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.UUID;

/**
 * Security values of the group feeds.
 */
public class FeedSecurity {

    /**
     * The "token" parameter of every write request. One random token is made per process and
     * kept in ApplicationController.securityToken. It is plain hex, so it needs no escaping in a
     * form body or in the "k=v&..." parameter string of a multipart upload.
     */
    public static synchronized String getToken() {
        if (TextUtils.isEmpty(ApplicationController.securityToken)) {
            ApplicationController.securityToken = UUID.randomUUID().toString().replace("-", "");
        }
        return ApplicationController.securityToken;
    }

    /**
     * In this build API keys and secrets are configured in plain text (string resources), so the
     * value is returned as given. Obfuscated values are not decoded.
     */
    public static String decrypt(String value) {
        return value;
    }
}
