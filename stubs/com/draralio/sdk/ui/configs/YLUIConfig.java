/*
 * Each chained setter records its value in a map under its own name, and a repeated call replaces
 * the earlier value; the share callback stays until unRegisterShareCallBack sets it to null.
 */
package com.draralio.sdk.ui.configs;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the short-video SDK's UI settings: it keeps each setting and the share callback.
 */
public class YLUIConfig {

    private static final YLUIConfig INSTANCE = new YLUIConfig();
    private final Map<String, Object> settings = new HashMap<>();
    private ShareCallback shareCallback;

    public static YLUIConfig getInstance() {
        return INSTANCE;
    }

    private YLUIConfig set(String name, Object value) {
        settings.put(name, value);
        return this;
    }

    public YLUIConfig littleLikeShow(boolean show) {
        return set("littleLikeShow", show);
    }

    public YLUIConfig littleShareShow(boolean show) {
        return set("littleShareShow", show);
    }

    public YLUIConfig littleComment(CommentConfig.CommentType type) {
        return set("littleComment", type);
    }

    public YLUIConfig videoComment(CommentConfig.CommentType type) {
        return set("videoComment", type);
    }

    public YLUIConfig videoLikeShow(boolean show) {
        return set("videoLikeShow", show);
    }

    public YLUIConfig videoShareShow(boolean show) {
        return set("videoShareShow", show);
    }

    public YLUIConfig followAvailable(boolean available) {
        return set("followAvailable", available);
    }

    public YLUIConfig feedAvatarClickable(boolean clickable) {
        return set("feedAvatarClickable", clickable);
    }

    public YLUIConfig feedSwipeRefreshEnable(boolean enable) {
        return set("feedSwipeRefreshEnable", enable);
    }

    public void registerShareCallBack(ShareCallback callback) {
        shareCallback = callback;
    }

    public void unRegisterShareCallBack() {
        shareCallback = null;
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }
}
