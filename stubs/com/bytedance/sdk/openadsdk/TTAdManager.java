package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's manager: its loader hands back a reward video for every request.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        // Answers at once and never calls onError, unlike the SDK's network load.
        return (adSlot, listener) -> listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
