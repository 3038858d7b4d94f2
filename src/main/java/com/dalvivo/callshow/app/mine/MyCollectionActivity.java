/*
 * Shows the collected wallpapers from GlobalDataRepository in a three-column grid, with thumbnails
 * half the screen width tall; tapping one opens its detail screen with actions.
 */
package com.dalvivo.callshow.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.toput.base.ui.base.BaseActivity;

import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.wallpaper.WallpaperAdapter;
import com.dalvivo.callshow.app.wallpaper.WallpaperDetailActivity;
import com.dalvivo.callshow.data.GlobalDataRepository;

public class MyCollectionActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCollectionActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the list that getCollection returns and is set once, in onCreate.
        recyclerView.setAdapter(new WallpaperAdapter(GlobalDataRepository.INSTANCE.getCollection(),
                getResources().getDisplayMetrics().widthPixels / 2,
                wallpaper -> WallpaperDetailActivity.start(this, wallpaper, false)));
    }
}
