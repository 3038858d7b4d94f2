/*
 * initData fetches the categories and inflates one tab per category into categoriesLayout. Tapping
 * a tab marks it selected and fetches page 1 of that category's wallpapers. Those wallpapers
 * replace the contents of the list that the grid adapter reads. Once the tabs are built, the first
 * one is clicked in code so a category shows without any user input. Both requests are composed
 * onto the io scheduler and deliver on the main thread, so the callbacks can change views.
 */
package com.dalvivo.callshow.app.main.categories;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.lib.data.rx.RxTransformers;

import cn.toput.base.ui.base.BaseFragment;

import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.wallpaper.WallpaperAdapter;
import com.dalvivo.callshow.app.wallpaper.WallpaperDetailActivity;
import com.dalvivo.callshow.bean.BaseListResponse;
import com.dalvivo.callshow.bean.CategoriesBean;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;

import core.shared.app.http.HttpObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper categories; the chosen one shows its wallpapers, and a wallpaper opens its detail.
 */
public class CategoriesFragment extends BaseFragment {

    /**
     * The adapter reads this same list object, so every change to it must be followed by a notify
     * call on the adapter.
     */
    private final List<WallpaperBean> wallpapers = new ArrayList<>();
    private LinearLayout categoriesLayout;
    private RecyclerView recyclerView;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_categories;
    }

    @Override
    public void initView() {
        categoriesLayout = rootView.findViewById(R.id.ll_categories);
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Cells are half the screen width tall. In three columns on a 1080 px wide screen, each
        // cell is 360 px wide and 540 px tall. viewOnly is false, so the detail screen shows its
        // actions.
        recyclerView.setAdapter(new WallpaperAdapter(wallpapers, getResources().getDisplayMetrics().widthPixels / 2,
                wallpaper -> WallpaperDetailActivity.start(getContext(), wallpaper, false)));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        ApiDataSource.INSTANCE.loadCategories().compose(RxTransformers.applySchedulers())
                .subscribeWith(new HttpObserver<BaseListResponse<CategoriesBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<CategoriesBean> data) {
                        for (CategoriesBean category : data.getData()) {
                            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_category, categoriesLayout, false);
                            tab.setText(category.getName());
                            tab.setOnClickListener(v -> select(v, category));
                            categoriesLayout.addView(tab);
                        }
                        // performClick runs the tab's listener just as a tap would, selecting the
                        // first category and loading it. The check covers an empty response, which
                        // adds no tabs.
                        if (categoriesLayout.getChildCount() > 0) {
                            categoriesLayout.getChildAt(0).performClick();
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                    }
                });
    }

    private void select(View tab, CategoriesBean category) {
        for (int i = 0; i < categoriesLayout.getChildCount(); i++) {
            // Only the tapped tab ends up selected; every other tab is cleared.
            categoriesLayout.getChildAt(i).setSelected(categoriesLayout.getChildAt(i) == tab);
        }
        // Always requests page 1, so only the first page of a category is ever shown.
        ApiDataSource.INSTANCE.loadPackage(1, category.getId()).compose(RxTransformers.applySchedulers())
                .subscribeWith(new HttpObserver<BaseListResponse<WallpaperBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<WallpaperBean> data) {
                        // The list is cleared before adding, so the grid shows only the chosen
                        // category's wallpapers.
                        wallpapers.clear();
                        wallpapers.addAll(data.getData());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String code, String message) {
                    }
                });
    }
}
