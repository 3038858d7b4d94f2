package com.draralio.sdk.common.util;

/**
 * Stand-in for the short-video SDK's preference keys.
 */
public class Item {

    public static final String PREF_USER = "pref_user";
}
