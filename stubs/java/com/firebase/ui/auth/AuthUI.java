// Stand-in for FirebaseUI Auth's AuthUI (up to 8.0.2, setIsSmartLockEnabled), which no registry
// here serves. The sign-in intent opens PhoneSignInActivity, a small screen where the user types a
// phone number; it is addressed by the action ACTION_PHONE_SIGN_IN, because AuthUI has no context
// to name the app's package.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    public static final String ACTION_PHONE_SIGN_IN = "com.firebase.ui.auth.action.PHONE_SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        private final String defaultNumber;

        IdpConfig(String defaultNumber) {
            this.defaultNumber = defaultNumber;
        }

        public static class PhoneBuilder {

            private String defaultNumber;

            /**
             * The iso argument is dropped; the library uses it with the number to preselect the
             * country.
             */
            public PhoneBuilder setDefaultNumber(String iso, String number) {
                defaultNumber = number;
                return this;
            }

            /**
             * Ignored here, unlike the library, which preselects this country.
             */
            public PhoneBuilder setDefaultCountryIso(String iso) {
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig(defaultNumber);
            }
        }
    }

    public class SignInIntentBuilder {

        private List<IdpConfig> providers;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers = idpConfigs;
            return this;
        }

        /**
         * Ignored; the library turns Smart Lock on or off with it.
         */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(ACTION_PHONE_SIGN_IN);
            if (providers != null) {
                for (IdpConfig config : providers) {
                    if (config.defaultNumber != null) {
                        intent.putExtra(PhoneSignInActivity.EXTRA_DEFAULT_NUMBER, config.defaultNumber);
                    }
                }
            }
            return intent;
        }
    }
}
