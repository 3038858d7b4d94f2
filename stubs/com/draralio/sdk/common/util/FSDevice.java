package com.draralio.sdk.common.util;

/**
 * Stand-in for the short-video SDK's device and client facts: the access key and token of init.
 */
public class FSDevice {

    public static class Client {

        private static String accessKey;
        private static String accessToken;

        public static void setAccess(String key, String token) {
            accessKey = key;
            accessToken = token;
        }

        public static String getAccessKey() {
            return accessKey;
        }
    }
}
