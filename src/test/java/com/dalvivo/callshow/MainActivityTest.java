/*
 * Drives the main screen through its tabs with ads on and off, favourites, the view and call show
 * buttons, the music bar, recreation, setting a ringtone and the return from the background.
 * start() waits until the music list has loaded, so the music bar has a current track. Ads are
 * switched on with turnAdsOn before start(), since the screen builds its tabs from the config it
 * finds then.
 */
package com.dalvivo.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dalvivo.callshow.app.little.LittleFragment;
import com.dalvivo.callshow.app.main.MainActivity;
import com.dalvivo.callshow.app.main.wallpaper.WallpaperFragment;
import com.dalvivo.callshow.app.welcome.WelcomeActivity;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.dalvivo.callshow.data.source.local.PreferenceLocalDataSource;
import com.dalvivo.callshow.widget.ConfigDialog;

import core.shared.app.audio.AudioPlayer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * play() turns non-null only once the screen has handed the repository its music list.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> GlobalDataRepository.INSTANCE.play() != null);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.vp_main);
    }

    private WallpaperFragment page(int index) {
        // Casts without checking, so it holds only for tabs that show wallpapers; with ads on, tab
        // 0 is the video tab.
        return (WallpaperFragment) ((MainActivity.MainPagerAdapter) pager().getAdapter()).getItem(index);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void tabsWithoutAds() {
        start();
        // Without ads there are 4 tabs, and the first one has this title.
        assertEquals(4, pager().getAdapter().getCount());
        assertEquals("热门", pager().getAdapter().getPageTitle(0));
        pager().setCurrentItem(2);
        // Tab 2 hides the left button group, while tab 3 shows it and hides the right group.
        assertEquals(View.GONE, activity.findViewById(R.id.gp_left).getVisibility());
        pager().setCurrentItem(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gp_left).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gp_right).getVisibility());
        click(R.id.v_play);
        pager().setCurrentItem(0);
        // Playing on tab 3 and then switching to tab 0 releases the player.
        assertFalse(AudioPlayer.getInstance().hasPlayback());
    }

    @Test
    public void tabsWithAdsShowVideoFirstAndOpenOnHot() {
        turnAdsOn();
        start();
        assertEquals(5, pager().getAdapter().getCount());
        assertEquals("视频", pager().getAdapter().getPageTitle(0));
        // With ads, a video tab comes first and the screen opens on the tab after it.
        assertEquals(1, pager().getCurrentItem());
        pager().setCurrentItem(0);
        assertEquals(View.GONE, activity.findViewById(R.id.gp_left).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gp_right).getVisibility());
    }

    @Test
    public void collectionAndViewFollowWallpaperOnScreen() {
        start();
        waitFor(() -> page(0).getWallpaperBean() != null);
        click(R.id.v_collection);
        // The button is selected once the wallpaper on screen becomes a favourite.
        assertTrue(activity.findViewById(R.id.v_collection).isSelected());
        assertTrue(GlobalDataRepository.INSTANCE.isCollection(page(0).getWallpaperBean()));
        pager().setCurrentItem(1);
        waitFor(() -> page(1).getWallpaperBean() != null);
        // Switching tabs updates the button to match the new wallpaper, which is not a favourite.
        assertFalse(activity.findViewById(R.id.v_collection).isSelected());
        pager().setCurrentItem(0);
        assertTrue(activity.findViewById(R.id.v_collection).isSelected());
        click(R.id.v_view);
        Intent detail = nextActivity();
        // The view button opens a detail page flagged as view only.
        assertTrue(detail.getBooleanExtra("view_only", false));
    }

    @Test
    public void callShowAsksForWhatIsMissing() {
        start();
        waitFor(() -> page(0).getWallpaperBean() != null);
        click(R.id.v_call_show);
        // The image is stored before any permission is checked.
        assertEquals(page(0).getWallpaperBean().getImage(), PreferenceLocalDataSource.INSTANCE.getKeyWallpaper());
        ConfigDialog dialog = (ConfigDialog) activity.getSupportFragmentManager().findFragmentByTag("agree");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.switch_default_phone_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, nextActivity().getAction());
        dialog.getDialog().findViewById(R.id.tv_disagree).performClick();
        waitFor(() -> true);
        // Disagreeing dismisses the dialog, so it no longer holds a Dialog.
        assertNull(dialog.getDialog());

        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.v_call_show);
        // With the default dialer and overlay permission both granted, the call show is set
        // without any dialog.
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicBarPlaysPausesAndSkips() {
        start();
        click(R.id.v_play);
        // The first press plays the repository's current track and selects the button.
        assertTrue(AudioPlayer.getInstance().isPlaying(GlobalDataRepository.INSTANCE.play()));
        assertTrue(activity.findViewById(R.id.v_play).isSelected());
        click(R.id.v_play);
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertFalse(activity.findViewById(R.id.v_play).isSelected());
        click(R.id.v_next);
        // Next moves to the track after the first and starts playing it.
        assertEquals("海浪", GlobalDataRepository.INSTANCE.play().getName());
        assertTrue(AudioPlayer.getInstance().isPlaying(GlobalDataRepository.INSTANCE.play()));
        AudioPlayer.getInstance().stop();
    }

    @Test
    public void recreatedScreenKeepsOneVideoAndLetsTheOldOneGo() {
        turnAdsOn();
        start();
        MainActivity old = activity;
        activity = controller.recreate().get();
        waitFor(() -> true);
        // After recreation the video tab holds exactly one child fragment.
        assertEquals(1, fragment(activity, LittleFragment.class).getChildFragmentManager().getFragments().size());
        click(R.id.v_play);
        assertTrue(activity.findViewById(R.id.v_play).isSelected());
        // Only the new screen's play button reflects playback; the old screen's stays unselected.
        assertFalse(old.findViewById(R.id.v_play).isSelected());
        AudioPlayer.getInstance().stop();
    }

    private void setRing() {
        // Granting storage lets the download run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.v_set_ring);
        waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // The progress dialog must be dismissed once the ringtone has been set.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setRingWithoutAdsDownloadsAtOnce() {
        start();
        setRing();
    }

    @Test
    public void setRingWithAdsAfterRewardAndPlaybackGoesOn() {
        turnAdsOn();
        start();
        click(R.id.v_play);
        setRing();
        // Music that was playing before the ringtone was set is still playing afterwards.
        assertTrue(AudioPlayer.getInstance().isPlaying());
        AudioPlayer.getInstance().stop();
    }

    @Test
    public void setRingAsksToWriteSettingsFirst() {
        // Denying write settings makes the button ask for it before doing anything else.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        start();
        click(R.id.v_set_ring);
        ShadowAlertDialog confirm = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.mine_ring_set_confirm), confirm.getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // Accepting hands the request to utilcodex's helper activity.
        assertEquals("com.blankj.utilcode.util.UtilsTransActivity", nextActivity().getComponent().getClassName());
    }

    private Intent returnFromBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // Marking the process as cached makes the app look as if it went to the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        controller.pause().stop();
        controller.restart();
        // Returns the activity started by the restart, or null when there was none.
        return nextActivity();
    }

    @Test
    public void returnFromBackgroundShowsWelcomeOnlyWithAds() {
        start();
        // Without ads, returning starts nothing.
        assertNull(returnFromBackground());
        turnAdsOn();
        Intent welcome = returnFromBackground();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity shown = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // Two seconds of main-looper time are enough for the welcome screen to finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown.isFinishing());
    }
}
