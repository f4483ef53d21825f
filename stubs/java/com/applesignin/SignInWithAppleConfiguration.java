/* Stand-in for the Sign in with Apple library class of this name (not served by any registry): only the members the app calls. */
package com.applesignin;

/** The client id, redirect URI, response type and scope of a sign-in request. */
public class SignInWithAppleConfiguration {

    public enum ResponseType {
        ALL
    }

    public enum Scope {
        ALL
    }

    private final String clientId;
    private final String redirectUri;
    private final ResponseType responseType;
    private final Scope scope;

    private SignInWithAppleConfiguration(Builder builder) {
        this.clientId = builder.clientId;
        this.redirectUri = builder.redirectUri;
        this.responseType = builder.responseType;
        this.scope = builder.scope;
    }

    public static class Builder {

        private String clientId;
        private String redirectUri;
        private ResponseType responseType;
        private Scope scope;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder responseType(ResponseType responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder scope(Scope scope) {
            this.scope = scope;
            return this;
        }

        public SignInWithAppleConfiguration build() {
            if (clientId == null || redirectUri == null) {
                throw new IllegalArgumentException("clientId and redirectUri are required");
            }
            return new SignInWithAppleConfiguration(this);
        }
    }
}
