/*
 * Answers the two checks a call show depends on: whether this app is the default dialer, and
 * whether it may draw over other apps.
 */
package app.core.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

/**
 * The two conditions for a call show: this app is the phone's default dialer, and it may show its
 * window from the background (the overlay permission, which Android has from 6.0 on).
 */
public class PermissionUtils {

    public static boolean isBackgroundPopupSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isDefaultPhoneApp(Context context) {
        // Below API 23 this returns false without asking TelecomManager, since
        // getDefaultDialerPackage only exists from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    public static boolean isBackgroundPopupAllowed(Context context) {
        // Before 6.0 there is no overlay permission to grant, so the check passes at once; from
        // 6.0 on, Settings.canDrawOverlays decides.
        return !isBackgroundPopupSupported() || Settings.canDrawOverlays(context);
    }
}
