package com.draralio.sdk.player;

import com.draralio.sdk.player.entity.PlayData;

/**
 * Stand-in for the short-video SDK's player event callback.
 */
public interface UserCallback {

    boolean event(int what, PlayData data, int position);
}
