// Stand-in for FirebaseUI Auth: builds the Intent for the plain sign-in screen (SignInActivity).
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();
        private boolean autoUpgrade;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            // Duplicates are kept here; FirebaseUI throws IllegalArgumentException for a provider
            // set twice.
            for (IdpConfig c : idpConfigs) providers.add(c.providerId);
            return this;
        }

        public SignInIntentBuilder enableAnonymousUsersAutoUpgrade() {
            autoUpgrade = true;
            return this;
        }

        /**
         * An empty list gives no buttons; FirebaseUI falls back to e-mail sign-in.
         */
        public Intent build() {
            return new Intent().setClassName(ActivityThread.currentApplication(), SignInActivity.class.getName())
                    .putStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS, providers)
                    .putExtra(SignInActivity.EXTRA_AUTO_UPGRADE, autoUpgrade);
        }
    }
}
