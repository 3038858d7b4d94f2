/*
 * Holds a signed-in user; phone stays null until setPhone, and isValid compares now against expire
 * in milliseconds.
 */
package com.draralio.sdk.entity.user;

/**
 * Stand-in for the short-video SDK's user: a user is valid until its token expires.
 */
public class UserEntity {

    private String userId;
    private String nickname;
    private String avatar;
    private String phone;
    private String yltoken;
    private String user_hash;
    private long expire;

    public UserEntity(String userId, String nickname, String avatar, String yltoken, String userHash, long expire) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.yltoken = yltoken;
        this.user_hash = userHash;
        this.expire = expire;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getYltoken() {
        return yltoken;
    }

    public String getUser_hash() {
        return user_hash;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expire;
    }

    @Override
    public String toString() {
        return "UserEntity{userId=" + userId + ", nickname=" + nickname + ", phone=" + phone + "}";
    }
}
