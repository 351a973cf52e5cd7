// Stand-in for Vungle com.vungle.warren.VungleSettings.
package com.vungle.warren;

public class VungleSettings {
    public static class Builder {
        /**
         * The opt-out flag is dropped here, unlike Vungle's builder, which keeps it.
         */
        public Builder setAndroidIdOptOut(boolean optOut) {
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}
