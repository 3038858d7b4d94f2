/*
 * Base activity that gives screens helpers for saving a bitmap as a JPEG in the shared
 * Pictures/callshow collection, setting the default ringtone, checking phone-app and popup
 * permissions, and pausing or resuming the shared AudioPlayer. onStop records the stop time and
 * whether the process is still in the foreground. onStart uses that state to reopen
 * WelcomeActivity after a return from the background when the repository says an ad should be
 * shown. The static needsResume flag is shared by every subclass instance, so suspendSession must
 * run before resumeSession has any effect.
 */
package com.dalvivo.callshow.app.base;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.common.util.PermissionUtils;

import cn.toput.base.ui.base.BaseActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.dalvivo.callshow.app.welcome.WelcomeActivity;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.dalvivo.callshow.widget.ConfigDialog;

import core.shared.app.audio.AudioPlayer;

import java.io.OutputStream;
import java.util.List;

public abstract class CallShowBaseActivity extends BaseActivity {

  public static String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
      "android.permission.READ_EXTERNAL_STORAGE"};

  private static final String TAG = "BaseActivity";
  private ConfigDialog configDialog;
  /**
   * Starts true, so the first onStart after creation never opens WelcomeActivity.
   */
  private boolean inForeground = true;
  private long lastStopTime;
  /**
   * Zero, and not changed here, so the elapsed-time check in onStart passes unless the clock has
   * moved backwards.
   */
  private long adIntervalMillis = 0L;
  private static boolean needsResume = false;

  private void scanMediaFile(Uri uri){
    // From API 19 a scan broadcast is sent for the single inserted URI; older versions broadcast
    // media-mounted with the URI instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //API level 19
      Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      scanIntent.setData(uri);
      sendBroadcast(scanIntent);
    } else {
      sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
    }
  }

  public boolean isAppInForeground() {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses){
      // Returns true only for a process at foreground importance whose name matches this app's
      // process; if none matches, the loop ends and false is returned.
      if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
              && process.processName.equals(getApplicationInfo().processName)) {
        Log.e(TAG, "EntryActivity isRunningForeGround");
        return true;
      }
    }
    Log.e(TAG, "EntryActivity isRunningBackGround");
    return false;
  }

  public void resumeSession() {
    if(needsResume) {
      AudioPlayer.getInstance().resume();
      needsResume = false;
    }
  }

  public void saveBitmapToGallery(String name, Bitmap bitmap) {
    try {
      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
      // Below Android Q the absolute file path goes in DATA, so the directory is created first;
      // from Q on, RELATIVE_PATH lets the media store place the file.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        String path = PathUtils.getExternalPicturesPath() + "/callshow";
        FileUtils.createOrExistsDir(path);
        values.put(MediaStore.MediaColumns.DATA, path +"/"+name);
      } else {
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/callshow");
      }
      values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
      // A null URI means the media store did not create the row, which is reported as a failure.
      Uri insertUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      if (insertUri != null) {
        // try-with-resources closes the stream after the JPEG is written at quality 100.
        try (OutputStream stream = getContentResolver().openOutputStream(insertUri)) {
          if (stream != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
          }
        }
        scanMediaFile(insertUri);
        showMessage("保存成功！");
      } else {
        showMessage("保存失败！");
      }
    } catch (Exception e) {
      showMessage("保存失败！");
    }
  }

  public void setRingtone(Uri uri) {
    try {
      // Any exception, such as a SecurityException when system settings can't be written, ends in
      // the failure message; the same URI string is also stored under the "ringtone2" System
      // setting.
      RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
      Settings.System.putString(getContentResolver(),
              "ringtone2", uri.toString());
      showMessage("设置成功！");
    } catch (Exception e) {
      e.printStackTrace();
      showMessage("设置失败！");
    }
  }

  public void showConfigDialog() {
    // Each call creates a new dialog and replaces the stored reference.
    configDialog = ConfigDialog.newInstance();
    configDialog.show(getSupportFragmentManager(), "agree");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    if (!inForeground) {
      inForeground = true;
      // Example: stop at 10000 ms, start at 15000 ms, elapsed 5000 >= 0, so the repository's
      // showAd() decides whether WelcomeActivity opens.
      if ((System.currentTimeMillis() - lastStopTime) >= adIntervalMillis) {
        if (GlobalDataRepository.INSTANCE.showAd()){
          startActivity(new Intent(this, WelcomeActivity.class));
        }
      }
      Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切回前台 activity process" +
              lastStopTime);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    lastStopTime = System.currentTimeMillis();
    // Moving to another activity of this app keeps the process in the foreground, so the flag
    // stays true and returning does not reopen WelcomeActivity.
    inForeground = isAppInForeground();
    if (!inForeground) {
      Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process" +
              lastStopTime);
    }
  }

  public void checkPermissionAndApply(){
    // The hook runs first; then the dialog is shown if either the default-phone-app check or the
    // background-popup check fails.
    onSetupStart();
    if (!PermissionUtils.isDefaultPhoneApp(this) || !PermissionUtils.isBackgroundPopupAllowed(this)) {
      showConfigDialog();
    } else {
      showMessage("设置成功！");
    }
  }

  /**
   * Empty by default; subclasses override it to act before the permission check.
   */
  public void onSetupStart() {
  }

  public void suspendSession() {
    // The flag is set only when pause() is called here, so resumeSession calls resume() only
    // after a matching pause().
    if (AudioPlayer.getInstance().isPlaying()) {
      needsResume = true;
      AudioPlayer.getInstance().pause();
    }
  }


}
