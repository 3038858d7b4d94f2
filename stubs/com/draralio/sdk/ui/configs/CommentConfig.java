package com.draralio.sdk.ui.configs;

/**
 * Stand-in for the short-video SDK's comment settings.
 */
public class CommentConfig {

    public enum CommentType {
        DISMISS_COMMENT
    }
}
