/*
 * Runs the app's main screen: a tabbed pager of content pages, a side drawer with cache,
 * collection, about and rating entries, and play, next and set-ring controls for the repository's
 * current track. onCreate fixes the page list from GlobalDataRepository.showAd(), with five pages
 * and a video page first when ads are on and four pages otherwise, then wires tabs, drawer, click
 * handling, the audio player listener and a reward video preload. Set-ring tapping runs a
 * permission chain that ends in a reward video or a direct download followed by setRingtone.
 * Several handlers share the fragments list, indexed by viewPager's current item, and the
 * adEnabled flag that decides which positions hide the top buttons.
 */
package com.dalvivo.callshow.app.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.viewpager.widget.ViewPager;

import base.common.lib.data.rx.RxTransformers;

import cn.toput.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.flyco.tablayout.SlidingTabLayout;
import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.base.CallShowBaseActivity;
import com.dalvivo.callshow.app.little.LittleFragment;
import com.dalvivo.callshow.app.main.categories.CategoriesFragment;
import com.dalvivo.callshow.app.main.wallpaper.WallpaperFragment;
import com.dalvivo.callshow.app.mine.AboutActivity;
import com.dalvivo.callshow.app.mine.MyCollectionActivity;
import com.dalvivo.callshow.app.ring.RingFragment;
import com.dalvivo.callshow.app.wallpaper.WallpaperDetailActivity;
import com.dalvivo.callshow.app.web.AppWebActivity;
import com.dalvivo.callshow.audio.exception.AppException;
import com.dalvivo.callshow.bean.BaseListResponse;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.bean.XunfeiMusicBean;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;

import core.shared.app.ad.AdManagerHolder;
import core.shared.app.audio.AudioPlayer;
import core.shared.app.audio.AudioPlayerListener;
import core.shared.app.http.HttpObserver;
import core.shared.app.util.CacheUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements WallpaperFragment.Callback, so each wallpaper page calls back into onSetupStart and
 * updateCollectionState after onCreate registers this activity with setCallback.
 */
public class MainActivity extends CallShowBaseActivity implements View.OnClickListener, WallpaperFragment.Callback {

    private AppBarConfiguration appBarConfiguration;
    /**
     * Filled once in onCreate before the adapter is attached; the adapter, onPageSelected and the
     * click handlers all read pages from it by pager position, so its order fixes what each index
     * means.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private DrawerLayout drawerLayout;
    private ConstraintLayout headerLayout;
    private ConstraintLayout topBarLayout;
    private TextView countView;
    /**
     * Read from GlobalDataRepository.showAd() once in onCreate; onPageSelected compares positions
     * against the page order chosen with this same value, so the two must agree.
     */
    private boolean adEnabled = false;
    private TextView agreeView;
    /**
     * Created in onCreate before loadRewardVideoAd runs, which calls it to fetch each reward
     * video.
     */
    private TTAdNative adNative;
    /**
     * Kept so onDestroy can remove the same listener instance it added to the player.
     */
    private AudioPlayerListener playerListener;

    /**
     * Acts only when the current page is a WallpaperFragment that has a bean; otherwise the tap
     * does nothing. The button's selected state is set to the inverse of the old membership before
     * the repository changes, so an item already collected shows unselected and is then removed.
     */
    private void toggleCollection(){
        BaseFragment fragment = fragments.get(viewPager.getCurrentItem());
        if(fragment instanceof WallpaperFragment){
            WallpaperBean wallpaperBean = ((WallpaperFragment)fragment).getWallpaperBean();
            if(wallpaperBean == null){
                return;
            }
            boolean isCollection = GlobalDataRepository.INSTANCE.isCollection(wallpaperBean);
            findViewById(R.id.v_collection).setSelected(!isCollection);
            if(isCollection){
                GlobalDataRepository.INSTANCE.removeCollection(wallpaperBean);
            }else {
                GlobalDataRepository.INSTANCE.addCollection(wallpaperBean);
            }
        }
    }

