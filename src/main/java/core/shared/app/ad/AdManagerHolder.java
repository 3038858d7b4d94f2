/*
 * Initialises the ad SDK at most once per process, using a static flag, and hands callers the
 * SDK's manager.
 */
package core.shared.app.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once and hands out its manager.
 */
public class AdManagerHolder {

    private static boolean sInit;

    public static TTAdManager getManager() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        // The flag is set only after TTAdSdk.init returns, so if init throws, the flag stays false
        // and a later call tries again.
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_AD_APP_ID")
                    .appName("来电秀")
                    .build());
            sInit = true;
        }
    }
}
