/*
 * Shared Robolectric base for the app tests: one back-end server per test class, a freshly started
 * app before each test, and helpers that open screens, find fragments and read the next started
 * activity. waitFor drives both Robolectric's main-looper clock and real time, so that the app's
 * network replies and its posted tasks can finish before assertions run.
 */
package com.dalvivo.callshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Android's part, done by Robolectric: the back-end stand-in runs on the app's address setting
 * before the app starts, the player knows the server's audio, and the main looper runs while the
 * app's requests are under way.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Shared by every test in a class; a test that stops it must start it again.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Serves the default data on the address the app reads from its settings; server.data is
        // the live JSON that tests edit.
        server = new BackendServer(BackendServer.appAddress(), BackendServer.DEFAULT_DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() {
        // utilcodex keeps the first application that it found: each test has a new one.
        Utils.init(RuntimeEnvironment.getApplication());
        // Each track's URL gets a 3000 ms duration and no preparation delay, so play() prepares
        // instead of failing on an unknown source.
        for (JsonElement song : server.data.getAsJsonArray("music")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAsJsonObject().get("audiourl").getAsString()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // The app asks for its config as it starts.
        waitFor(() -> GlobalDataRepository.INSTANCE.getClassId() != null);
    }

    /**
     * utilcodex keeps its preferences across Robolectric's applications: each test starts as a new
     * user, without ads.
     */
    @After
    public void endApp() {
        SPUtils.getInstance().clear();
        // Only the server's flag changes here; the repository keeps its copy until the next
        // initData.
        server.data.getAsJsonObject("config").addProperty("showAd", false);
    }

    /**
     * Turns the ads on in the server's config, and starts the app's data anew.
     */
    public static void turnAdsOn() {
        server.data.getAsJsonObject("config").addProperty("showAd", true);
        // initData clears the config first, so the wait below really waits for the new reply with
        // ads on.
        GlobalDataRepository.INSTANCE.initData();
        waitFor(() -> GlobalDataRepository.INSTANCE.getClassId() != null);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The condition is already true, so this only runs the main looper until it is idle.
        waitFor(() -> true);
        return activity;
    }

    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Names the missing type in the failure.
        throw new AssertionError(type);
    }

    public static Intent nextActivity() {
        // Takes the intent off Robolectric's queue, so each call returns the next one, or null
        // when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Real-time limit of ten seconds before the test fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances Robolectric's clock by 10 ms, running what falls due, while the sleep gives
            // real network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the reply that met the condition posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
