/*
 * Exercises the remote data source against the server and the repository's own state: paging and
 * filtering of lists, config and single values, how failures reach HttpObserver, a ringtone
 * download into MediaStore, favourites kept across initData, and wrapping of the music index.
 * Beans are built from JSON because they only have getters.
 */
package com.dalvivo.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvivo.callshow.bean.BaseResponse;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.bean.XunfeiMusicBean;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;
import com.google.gson.Gson;

import core.shared.app.http.HttpObserver;

import io.reactivex.Flowable;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataTest extends AppTestCase {

    /**
     * Both are process-wide singletons, so state from other tests in this JVM can carry over
     * unless AppTestCase clears it.
     */
    private static final ApiDataSource api = ApiDataSource.INSTANCE;
    private static final GlobalDataRepository repository = GlobalDataRepository.INSTANCE;

    /**
     * Gson fills the private fields directly, which is the only way to build these getter-only
     * beans.
     */
    static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void listsComePageByPageAndFiltered() {
        // Pages hold 20 items; the second page holds the 2 left over, so the unfiltered list has
        // 22.
        assertEquals(20, api.getMusicList("", 1).blockingFirst().getData().size());
        assertEquals(2, api.getMusicList("", 2).blockingFirst().getData().size());
        // The keyword narrows the list to matching names, and the first match is checked.
        assertEquals("星空", api.getMusicList("星", 1).blockingFirst().getData().get(0).getName());
        // The variant with no arguments is a separate list of 11 tracks.
        assertEquals(11, api.getMusicList().blockingFirst().getData().size());
        assertEquals("h21", api.loadPackage(2, "hot").blockingFirst().getData().get(0).getId());
        assertEquals(5, api.loadCategories().blockingFirst().getData().size());
        assertEquals(3, api.getIndex().blockingFirst().getData().size());
    }

    @Test
    public void configPlayUrlAndSum() {
        assertEquals("10", api.getSysConfig().blockingFirst().getData().getClassId());
        assertTrue(api.getPlayUrl(1L, "1002").blockingFirst().getData().endsWith("/files/ring2.wav"));
        // The sum 2 + 3 is compared as the double 5.0.
        assertEquals(5.0, api.addMath(2, 3, "sum").blockingFirst().getData());
    }

    /**
     * Reads the code right after subscribe, so it relies on the request running on the calling
     * thread; otherwise it returns null.
     */
    private static String failure(Flowable<BaseResponse<String>> request) {
        String[] failed = new String[1];
        request.subscribe(new HttpObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> data) {
            }

            @Override
            public void onFail(String code, String message) {
                failed[0] = code;
            }
        });
        return failed[0];
    }

    @Test
    public void failingCodeAndErrorReachOnFail() throws Exception {
        // An unknown id gets a non-200 reply whose code reaches onFail as "404".
        assertEquals("404", failure(api.getPlayUrl(1L, "none")));
        // With the server down, the request fails in transport and onFail gets ERROR_CODE.
        server.stop();
        try {
            assertEquals(HttpObserver.ERROR_CODE, failure(api.getPlayUrl(1L, "1001")));
        } finally {
            // Starts a new server with the default data, so that stopServer and later tests still
            // find one.
            startServer();
        }
    }

    @Test
    public void downloadedRingLandsInMediaStore() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        XunfeiMusicBean ring = api.getMusicList("", 1).blockingFirst().getData().get(0);

        Uri uri = api.downloadMusic(ring).blockingFirst();

        // The inserted row must be marked as a ringtone.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            // The saved audio must match the first track's file byte for byte.
            assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/files/ring1.wav")), in.readAllBytes()));
        }
    }

    @Test
    public void emptyAudioUrlFails() {
        // An empty URL must fail without inserting any MediaStore row.
        api.downloadMusic(bean("{\"audiourl\":\"\"}", XunfeiMusicBean.class)).test().assertError(Throwable.class);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void collectionSurvivesRestartMatchedById() {
        repository.addCollection(bean("{\"id\":\"e1\",\"image\":\"a\"}", WallpaperBean.class));
        // initData reloads from preferences, so a match here proves the favourite was saved.
        repository.initData();
        // A different object with the same id still counts as a favourite.
        assertTrue(repository.isCollection(bean("{\"id\":\"e1\"}", WallpaperBean.class)));
        repository.removeCollection(bean("{\"id\":\"e1\"}", WallpaperBean.class));
        repository.initData();
        assertFalse(repository.isCollection(bean("{\"id\":\"e1\"}", WallpaperBean.class)));
    }

    @Test
    public void nextTrackWrapsRound() {
        XunfeiMusicBean[] tracks = bean("[{\"name\":\"a\"},{\"name\":\"b\"}]", XunfeiMusicBean[].class);
        repository.setMusicCollectionList(Arrays.asList(tracks));
        assertSame(tracks[0], repository.play());
        // The second playNext goes from index 1 back to 0.
        assertSame(tracks[1], repository.playNext());
        assertSame(tracks[0], repository.playNext());
    }
}
