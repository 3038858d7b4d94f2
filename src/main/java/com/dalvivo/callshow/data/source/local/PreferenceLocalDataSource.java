/*
 * Stores four app settings in the default SharedPreferences store through SPUtils, behind a single
 * enum constant so every caller uses the same keys. The enum keeps no state of its own. Each
 * getter reads one key and falls back to a default when that key was never written: an empty
 * string for the wallpaper and collection values, true for first-open and false for had-shown. On
 * a fresh install the app therefore reads as opened for the first time, with nothing shown yet.
 */
package com.dalvivo.callshow.data.source.local;

import com.blankj.utilcode.util.SPUtils;

/**------------------------------
 * 属性设置--------------------------
 * ----------------------------*/
public enum  PreferenceLocalDataSource {
    INSTANCE;

    /**
     * These strings are the names stored on disk. Renaming one makes values saved earlier
     * unreachable, and reads then return the defaults.
     */
    private static final String KEY_WALLPAPER = "wallpaper";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_COLLECTION = "collection";
    private static final String KEY_HAD_SHOW = "had_show";

    //设置壁纸-----------------------------------------------------------------------------------------------------
    public String getKeyWallpaper() {
        return SPUtils.getInstance().getString(KEY_WALLPAPER,"");
    }

    public void setKeyWallpaper(String keyWallpaper) {
        SPUtils.getInstance().put(KEY_WALLPAPER, keyWallpaper);
    }
    //收藏列表---------------------------------------------------------------------------------------------------
    public String getKeyMyCollection() {
        return SPUtils.getInstance().getString(KEY_COLLECTION,"");
    }

    public void setKeyMyCollection(String keyMyCollection) {
        SPUtils.getInstance().put(KEY_COLLECTION,keyMyCollection);
    }
    //判断是否是是第一次进入app的标记----------------------------------------------------------------------------------------
    public boolean getKeyFirstOpen() {
        // The default of true makes the very first launch count as a first open, before
        // setKeyFirstOpen has ever been called.
        return SPUtils.getInstance().getBoolean(KEY_FIRST_OPEN,true);
    }
    public void setKeyFirstOpen(boolean flag) {
        SPUtils.getInstance().put(KEY_FIRST_OPEN,flag);
    }
    //判断是否是看过来电秀了---------------------------------------------------------------------------------------
    public boolean getKeyHadShowCall() {
        return SPUtils.getInstance().getBoolean(KEY_HAD_SHOW,false);
    }
    public void setKeyHadShowCall(boolean flag) {
        SPUtils.getInstance().put(KEY_HAD_SHOW,flag);
    }
}
