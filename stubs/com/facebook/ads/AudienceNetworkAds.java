// Stand-in for Facebook Audience Network com.facebook.ads.AudienceNetworkAds: initialize() records that it ran and
// calls the init listener.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    /**
     * Only toString() gives the message here, unlike the SDK's InitResult, which also offers
     * isSuccess() and getMessage().
     */
    public static final class InitResult {
        private final String message;

        InitResult(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return message;
        }
    }

    public static final class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                listener.onInitialized(new InitResult("Initialized for " + context.getPackageName()));
            }
        }
    }

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }
}
