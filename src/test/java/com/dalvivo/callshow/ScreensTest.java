/*
 * Drives the app's screens in Robolectric against the data the API answers with: the first-run
 * agreement, the paged wallpaper and ring lists, categories, the wallpaper detail actions, the
 * collection and the agreement web pages. Each test opens an activity through the AppTestCase
 * helpers, clicks as a user would, and polls with waitFor until asynchronous loads land. It then
 * checks toasts, started intents, stored preferences or loaded URLs. Ids such as h1 and c2-1 and
 * counts such as 25 or 22 follow from that data.
 */
package com.dalvivo.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvivo.callshow.app.main.MainActivity;
import com.dalvivo.callshow.app.main.categories.CategoriesFragment;
import com.dalvivo.callshow.app.main.wallpaper.WallpaperFragment;
import com.dalvivo.callshow.app.mine.AboutActivity;
import com.dalvivo.callshow.app.mine.MyCollectionActivity;
import com.dalvivo.callshow.app.ring.RingFragment;
import com.dalvivo.callshow.app.wallpaper.WallpaperDetailActivity;
import com.dalvivo.callshow.app.web.AppWebActivity;
import com.dalvivo.callshow.app.welcome.WelcomeActivity;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.dalvivo.callshow.data.source.local.PreferenceLocalDataSource;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;
import com.dalvivo.callshow.widget.FirstAgreeDialog;

