// Stand-in for Firebase Auth, which the registry doesn't serve: sign-in always fails.
package com.google.firebase.auth;

import java.util.List;

public class OAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public String getProviderId() {
        return providerId;
    }

    public static class Builder {
        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        /** Scopes matter only to a real sign-in, which never happens here. */
        public Builder setScopes(List<String> scopes) {
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
