package com.draralio.sdk;

import android.app.Application;

import com.draralio.sdk.common.util.FSDevice;

/**
 * Stand-in for the short-video SDK's start (the SDK is not served by any registry): it keeps the
 * application and the access key and token it is given.
 */
public class YLInit {

    private static Application application;

    public static void init(Application app, String accessKey, String accessToken) {
        application = app;
        FSDevice.Client.setAccess(accessKey, accessToken);
    }

    public static Application getApplication() {
        return application;
    }
}