    private void requestAudioPermission() {

        // storagePermissions is inherited from the base activity. Granting all of them moves the
        // chain on to showRewardVideo; any denial, permanent or not, stops it with a toast.
        PermissionUtils.permission(storagePermissions)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        showRewardVideo();
                    }
                    @Override
                    public void onDenied(List<String> granted, List<String> deniedForever) {
                        MainActivity.this.showToast(R.string.need_necessary_permission);
                    }
                })
                .request();
    }

    /**
     * Entry of the set-ring chain: optional confirm dialog, then requestSettingPermission, then
     * requestAudioPermission, then showRewardVideo, then downloadAndSetRing. When
     * PermissionUtils.isGrantedWriteSettings() is true, the dialog and the settings step are skipped.
     */
    private void showSetRingDialog(){
        // Without write-settings access the user is asked first; the negative button only
        // dismisses, ending the chain with no message.
        if(!PermissionUtils.isGrantedWriteSettings()){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.mine_ring_set_confirm)
                    .setCancelable(true).setPositiveButton(R.string.to_set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.this.requestSettingPermission();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            // getButton gives usable buttons only once the dialog has been shown, so the accent
            // colour is applied from the show listener rather than after create().
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                            MainActivity.this.getResources().getColor(R.color.colorAccent)
                    );
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            MainActivity.this.getResources().getColor(R.color.colorAccent)
                    );

                }
            });

            dialog.show();

        }else {
            requestAudioPermission();
        }

    }

    /**
     * Clears the cache through Glide.get(this).clearDiskCache() off the calling chain, then
     * refreshes the size shown in the drawer. The loading view is hidden on both success and error.
     */
    private void clearCache(){
        showLoading();
        // Flowable.just(this) emits the activity itself; subscribeOn moves the map onto the io
        // scheduler, which matters because Glide's clearDiskCache must run off the main thread.
        Flowable.just(this)
                .subscribeOn(Schedulers.io())
                .map(new Function<Context, Boolean>() {
                    @Override
                    public Boolean apply(Context context) throws Exception {
                        Glide.get(MainActivity.this).clearDiskCache();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        // Success hides the loading view, re-reads the size so the drawer's count
                        // reflects the emptied cache, and shows a confirmation message; an error
                        // only hides the loading view.
                        if (!isDisposed()) {
                            hideLoading();
                            loadCacheSize();
                            showMessage("清理成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDisposed()) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * clone copies the current constraints of the top bar, so only the height of v_bar_height
     * changes, to BarUtils.getStatusBarHeight().
     */
    private void updateTopBarHeight(){
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(topBarLayout);
        // BarUtils.getStatusBarHeight() returns pixels, which is the unit constrainHeight takes,
        // so the spacer exactly covers the transparent status bar set in onCreate.
        constraintSet.constrainHeight(R.id.v_bar_height, BarUtils.getStatusBarHeight());
        constraintSet.applyTo(topBarLayout);
    }

    /**
     * Reads the activity's fragments list live, so getCount and the tab titles always match that
     * list. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach resumed, while
     * kept offscreen pages stop at started.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the setTitle calls in onCreate; SlidingTabLayout reads them here to
            // label its tabs.
            return fragments.get(position).getTitle();
        }
    }

    /**
     * An empty package name returns without doing anything. The activityName argument is passed to
     * setPackage, so a non-empty value limits the intent to that one app, while an empty one lets
     * any handler of market links take it. Any exception, such as no app handling the link, is
     * printed and swallowed; NEW_TASK lets a non-activity context start it.
     */
    public static void openMarket(Context mContext, String mPackageName, String activityName) {
        try {
            if(TextUtils.isEmpty(mPackageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + mPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(activityName)) {
                intent.setPackage(activityName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a load succeeds and again right after each showing; while null, showRewardVideo
     * skips the ad and downloads the ring at once.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * When showAd() is false nothing loads, so rewardVideoAd stays null and the set-ring chain
     * always goes straight to downloadAndSetRing.
     */
    private void loadRewardVideoAd(){
        if(!GlobalDataRepository.INSTANCE.showAd()){
            return;
        }
        // The slot asks for a vertical reward video worth one unit, tagged with the repository's
        // device id as the user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setRewardName("铃声") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(GlobalDataRepository.INSTANCE.getDeviceId())
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // Load errors are ignored, leaving any earlier rewardVideoAd value in place.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Each loaded ad gets its own interaction and download listeners before it can be
                // shown.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                       // suspendSession and resumeSession are paired around the ad, from showing
                       // to closing.
                       suspendSession();
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        resumeSession();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The ring is downloaded only when the SDK verifies the reward; closing
                        // the ad early ends the chain silently. runOnUiThread is used because
                        // downloadAndSetRing shows a loading view.
                        if (rewardVerify) MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadAndSetRing();
                            }
                        });
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                // The download listener only logs progress and toggles isDownloadActive; it never
                // touches the ring chain.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                        isDownloadActive = false;

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!isDownloadActive) {
                            isDownloadActive = true;

                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {

            }
        });


    }

    private void loadCacheSize() {
        // Although map sits before subscribeOn, subscribeOn applies to the whole upstream, so
        // CacheUtils.getCacheSize still runs on the io scheduler. Errors are ignored and the
        // previous text stays.
        Flowable.just(this)
                .map(new Function<Context, String>() {
                    @Override
                    public String apply(Context context) throws Exception {
                        return CacheUtils.getCacheSize(context);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        if (!isDisposed()) {
                            countView.setText(data);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Fetches the music list once at startup and stores its data in GlobalDataRepository; failures
     * are ignored, leaving whatever list the repository already held.
     */
    private void loadMusicList(){

        ApiDataSource.INSTANCE.getMusicList().compose(RxTransformers.applySchedulers())
                .subscribeWith(new HttpObserver<BaseListResponse<XunfeiMusicBean>>() {
                    @Override
                    public void onFail(String code, String message) {

                    }

                    @Override
                    public void onSuccess(BaseListResponse<XunfeiMusicBean> data) {
                        GlobalDataRepository.INSTANCE.setMusicCollectionList(data.getData());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; onCreate registers this activity as the listener on every id
        // handled here. v_call_show goes to checkPermissionAndApply, inherited from the base
        // activity.
        switch (v.getId()) {
            case R.id.iv_more:
                drawerLayout.openDrawer(headerLayout);
                break;
            case R.id.v_about:
                AboutActivity.start(this);
                break;
            case R.id.v_call_show:
                checkPermissionAndApply();
                break;
            case R.id.v_clean:
                clearCache();
                break;
            case R.id.v_collection:
                toggleCollection();
                break;
            case R.id.v_my_collection:
                MyCollectionActivity.start(this);
                break;
            case R.id.v_zan:
                // Passes this app's own package with an empty store package, so any app that
                // handles market links may open it.
                openMarket(this, "com.dalvivo.callshow", "");
                break;
            case R.id.v_view: {
                BaseFragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof WallpaperFragment) {
                    // Opens the detail screen only when the current page is a wallpaper page,
                    // passing that page's current bean and true.
                    WallpaperDetailActivity.start(this, ((WallpaperFragment) fragment).getWallpaperBean(), true);
                }
                break;
            }
            case R.id.v_play:
                // Pauses when the repository's current track is playing; in any other state the
                // same track is handed to play.
                if(AudioPlayer.getInstance().isPlaying(GlobalDataRepository.INSTANCE.play())){
                    AudioPlayer.getInstance().pause();
                }else {
                    AudioPlayer.getInstance().play(GlobalDataRepository.INSTANCE.play());
                }

                break;
            case R.id.v_next:
                          playNextTrack();
                break;
            case R.id.v_set_ring:
                showSetRingDialog();
                break;
        }
    }

    private void playNextTrack(){
        // playNext in the repository chooses the next track and returns it straight to the player.
        AudioPlayer.getInstance().play(GlobalDataRepository.INSTANCE.playNext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate and setContentView, with dark icons
        // (light mode false) to suit the transparent bar.
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        topBarLayout = findViewById(R.id.cl_top_bar);
        countView = findViewById(R.id.tv_count);
        agreeView = findViewById(R.id.tv_user_agree);
        // Fixed for this activity's lifetime; it picks the page list below and the button
        // visibility rules in onPageSelected.
        adEnabled = GlobalDataRepository.INSTANCE.showAd();
        // newInstance() builds the explore list and newInstance(true) the hot list; both report
        // back to this activity.
        WallpaperFragment explore = WallpaperFragment.newInstance();
        WallpaperFragment hot = WallpaperFragment.newInstance(true);
        explore.setCallback(this);
        hot.setCallback(this);

        // With ads the order is video, hot, explore, ring, categories (indices 0 to 4); without
        // ads it is hot, explore, ring, categories (0 to 3), so the ring page sits at 3 or 2.
        if(adEnabled){
            fragments.add(LittleFragment.newInstance());
            fragments.add(hot);
            fragments.add(explore);
            fragments.add(RingFragment.newInstance());
            fragments.add(CategoriesFragment.newInstance());
            fragments.get(0).setTitle("视频");
            fragments.get(1).setTitle(getString(R.string.hot_title));
            fragments.get(2).setTitle(getString(R.string.explore_title));
            fragments.get(3).setTitle(getString(R.string.ring_title));
            fragments.get(4).setTitle(getString(R.string.categories_title));

        }else {
            fragments.add(hot);
            fragments.add(explore);
            fragments.add(RingFragment.newInstance());
            fragments.add(CategoriesFragment.newInstance());
            fragments.get(0).setTitle(getString(R.string.hot_title));
            fragments.get(1).setTitle(getString(R.string.explore_title));
            fragments.get(2).setTitle(getString(R.string.ring_title));
            fragments.get(3).setTitle(getString(R.string.categories_title));

        }

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // setStatusBarLightMode is given true while the drawer is open and false once it closes, matching
                // the false set in onCreate.
                BarUtils.setStatusBarLightMode(MainActivity.this, true);
                loadCacheSize();

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                BarUtils.setStatusBarLightMode(MainActivity.this, false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        headerLayout = findViewById(R.id.cl_header);
        tabLayout = findViewById(R.id.tb_main);
        viewPager = findViewById(R.id.vp_main);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Up to three pages on each side of the current one stay alive; with five pages and item 1
        // current, every page is kept.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //根据当前页面显示或隐藏顶部两侧的按钮
                if (adEnabled) {
                    // Worked case with ads: position 0 (video) and 3 (ring) hide both groups, 4
                    // (categories) hides only the right group. Without ads, 2 (ring) hides both
                    // and 3 (categories) hides only the right, so each page type gets the same
                    // buttons in both layouts.
                    findViewById(R.id.gp_right).setVisibility(position == 0 || position == 3 || position == 4 ? View.GONE : View.VISIBLE);
                    findViewById(R.id.gp_left).setVisibility(position == 0 || position == 3 ? View.GONE : View.VISIBLE);
                }else {
                    findViewById(R.id.gp_right).setVisibility(position == 2 || position == 3 ? View.GONE : View.VISIBLE);
                    findViewById(R.id.gp_left).setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                }

                // This test ignores adEnabled: selecting position 0 stops active playback whether
                // that page is the video page or the hot list.
                if(position == 0 && AudioPlayer.getInstance().hasPlayback()){
                    AudioPlayer.getInstance().stop();
                }
                // Keeps the collection button in step with the wallpaper shown on the page just
                // selected.
                if (fragments.get(position) instanceof WallpaperFragment) {
                    updateCollectionState(((WallpaperFragment) fragments.get(position)).getWallpaperBean());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Attached after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setViewPager(viewPager);
        if(adEnabled){
            // With ads the pager opens on index 1, the hot list, instead of the video page at 0;
            // without ads index 0 is already the hot list.
            viewPager.setCurrentItem(1, false);
        }
        // Edited before the first layout pass, so the new width is used when the drawer is first
        // measured.
        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        // The drawer header takes two thirds of ScreenUtils.getScreenWidth(); for example, 1080 gives 720. The params
        // object is edited in place, which takes effect because no layout pass has run yet.
        headerParams.width = (int) (ScreenUtils.getScreenWidth() * 0.6667);

        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.v_view).setOnClickListener(this);
        findViewById(R.id.v_collection).setOnClickListener(this);
        findViewById(R.id.v_my_collection).setOnClickListener(this);
        findViewById(R.id.v_clean).setOnClickListener(this);
        findViewById(R.id.v_about).setOnClickListener(this);
        findViewById(R.id.v_zan).setOnClickListener(this);

        findViewById(R.id.v_play).setOnClickListener(this);
        findViewById(R.id.v_next).setOnClickListener(this);
        findViewById(R.id.v_set_ring).setOnClickListener(this);
        findViewById(R.id.v_call_show).setOnClickListener(this);
        loadMusicList();
        // Built from the application context before loadRewardVideoAd, which needs it.
        adNative = AdManagerHolder.getManager().createAdNative(getApplicationContext());
        // The ad manager's permission request runs only when ads are enabled, matching the check
        // in loadRewardVideoAd.
        if(GlobalDataRepository.INSTANCE.showAd()){
            AdManagerHolder.getManager().requestPermissionIfNecessary(this);
        }
        loadRewardVideoAd();
        // Player callbacks are posted to the UI thread before touching the play button. The player
        // outlives this activity, so onDestroy removes the listener.
        AudioPlayer.getInstance().addListener(playerListener = new AudioPlayerListener() {
            @Override
            public void onBuffering() {

            }

            @Override
            public void onStart() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.v_play).setSelected(AudioPlayer.getInstance().isActive(GlobalDataRepository.INSTANCE.play()));
                    }
                });

            }

            @Override
            public void onComplete() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.v_play).setSelected(false);
                    }
                });
            }

            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onStop() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.v_play).setSelected(false);
                    }
                });
            }

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onError(AppException exception) {

            }
        });

        // Builds the agreement line from two clickable spans joined by a plain string.
        // updateDrawState repaints each span in the same blue without an underline, and each click
        // opens AppWebActivity with its own path.
        SpanUtils.with(agreeView)
                .append("《用户协议》").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppWebActivity.start(MainActivity.this, "/laidianxiu/reg");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }
        }).append("和")
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppWebActivity.start(MainActivity.this, "/laidianxiu/privacy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }
        }).create();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the long-lived player no longer calls into this
        // activity.
        AudioPlayer.getInstance().removeListener(playerListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Rechecked on every resume: the top bar height, and the play button state, since playback
        // can change while another screen is in front.
        updateTopBarHeight();
        findViewById(R.id.v_play).setSelected(AudioPlayer.getInstance().isActive(GlobalDataRepository.INSTANCE.play()));
        super.onResume();
    }

    /**
     * Write-settings grant moves on to the storage permission step; denial shows the same toast as
     * that step.
     */
    private void requestSettingPermission(){
        PermissionUtils.requestWriteSettings(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                requestAudioPermission();
            }

            @Override
            public void onDenied() {
               MainActivity.this.showToast(R.string.need_necessary_permission);
            }
        });
    }

    /**
     * Written only by the reward ad's download listener.
     */
    private boolean isDownloadActive = false;

    /**
     * Each loaded ad is shown at most once: the field is cleared and a fresh load starts, so a
     * later set-ring has an ad ready. With an ad, the download waits for onRewardVerify; without
     * one it starts at once.
     */
    private void showRewardVideo(){
        if (rewardVideoAd != null) { //展示激励视频广告
            rewardVideoAd.showRewardVideoAd(MainActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "获取铃声");
            rewardVideoAd = null;
            loadRewardVideoAd();
        } else {
            downloadAndSetRing();
        }

    }



    @Override
    public void onSetupStart() {
        // Called by a wallpaper page when setup begins; the current page's wallpaper image is
        // stored as the call-show image.
        BaseFragment fragment = fragments.get(viewPager.getCurrentItem());
        if(fragment instanceof WallpaperFragment){
            GlobalDataRepository.INSTANCE.setCallShow(((WallpaperFragment)fragment).getWallpaperBean().getImage());
        }
    }

    /**
     * Downloads the repository's current track in the background and returns to the main thread. A
     * success hides the loading view and hands the Uri to setRingtone, inherited from the base
     * activity; an error only hides the loading view.
     */
    public void downloadAndSetRing(){
        showLoading();
        ApiDataSource.INSTANCE.downloadMusic(GlobalDataRepository.INSTANCE.play())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Uri>() {
                    @Override
                    public void onNext(Uri uri) {
                        MainActivity.this.hideLoading();
                        setRingtone(uri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MainActivity.this.hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sets the collection button's selected state to the repository's membership of the given
     * bean, unlike toggleCollection, which sets the inverse before changing it.
     */
    @Override
    public void updateCollectionState(WallpaperBean wallpaperBean) {
        boolean isCollection = GlobalDataRepository.INSTANCE.isCollection(wallpaperBean);
        findViewById(R.id.v_collection).setSelected(isCollection);
    }



}
