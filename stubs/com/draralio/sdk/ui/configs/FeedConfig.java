package com.draralio.sdk.ui.configs;

/**
 * Stand-in for the short-video SDK's feed settings: it keeps the player style.
 */
public class FeedConfig {

    private static final FeedConfig INSTANCE = new FeedConfig();
    private int playerStyle;

    public static FeedConfig getInstance() {
        return INSTANCE;
    }

    public void setPlayerStyle(int playerStyle) {
        this.playerStyle = playerStyle;
    }
}
