/*
 * Chained setters collect values that build(), called last, passes to YLInit.
 */
package com.draralio.sdk.ui;

import android.app.Application;

import com.draralio.sdk.YLInit;

/**
 * Stand-in for the short-video SDK's UI start: build() hands what it was given to YLInit.
 */
public class YLUIInit {

    private static final YLUIInit INSTANCE = new YLUIInit();
    private Application application;
    private String accessKey;
    private String accessToken;

    public static YLUIInit getInstance() {
        return INSTANCE;
    }

    public YLUIInit setApplication(Application application) {
        this.application = application;
        return this;
    }

    public YLUIInit setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public YLUIInit setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public void build() {
        YLInit.init(application, accessKey, accessToken);
    }
}
