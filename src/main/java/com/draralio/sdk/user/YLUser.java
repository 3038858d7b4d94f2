/*
 * Keeps the logged-in user as a process-wide singleton, cached in memory and persisted as JSON
 * under Item.PREF_USER. login reuses a stored token when the stored user id matches, checks it
 * with the server, and logs in again only if the token is invalid or the check fails; otherwise it
 * logs in directly. A successful login and logout both notify listeners held through weak
 * references and drop listeners that have been collected. getUser restores the user lazily from
 * preferences, so isLogin, getToken and getUserHash reflect persisted data after a restart.
 */
package com.draralio.sdk.user;

import android.text.TextUtils;

import com.draralio.sdk.YLInit;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.Item;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.entity.user.TokenValidWrapper;
import com.draralio.sdk.entity.user.UserEntity;
import com.draralio.sdk.entity.user.UserWrapper;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.request.YLUserRequest;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * Describe: 用户类
 */


public class YLUser {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile YLUser mInstance;

    private UserEntity mUserEntity;
    private final String TAG = YLUser.class.getSimpleName();
    /**
     * Weak references, so registering does not keep a listener alive; the list itself has no
     * synchronization.
     */
    private ArrayList<WeakReference<LoginStateChange>> listeners;

    public static YLUser getInstance() {
        if (mInstance == null) {
            synchronized (YLInit.class) {
                if (mInstance == null) {
                    mInstance = new YLUser();
                }
            }
        }
        return mInstance;
    }

    private YLUser() {
        listeners = new ArrayList<>();
    }

    // 验证Token是否有效会返回无效了再登陆一次
    private void checkToken(final String token, final String nickname,
            final String imgUrl, final String phone, final String userId) {
        YLUserRequest.instance().checktoken(token, new NSubscriber<TokenValidWrapper>() {
            @Override
            public void onError(Throwable e) {
                // Any failed check, such as a network error, is handled like an invalid token.
                loginNow(nickname, imgUrl, phone, userId);
            }

            @Override
            public void onNext(TokenValidWrapper tokenValidWrapper) {
                super.onNext(tokenValidWrapper);
                // For a valid token nothing more happens; mUserEntity was already filled by
                // getTokenLocal.
                if(!tokenValidWrapper.isValid()) {
                    loginNow(nickname, imgUrl, phone, userId);
                }
            }
        });
    }


    /**
     * Sets mUserEntity as a side effect when the ids match; returns "" when nothing is stored,
     * parsing fails, userId is empty or it belongs to a different user.
     */
    private String getTokenLocal (String userId) {
        String oldSpUserStr = Preference.instance().getString(Item.PREF_USER);
        if (!TextUtils.isEmpty(oldSpUserStr)) {
            try {
                //上一个登录用户的本地信息
                UserEntity oldUserEntity = new Gson().fromJson(oldSpUserStr, UserEntity.class);
                // oldUserEntity中的id相等，则取出旧的token，否则重新登录
                if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, oldUserEntity.getUserId())) {
                    mUserEntity = oldUserEntity;
                    return oldUserEntity.getYltoken();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // 直接登陆服务器
    private void loginNow(String nickName, String imgUrl, String phone, final String userId) {
        // Access key, nickname and userId are required and the method returns after logging if any
        // is empty; imgUrl and phone may be empty.
        if (TextUtils.isEmpty(FSDevice.Client.getAccessKey())) {
            FSLogcat.e(TAG, "must call init first");
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            FSLogcat.e(TAG, "nick name is empty");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            FSLogcat.e(TAG, "you must pass userId");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickName);
        params.put("avatar", imgUrl);
        params.put("phone", phone);
        params.put("uid",userId);

        YLUserRequest.instance().login(params, new NSubscriber<UserWrapper>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserWrapper userWrapper) {
                super.onNext(userWrapper);

                mUserEntity = userWrapper.getData();
                // The caller's userId and phone are stored over the response's values before the
                // entity is persisted.
                mUserEntity.setUserId(userId);
                mUserEntity.setPhone(phone);

                FSLogcat.e(TAG,  "login success " + mUserEntity.toString() );

                String userJson = new Gson().toJson(mUserEntity);
                Preference.instance().putString(Item.PREF_USER, userJson);

                // Removing through the ListIterator drops collected listeners during the loop
                // without a ConcurrentModificationException.
                ListIterator<WeakReference<LoginStateChange>> iterator = listeners.listIterator();
                while (iterator.hasNext()) {
                    LoginStateChange next = iterator.next().get();
                    if(next != null) {
                        next.onStateChange(true);
                    } else {
                        iterator.remove();
                    }
                }
            }
        });
    }

    public String getUserHash() {
        UserEntity userEntity = getUser();
        if (userEntity != null)
            return userEntity.getUser_hash();
        return "";
    }

    public String getUserJson() {
        UserEntity userEntity = getUser();
        if (userEntity != null)
            return new Gson().toJson(userEntity);
        return "";
    }

    public UserEntity getUser() {
        if (mUserEntity == null) {
            String userStr = Preference.instance().getString(Item.PREF_USER);
            try {
                // Gson returns null for a null or empty string, so after logout this leaves
                // mUserEntity null and the preference is read again on the next call.
                mUserEntity = new Gson().fromJson(userStr, UserEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mUserEntity;
    }

    // 仅仅只是登出这次登陆
    public void logout() {
        mUserEntity = null;
        // Stores "" rather than removing the key; getUser then parses it to null.
        Preference.instance().putString(Item.PREF_USER, "");

        ListIterator<WeakReference<LoginStateChange>> iterator = listeners.listIterator();
        while (iterator.hasNext()) {
            LoginStateChange next = iterator.next().get();
            if(next != null) {
                next.onStateChange(false);
            } else {
                iterator.remove();
            }
        }
    }

    public boolean isValid() {
        // isLogin is checked first, and a non-empty token means getUser() is non-null, so the
        // second call cannot hit null.
        return isLogin() && getUser().isValid();
    }

    // 这个用户是否登陆
    public boolean isLogin() {
        // Login state depends only on the stored token being non-empty, not on any server check.
        return !TextUtils.isEmpty(getToken());
    }

    public void login(String nickname, String imgUrl, String phone, String userId) {
        // 1, first check local
        String oldToken = getTokenLocal(userId);
        // 2, token exists. check it
        if (!TextUtils.isEmpty(oldToken)) {
            checkToken(oldToken, nickname, imgUrl, phone, userId);
        } else {
            // 3, token not exist. login
            loginNow(nickname, imgUrl, phone, userId);
        }
    }

    public String getToken() {
        UserEntity user = getUser();
        return user != null ? user.getYltoken() : "";
    }

    public void addListener(LoginStateChange stateChange){
        // No duplicate check: a listener added twice is notified twice.
        listeners.add(new WeakReference<>(stateChange));
    }

    public interface LoginStateChange {
        void onStateChange(boolean login);
    }
}
