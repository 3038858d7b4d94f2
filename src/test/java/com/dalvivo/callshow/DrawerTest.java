/*
 * Drives the main screen's drawer: it shows the cache size, cleans the cache, and opens the About
 * page, the favourites page and the store listing. A file is put into Glide's disk cache folder
 * before the screen opens, so the size shown is known to be in kilobytes and its removal after
 * cleaning can be checked.
 */
package com.dalvivo.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.dalvivo.callshow.app.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The only test of its class, so that it has a JVM to itself (see the pom) and Glide keeps its
 * disk cache in this application's cache folder.
 */
public class DrawerTest extends AppTestCase {

    private MainActivity activity;

    /**
     * Clicks, then runs the main looper until what the click posted has finished.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void drawerShowsCacheCleansAndOpensPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Glide's default disk cache folder inside the app's cache directory, holding 2048 bytes.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/picture");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        activity = open(MainActivity.class, null);
        // Opens the drawer, which starts filling the cache size label.
        click(R.id.iv_more);
        TextView count = activity.findViewById(R.id.tv_count);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Robolectric draws no frames by itself; drawing drives the drawer's slide.
            activity.getWindow().getDecorView().draw(canvas);
            // Waits until the label has text, which means the size has been measured.
            return count.getText().length() > 0;
        });
        // The 2048-byte file is enough to put the size in kilobytes.
        assertTrue(count.getText().toString().endsWith("KB"));
        click(R.id.v_clean);
        // Cleaning ends with a toast, which is waited for before checking the file.
        waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        // With both folders empty, the size reads "0.00B".
        assertEquals("0.00B", count.getText().toString());
        click(R.id.v_about);
        assertEquals("com.dalvivo.callshow.app.mine.AboutActivity", nextActivity().getComponent().getClassName());
        click(R.id.v_my_collection);
        assertEquals("com.dalvivo.callshow.app.mine.MyCollectionActivity", nextActivity().getComponent().getClassName());
        click(R.id.v_zan);
        // The rate entry opens the store page for this package.
        assertEquals("market://details?id=com.dalvivo.callshow", nextActivity().getDataString());
    }
}
