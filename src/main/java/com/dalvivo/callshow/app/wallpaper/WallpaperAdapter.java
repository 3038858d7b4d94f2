/*
 * Adapter over a list it does not own: callers change the list and then notify the adapter. Each
 * row is an ImageView built in code, full width with the given height and centre-cropped, and
 * Glide loads the picture into it. The click listener is optional.
 */
package com.dalvivo.callshow.app.wallpaper;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvivo.callshow.bean.WallpaperBean;

import java.util.List;

/**
 * Wallpaper pictures in a list, each as tall as it is given (full screen or a thumbnail).
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(WallpaperBean wallpaper);
    }

    private final List<WallpaperBean> wallpapers;
    /**
     * A height in pixels, or a LayoutParams constant such as MATCH_PARENT.
     */
    private final int height;
    private final OnItemClickListener listener;

    public WallpaperAdapter(List<WallpaperBean> wallpapers, int height, OnItemClickListener listener) {
        this.wallpapers = wallpapers;
        this.height = height;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Two pixels of padding on every side leave a gap between neighbouring cells.
        imageView.setPadding(2, 2, 2, 2);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WallpaperBean wallpaper = wallpapers.get(position);
        // Glide.with(itemView) ties the load to the view. Loading into a recycled ImageView
        // replaces any earlier load into it.
        Glide.with(holder.itemView).load(wallpaper.getImage()).into((ImageView) holder.itemView);
        // With a null listener, no click listener is attached at all.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(wallpaper));
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }
}
