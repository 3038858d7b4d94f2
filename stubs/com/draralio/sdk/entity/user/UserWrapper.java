package com.draralio.sdk.entity.user;

/**
 * Stand-in for the short-video SDK's login answer.
 */
public class UserWrapper {

    private final UserEntity data;

    public UserWrapper(UserEntity data) {
        this.data = data;
    }

    public UserEntity getData() {
        return data;
    }
}
