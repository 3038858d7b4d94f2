/*
 * Sets up process-wide state when the app process starts: it configures the feed UI SDK, records
 * the singleton instance, initializes the data repository, ads and analytics, and registers a
 * listener that pauses shared audio when the app goes to the background and resumes it on return.
 * The needsResume field links the two listener callbacks. getInstance() returns null until
 * onCreate has assigned the instance.
 */
package com.dalvivo.callshow.app;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.draralio.sdk.ui.YLUIInit;
import com.draralio.sdk.ui.configs.CommentConfig;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.umeng.commonsdk.UMConfigure;

import core.shared.app.ad.AdManagerHolder;
import core.shared.app.audio.AudioPlayer;

public class CallShowApplication extends MultiDexApplication {

  private boolean needsResume = false;
  private static CallShowApplication instance;

  private void initSdk() {
    YLUIInit.getInstance().setApplication(this).setAccessKey("YOUR_ACCESS_KEY").setAccessToken("YOUR_ACCESS_TOKEN").build();
    // Hides like, share, comment and follow controls in both the little-video and video views,
    // while keeping feed avatar clicks and pull-to-refresh enabled.
    YLUIConfig.getInstance()
        .littleLikeShow(false)
        .littleShareShow(false)
        .littleComment(CommentConfig.CommentType.DISMISS_COMMENT)
        .videoComment(CommentConfig.CommentType.DISMISS_COMMENT)
        .videoLikeShow(false)
        .videoShareShow(false)
        .followAvailable(false)
        .feedAvatarClickable(true)
        .feedSwipeRefreshEnable(true);
    FeedConfig.getInstance().setPlayerStyle(0);
  }

  /**
   * onBackground stores the result of isPlaying() and calls pause() only when it is true.
   * onForeground calls resume() and clears the flag, so each pause() is followed by at most one
   * resume().
   */
  public Utils.OnAppStatusChangedListener appStatusChangedListener = new Utils.OnAppStatusChangedListener() {
    @Override
    public void onForeground(Activity activity) {
      if (needsResume) {
        AudioPlayer.getInstance().resume();
        needsResume = false;
      }
    }

    @Override
    public void onBackground(Activity activity) {
      needsResume = AudioPlayer.getInstance().isPlaying();
      if (needsResume) {
        AudioPlayer.getInstance().pause();
      }
    }
  };

  /**
   * Reads the instance flag of the given application, not the static flag kept by
   * CallShowBaseActivity.
   */
  public static boolean isNeedsResume(CallShowApplication context) {
    return context.needsResume;
  }

  /**
   * Returns the value just passed in, not the flag's previous value.
   */
  public static boolean setNeedsResume(CallShowApplication context, boolean needsResume) {
    context.needsResume = needsResume;
    return needsResume;
  }


  public static CallShowApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    initSdk();
    // Assigned after initSdk, so getInstance() still returns null while the SDK is being
    // configured.
    instance = this;
    GlobalDataRepository.INSTANCE.initData();
    AdManagerHolder.init(instance);
    UMConfigure.init(instance, "YOUR_APP_KEY", "yyb", UMConfigure.DEVICE_TYPE_PHONE, "");
    // Registered last, so background and foreground changes before this point do not pause or
    // resume audio.
    AppUtils.registerAppStatusChangedListener(appStatusChangedListener);
  }
}
