/*
 * Checks what happens as the app starts and runs: SDK setup with the fetched config, playback
 * across background and foreground, the two permissions that the call show needs, and the cache
 * size total. Each test begins after AppTestCase has waited for the config, so the values checked
 * here come from the server's default data.
 */
package com.dalvivo.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telecom.TelecomManager;

import app.core.common.util.PermissionUtils;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalvivo.callshow.app.mine.AboutActivity;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;
import com.draralio.sdk.common.util.FSDevice;

import core.shared.app.audio.AudioPlayer;
import core.shared.app.util.CacheUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

public class AppStartTest extends AppTestCase {

    /**
     * The application that Robolectric built for this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startInitialisesSdksAndFetchesConfig() {
        assertEquals("YOUR_ACCESS_KEY", FSDevice.Client.getAccessKey());
        assertTrue(TTAdSdk.isInitSuccess());
        // The server's default config gives class id "10" and no ads.
        assertEquals("10", GlobalDataRepository.INSTANCE.getClassId());
        assertFalse(GlobalDataRepository.INSTANCE.showAd());
    }

    @Test
    public void backgroundPausesPlaybackAndForegroundResumesItOnce() {
        // Any screen works here; it only drives the app through background and foreground.
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        AudioPlayer player = AudioPlayer.getInstance();
        // Its URL was registered with ShadowMediaPlayer in startApp, so it prepares instead of
        // failing.
        player.play(ApiDataSource.INSTANCE.getMusicList().blockingFirst().getData().get(0));
        waitFor(player::isPlaying);
        // Leaving the foreground pauses playback that was running.
        screen.pause().stop();
        assertFalse(player.isPlaying());
        // Coming back resumes it, because the app paused it itself.
        screen.start().resume();
        assertTrue(player.isPlaying());
        player.pause();
        // A pause made by the user before going to the background is not undone on return, so only
        // playback the app paused comes back.
        screen.pause().stop().start().resume();
        assertFalse(player.isPlaying());
        // The player is a singleton, so it is stopped here to keep it out of later tests.
        player.stop();
    }

    @Test
    public void callShowNeedsDefaultDialerAndPopupPermission() {
        assertTrue(PermissionUtils.isBackgroundPopupSupported());
        assertFalse(PermissionUtils.isDefaultPhoneApp(app));
        // Robolectric's telecom shadow makes this app the default dialer.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        assertTrue(PermissionUtils.isDefaultPhoneApp(app));
        assertFalse(PermissionUtils.isBackgroundPopupAllowed(app));
        // Overlay permission is the second condition checked by isBackgroundPopupAllowed.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionUtils.isBackgroundPopupAllowed(app));
    }

    @Test
    public void cacheSizeCountsBothCacheFolders() throws Exception {
        Files.write(new File(app.getCacheDir(), "a").toPath(), new byte[1024]);
        Files.write(new File(app.getExternalCacheDir(), "b").toPath(), new byte[1024]);
        // 1024 bytes in each folder add up to 2048 bytes, "2.00KB".
        assertEquals("2.00KB", CacheUtils.getCacheSize(app));
    }
}
