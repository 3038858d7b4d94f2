package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's start configuration.
 */
public class TTAdConfig {

    /**
     * appId and appName are dropped here, while the SDK's config keeps them.
     */
    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
