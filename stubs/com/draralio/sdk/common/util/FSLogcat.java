package com.draralio.sdk.common.util;

import android.util.Log;

/**
 * Stand-in for the short-video SDK's logcat wrapper.
 */
public class FSLogcat {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
