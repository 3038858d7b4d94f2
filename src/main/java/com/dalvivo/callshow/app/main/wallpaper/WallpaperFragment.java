/*
 * Pages vertically through wallpapers, with PagerSnapHelper snapping to one item at a time. A
 * scroll listener tracks the fully visible item in current, reports it to the callback, and asks
 * for the next page when the last item is reached. loadPage appends pages to the list the adapter
 * reads, and the loading flag keeps a second request from starting while one is pending. The
 * fragment's argument decides whether the hot or the explore class id is requested.
 */
package com.dalvivo.callshow.app.main.wallpaper;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import base.common.lib.data.rx.RxTransformers;

import cn.toput.base.ui.base.BaseFragment;

import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.wallpaper.WallpaperAdapter;
import com.dalvivo.callshow.bean.BaseListResponse;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;

import core.shared.app.http.HttpObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen wallpapers, one at a time, of the hot or the explore list. The next page loads when
 * the last wallpaper is reached.
 */
public class WallpaperFragment extends BaseFragment {

    /**
     * Sent as class_id by loadPage, chosen by the fragment's argument.
     */
    public static final String HOT_CLASS_ID = "hot";
    public static final String EXPLORE_CLASS_ID = "explore";
    private static final String ARG_HOT = "hot";

    private final List<WallpaperBean> wallpapers = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Callback callback;
    /**
     * Counts the pages loaded so far. The next request asks for page + 1, so the first request is
     * for page 1.
     */
    private int page;
    /**
     * Index in wallpapers of the item on screen; it starts at 0.
     */
    private int current;
    /**
     * True while a request is pending, so repeated scroll events at the end cannot start duplicate
     * requests.
     */
    private boolean loading;

    public static WallpaperFragment newInstance() {
        // Without an argument the fragment shows the explore list.
        return newInstance(false);
    }

    public static WallpaperFragment newInstance(boolean hot) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_HOT, hot);
        WallpaperFragment fragment = new WallpaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The wallpaper on screen, or null before the first page has loaded.
     */
    public WallpaperBean getWallpaperBean() {
        // current is only taken from positions of items already in the list, and the list only
        // grows, so once it is non-empty the index is valid.
        return wallpapers.isEmpty() ? null : wallpapers.get(current);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // MATCH_PARENT as the height makes each item fill the list. The null listener means taps
        // do nothing.
        recyclerView.setAdapter(new WallpaperAdapter(wallpapers, ViewGroup.LayoutParams.MATCH_PARENT, null));
    }

    @Override
    public void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The position is -1 while no item is fully visible, for example mid-swipe. A
                // repeat of the same position is also ignored, so the callback fires once per
                // change of page.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position < 0 || position == current) {
                    return;
                }
                current = position;
                notifyCallback();
                // With 20 wallpapers loaded, arriving at index 19 requests the next page.
                if (position == wallpapers.size() - 1) {
                    loadPage();
                }
            }
        });
    }

    @Override
    public void initData() {
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // getArguments is set by newInstance, so the fragment must be created through it.
        String classId = getArguments().getBoolean(ARG_HOT) ? HOT_CLASS_ID : EXPLORE_CLASS_ID;
        ApiDataSource.INSTANCE.loadPackage(page + 1, classId).compose(RxTransformers.applySchedulers())
                .subscribeWith(new HttpObserver<BaseListResponse<WallpaperBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<WallpaperBean> data) {
                        loading = false;
                        page++;
                        // start is the index of the first new item. With 20 already loaded and 20
                        // arriving, items 20 to 39 are inserted and items already on screen keep
                        // their positions.
                        int start = wallpapers.size();
                        wallpapers.addAll(data.getData());
                        recyclerView.getAdapter().notifyItemRangeInserted(start, data.getData().size());
                        // start 0 means this was the first page, so nothing had been shown yet and
                        // the callback now learns of the first wallpaper. Later pages don't change
                        // what is on screen.
                        if (start == 0) {
                            notifyCallback();
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // Clearing the flag lets the next arrival at the last item retry the same
                        // page, since page was not advanced.
                        loading = false;
                    }
                });
    }

    /**
     * Only the page on screen is resumed, so only it may update the main screen's buttons.
     */
    private void notifyCallback() {
        // No callback is made when none is set.
        if (callback != null && isResumed()) {
            callback.updateCollectionState(getWallpaperBean());
        }
    }

    /**
     * Receives the wallpaper now on screen each time it changes, or when the first page arrives.
     */
    public interface Callback {
        void updateCollectionState(WallpaperBean wallpaperBean);
    }
}
