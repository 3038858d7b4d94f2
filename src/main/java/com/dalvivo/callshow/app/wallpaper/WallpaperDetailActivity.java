/*
 * Gets a wallpaper and a view-only flag from the intent and shows the image full screen with
 * Glide. The set-call-show button calls checkPermissionAndApply from CallShowBaseActivity. This
 * class overrides the onSetupStart hook to store the image as the call show in
 * GlobalDataRepository. The save button loads the image as a bitmap and passes it to
 * saveBitmapToGallery.
 */
package com.dalvivo.callshow.app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.base.CallShowBaseActivity;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.data.GlobalDataRepository;

/**
 * A wallpaper full screen. Unless it is only being viewed, it can be set as the call show and
 * saved to the gallery.
 */
public class WallpaperDetailActivity extends CallShowBaseActivity {

    /**
     * Intent extra keys, written by start and read back in onCreate.
     */
    private static final String EXTRA_WALLPAPER = "wallpaper";
    private static final String EXTRA_VIEW_ONLY = "view_only";

    private WallpaperBean wallpaper;

    /**
     * The wallpaper goes in as a Serializable extra and is read back with getSerializableExtra.
     */
    public static void start(Context context, WallpaperBean wallpaper, boolean viewOnly) {
        context.startActivity(new Intent(context, WallpaperDetailActivity.class)
                .putExtra(EXTRA_WALLPAPER, wallpaper)
                .putExtra(EXTRA_VIEW_ONLY, viewOnly));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        wallpaper = (WallpaperBean) getIntent().getSerializableExtra(EXTRA_WALLPAPER);
        Glide.with(this).load(wallpaper.getImage()).into((ImageView) findViewById(R.id.iv_wallpaper));
        // When the flag is missing it defaults to false, so the actions are shown.
        findViewById(R.id.ll_actions).setVisibility(getIntent().getBooleanExtra(EXTRA_VIEW_ONLY, false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_set_call_show).setOnClickListener(v -> checkPermissionAndApply());
        findViewById(R.id.tv_save).setOnClickListener(v -> saveWallpaper());
    }

    @Override
    public void onSetupStart() {
        // Stores this wallpaper's image as the call show.
        GlobalDataRepository.INSTANCE.setCallShow(wallpaper.getImage());
    }

    private void saveWallpaper() {
        // asBitmap decodes the image to a Bitmap, and the CustomTarget receives it because it is
        // not shown in any view.
        Glide.with(this).asBitmap().load(wallpaper.getImage()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The file name comes from the wallpaper id: id 42 gives callshow_42.jpg, so
                // saving the same wallpaper twice uses the same name.
                saveBitmapToGallery("callshow_" + wallpaper.getId() + ".jpg", resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Shown when the image cannot be loaded for saving.
                showMessage("保存失败！");
            }
        });
    }
}
