package com.draralio.sdk.entity.user;

/**
 * Stand-in for the short-video SDK's token check answer.
 */
public class TokenValidWrapper {

    private final boolean valid;

    public TokenValidWrapper(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
