package com.dalvivo.callshow.app;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.Utils;
import com.draralio.sdk.ui.YLUIInit;
import com.draralio.sdk.ui.configs.CommentConfig;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.dalvivo.callshow.data.GlobalDataRepository;

import h.b.a.c.d;
import h.n.c.b;
import h.o.a.d.a;

public class CallShowApplication extends MultiDexApplication {

  private boolean needsResume = false;
  private static CallShowApplication instance;

  private void initSdk() {
    YLUIInit.getInstance().setApplication(this).setAccessKey("YOUR_ACCESS_KEY").setAccessToken("YOUR_ACCESS_TOKEN").build();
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
   * b stores the result of g() and calls q() only when it is true. a calls r() and clears the
   * flag, so each q() is followed by at most one r().
   */
  public Utils.f activityLifecycleCallbacks = new Utils.f() {
    @Override
    public void a(Activity activity) {
      if (needsResume) {
        a.f().r();
        needsResume = false;
      }
    }

    @Override
    public void b(Activity activity) {
      needsResume = a.f().g();
      if (needsResume) {
        a.f().q();
      }
    }
  };

  public static boolean isNeedsResume(CallShowApplication context) {
    return context.needsResume;
  }

  /**
   * Returns the value it was given, not the previous one.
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
    // Set after initSdk, so getInstance() still returns null while initSdk runs. The calls below
    // receive it non-null.
    instance = this;
    GlobalDataRepository.INSTANCE.initData();
    h.o.a.e.a.d(instance);
    b.i(instance, "YOUR_APP_KEY", "yyb", 1, "");
    d.j0(activityLifecycleCallbacks);
  }
}
