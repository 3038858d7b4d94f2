package com.draralio.sdk.ui.configs;

import android.content.Context;

import com.draralio.sdk.entity.MediaInfo;

/**
 * Stand-in for the short-video SDK's share callback.
 */
public interface ShareCallback {

    void onShare(Context context, MediaInfo mediaInfo);
}
