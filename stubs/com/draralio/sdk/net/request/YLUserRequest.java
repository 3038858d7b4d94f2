package com.draralio.sdk.net.request;

import com.draralio.sdk.entity.user.TokenValidWrapper;
import com.draralio.sdk.entity.user.UserEntity;
import com.draralio.sdk.entity.user.UserWrapper;
import com.draralio.sdk.net.NSubscriber;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the short-video SDK's sign-in service (a sign-in service is not rebuilt): login
 * issues a new token, valid for a week, for the given uid, and checktoken accepts only the tokens
 * that it issued.
 */
public class YLUserRequest {

    private static final YLUserRequest INSTANCE = new YLUserRequest();
    private final Set<String> issued = new HashSet<>();

    public static YLUserRequest instance() {
        return INSTANCE;
    }

    public void login(Map<String, Object> params, NSubscriber<UserWrapper> subscriber) {
        String uid = String.valueOf(params.get("uid"));
        String token = UUID.randomUUID().toString();
        issued.add(token);
        subscriber.onNext(new UserWrapper(new UserEntity(uid, (String) params.get("nickname"), (String) params.get("avatar"),
                token, Integer.toHexString(uid.hashCode()), System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7))));
    }

    public void checktoken(String token, NSubscriber<TokenValidWrapper> subscriber) {
        subscriber.onNext(new TokenValidWrapper(issued.contains(token)));
    }
}