import core.shared.app.audio.AudioPlayer;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestCase {

    /**
     * Sends the same MAIN and LAUNCHER intent the home screen does, and every call opens a fresh
     * WelcomeActivity.
     */
    private static WelcomeActivity launch() {
        return open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Every list screen here uses the id rv_list, so one lookup serves fragment views and activity
     * decor views alike.
     */
    private static RecyclerView list(View root) {
        return root.findViewById(R.id.rv_list);
    }

    @Test
    public void firstOpenNeedsAgreementLaterOpenGoesOn() {
        WelcomeActivity welcome = launch();
        FirstAgreeDialog dialog = (FirstAgreeDialog) welcome.getSupportFragmentManager().findFragmentByTag("first_agree");
        // Refusing only shows the toast below and keeps the dialog up; the app does not go on.
        dialog.getDialog().findViewById(R.id.tv_disagree).performClick();
        assertEquals("需要同意后才能继续使用来电秀服务", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.tv_agree).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // A second launch in the same test must go straight to MainActivity, which holds only
        // because the agreement given above is remembered across instances.
        launch();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void wallpapersComePageByPage() {
        MainActivity main = open(MainActivity.class, null);
        // Hot is taken as fragment 0 and explore as fragment 1, so the test depends on the order
        // the fragments are added in.
        WallpaperFragment hot = (WallpaperFragment) main.getSupportFragmentManager().getFragments().get(0);
        // getWallpaperBean stays null until the first page has loaded.
        waitFor(() -> hot.getWallpaperBean() != null);
        assertEquals("h1", hot.getWallpaperBean().getId());
        RecyclerView list = list(hot.getView());
        // Position 19 is the twentieth item, whose id is expected below as h20; reaching it loads
        // the next page, after which the adapter holds 25 items.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("h20", hot.getWallpaperBean().getId());
        WallpaperFragment explore = (WallpaperFragment) main.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> explore.getWallpaperBean() != null);
        assertEquals("e1", explore.getWallpaperBean().getId());
    }

    @Test
    public void categoryShowsItsWallpapersWhichOpenDetail() {
        CategoriesFragment categories = fragment(open(MainActivity.class, null), CategoriesFragment.class);
        ViewGroup tabs = categories.getView().findViewById(R.id.ll_categories);
        // Waits for both loads: five category tabs, and one wallpaper in the first category, whose
        // tab starts selected.
        waitFor(() -> tabs.getChildCount() == 5 && list(categories.getView()).getChildCount() == 1);
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        waitFor(() -> list(categories.getView()).getChildCount() == 2);
        list(categories.getView()).getChildAt(0).performClick();
        Intent detail = nextActivity();
        assertEquals("c2-1", ((WallpaperBean) detail.getSerializableExtra("wallpaper")).getId());
        // The default of true makes this fail when the extra is absent, so the app must pass false
        // explicitly.
        assertFalse(detail.getBooleanExtra("view_only", true));
    }

    @Test
    public void ringsPlayPauseAndBecomeRingtone() {
        RingFragment rings = fragment(open(MainActivity.class, null), RingFragment.class);
        RecyclerView list = list(rings.getView());
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The first click starts playback and selects the row; the second click pauses and clears
        // the selection.
        list.getChildAt(0).performClick();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        assertTrue(list.getChildAt(0).isSelected());
        list.getChildAt(0).performClick();
        waitFor(() -> !list.getChildAt(0).isSelected());
        list.getChildAt(0).findViewById(R.id.tv_set).performClick();
        waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The default ringtone must then be an entry under MediaStore's external audio URI.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE)
                .toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
        // Reaching position 19 loads the next page, taking the count from 20 to 22.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void detailSavesAndSetsCallShow() {
        // Fetches the third wallpaper of explore page 1 directly, blocking for the first emission,
        // so the detail screen gets a real bean.
        WallpaperBean wallpaper = ApiDataSource.INSTANCE.loadPackage(1, "explore").blockingFirst().getData().get(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class).putExtra("wallpaper", wallpaper);
        WallpaperDetailActivity detail = open(WallpaperDetailActivity.class, intent);
        detail.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The overlay permission and the default dialer role are granted first; the toast is then
        // checked without waiting, so setting the call show completes within the click.
        ShadowSettings.setCanDrawOverlays(true);
        ((ShadowTelecomManager) shadowOf(detail.getSystemService(android.telecom.TelecomManager.class)))
                .setDefaultDialerPackage(detail.getPackageName());
        detail.findViewById(R.id.tv_set_call_show).performClick();
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(wallpaper.getImage(), PreferenceLocalDataSource.INSTANCE.getKeyWallpaper());

        // The same intent with view_only true must hide the actions row.
        intent.putExtra("view_only", true);
        assertEquals(View.GONE, open(WallpaperDetailActivity.class, intent).findViewById(R.id.ll_actions).getVisibility());
    }

    @Test
    public void collectionOpensDetail() {
        WallpaperBean wallpaper = ApiDataSource.INSTANCE.loadPackage(1, "hot").blockingFirst().getData().get(0);
        GlobalDataRepository.INSTANCE.addCollection(wallpaper);
        RecyclerView list = list(open(MyCollectionActivity.class, null).getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals("h1", ((WallpaperBean) nextActivity().getSerializableExtra("wallpaper")).getId());
    }

    /**
     * Opens AppWebActivity with the intent the last click started and checks that its WebView, the
     * first child of the content view, was asked for the service address plus path. Robolectric's
     * WebView records URLs without loading them, so the page is then fetched directly and must
     * hold the heading.
     */
    private static void follow(String path) throws Exception {
        ViewGroup content = open(AppWebActivity.class, nextActivity()).findViewById(android.R.id.content);
        String url = GlobalDataRepository.INSTANCE.getServiceAddress() + path;
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole stream as one token.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<h1>来电秀"));
    }

    /**
     * Fires the span directly, since a click on the TextView hits no span; in every text below
     * span 0 leads to the user agreement and span 1 to the privacy page.
     */
    private static void clickSpan(TextView text, int index) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
    }

    @Test
    public void aboutAndEveryAgreementLinkOpenServerPages() throws Exception {
        AboutActivity about = open(AboutActivity.class, null);
        assertTrue(((TextView) about.findViewById(R.id.tv_name)).getText().toString().endsWith("v1.0.0"));
        about.findViewById(R.id.tv_agree).performClick();
        follow("/laidianxiu/reg");
        about.findViewById(R.id.tv_privacy).performClick();
        follow("/laidianxiu/privacy");

        // The same two links are checked on MainActivity's agreement text and then in the
        // first-run dialog.
        MainActivity main = open(MainActivity.class, null);
        clickSpan(main.findViewById(R.id.tv_user_agree), 0);
        follow("/laidianxiu/reg");
        clickSpan(main.findViewById(R.id.tv_user_agree), 1);
        follow("/laidianxiu/privacy");

        FirstAgreeDialog dialog = (FirstAgreeDialog) launch().getSupportFragmentManager().findFragmentByTag("first_agree");
        clickSpan(dialog.getDialog().findViewById(R.id.tv_content), 0);
        follow("/laidianxiu/reg");
        clickSpan(dialog.getDialog().findViewById(R.id.tv_content), 1);
        follow("/laidianxiu/privacy");
    }
}
