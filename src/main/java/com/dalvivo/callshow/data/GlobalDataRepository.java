/*
 * Keeps app-wide state in one enum instance: the server config, the favourite wallpapers stored as
 * JSON in preferences, and a music list with a current position. initData reloads the favourites,
 * clears the config and fetches a new one without waiting, so showAd and getClassId report "no
 * config" until the reply lands. Every change to the favourites rewrites the whole list to
 * preferences, and favourites are matched by id rather than by object. The music methods cycle
 * through whatever list setMusicCollectionList was last given.
 */
package com.dalvivo.callshow.data;

import android.text.TextUtils;

import base.common.lib.data.rx.RxTransformers;

import com.blankj.utilcode.util.DeviceUtils;
import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.CallShowApplication;
import com.dalvivo.callshow.bean.AppConfigBean;
import com.dalvivo.callshow.bean.BaseResponse;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.bean.XunfeiMusicBean;
import com.dalvivo.callshow.data.source.local.PreferenceLocalDataSource;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.shared.app.http.HttpObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * What the whole app shares: the server's config, the wallpaper collection (kept in the
 * preferences), the music list with its current track, and the call show picture.
 */
public enum GlobalDataRepository {
    /**
     * The single enum constant, so every caller reads and writes the same fields below.
     */
    INSTANCE;

    private AppConfigBean config;
    private List<WallpaperBean> collection = new ArrayList<>();
    private List<XunfeiMusicBean> musicList = new ArrayList<>();
    /**
     * Index into musicList of the current track; it returns to 0 whenever the list is replaced.
     */
    private int musicIndex;

    public void initData() {
        String json = PreferenceLocalDataSource.INSTANCE.getKeyMyCollection();
        // A missing or empty preference yields a fresh empty list, so the list is never null after
        // this call.
        collection = TextUtils.isEmpty(json) ? new ArrayList<>()
                : new Gson().fromJson(json, new TypeToken<List<WallpaperBean>>() {}.getType());
        // Cleared before the request so that getClassId reads null until this reply arrives;
        // AppTestCase waits on exactly that.
        config = null;
        ApiDataSource.INSTANCE.getSysConfig().compose(RxTransformers.applySchedulers())
                .subscribeWith(new HttpObserver<BaseResponse<AppConfigBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<AppConfigBean> data) {
                        // A success reply whose data is null still leaves config null.
                        config = data.getData();
                    }

                    // On failure config stays null, so showAd is false and getClassId is null
                    // until the next initData.
                    @Override
                    public void onFail(String code, String message) {
                    }
                });
    }

    public boolean showAd() {
        // With no config yet, or after a failed request, no ads are shown.
        return config != null && config.isShowAd();
    }

    public String getClassId() {
        return config == null ? null : config.getClassId();
    }

    public String getServiceAddress() {
        return CallShowApplication.getInstance().getString(R.string.service_address);
    }

    public String getDeviceId() {
        return DeviceUtils.getAndroidID();
    }

    public List<WallpaperBean> getCollection() {
        return collection;
    }

    public boolean isCollection(WallpaperBean wallpaper) {
        return indexOf(wallpaper) >= 0;
    }

    /**
     * Adds without checking for an existing id, so adding id e1 twice stores two entries and one
     * removeCollection leaves one of them.
     */
    public void addCollection(WallpaperBean wallpaper) {
        collection.add(wallpaper);
        saveCollection();
    }

    public void removeCollection(WallpaperBean wallpaper) {
        int index = indexOf(wallpaper);
        if (index >= 0) {
            collection.remove(index);
            saveCollection();
        }
    }

    /**
     * Serialises the whole list each time; initData reads this same JSON back.
     */
    private void saveCollection() {
        PreferenceLocalDataSource.INSTANCE.setKeyMyCollection(new Gson().toJson(collection));
    }

    private int indexOf(WallpaperBean wallpaper) {
        // A null wallpaper gives -1 at once. Ids are compared with TextUtils.equals, so two
        // entries whose ids are both null also match.
        for (int i = 0; wallpaper != null && i < collection.size(); i++) {
            if (TextUtils.equals(collection.get(i).getId(), wallpaper.getId())) {
                return i;
            }
        }
        return -1;
    }

    public void setMusicCollectionList(List<XunfeiMusicBean> list) {
        // Keeps the caller's list object as it is and restarts from its first track.
        musicList = list;
        musicIndex = 0;
    }

    /**
     * The current track, or null before the list has loaded.
     */
    public XunfeiMusicBean play() {
        return musicList.isEmpty() ? null : musicList.get(musicIndex);
    }

    public XunfeiMusicBean playNext() {
        if (!musicList.isEmpty()) {
            // Wraps round: with 2 tracks, index 1 becomes (1 + 1) % 2 = 0. An empty list leaves
            // the index alone and play() returns null.
            musicIndex = (musicIndex + 1) % musicList.size();
        }
        return play();
    }

    public void setCallShow(String image) {
        // Stores only the image string, under the preference's wallpaper key.
        PreferenceLocalDataSource.INSTANCE.setKeyWallpaper(image);
    }
}
