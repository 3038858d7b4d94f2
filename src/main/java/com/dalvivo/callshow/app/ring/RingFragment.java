/*
 * Loads rings page by page into rings, which the inner RingAdapter reads, and asks for the next
 * page when the list reaches its bottom. A listener on the shared AudioPlayer redraws the list
 * when playback starts, completes, stops or fails, so the selected row follows the active ring.
 * That listener is removed in onDestroyView. Tapping a row plays or pauses its ring. The set
 * button downloads the ring and passes the file's Uri to the host CallShowBaseActivity to set as
 * the ringtone, with the loading dialog showing until the download ends.
 */
package com.dalvivo.callshow.app.ring;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.lib.data.rx.RxTransformers;

import cn.toput.base.ui.base.BaseFragment;

import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.base.CallShowBaseActivity;
import com.dalvivo.callshow.audio.exception.AppException;
import com.dalvivo.callshow.bean.BaseListResponse;
import com.dalvivo.callshow.bean.XunfeiMusicBean;
import com.dalvivo.callshow.data.source.remote.ApiDataSource;

import core.shared.app.audio.AudioPlayer;
import core.shared.app.audio.AudioPlayerListener;
import core.shared.app.http.HttpObserver;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings, page by page. Tapping one plays it and tapping it again pauses it; each can be set as
 * the phone's ringtone.
 */
public class RingFragment extends BaseFragment {

    /**
     * Sent as the keyword of every music-list request.
     */
    private static final String KEYWORD = "";

    private final List<XunfeiMusicBean> rings = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Counts pages loaded; each request asks for page + 1.
     */
    private int page;
    private boolean loading;
    /**
     * Kept so the very same instance can be removed from the player in onDestroyView.
     */
    private AudioPlayerListener playerListener;

    public static RingFragment newInstance() {
        return new RingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.top_bar_height), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RingAdapter());
    }

    @Override
    public void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down. Every
                // scroll event at the bottom lands here, which is why loadPage checks the loading
                // flag.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // AudioPlayer is a shared singleton, so this listener stays registered past the view's
        // life unless it is removed.
        AudioPlayer.getInstance().addListener(playerListener = new AudioPlayerListener() {
            @Override
            public void onBuffering() {
            }

            @Override
            public void onStart() {
                refresh();
            }

            @Override
            public void onComplete() {
                refresh();
            }

            @Override
            public void onDuration(long duration) {
            }

            @Override
            public void onStop() {
                refresh();
            }

            @Override
            public void onProgress(long progress) {
            }

            @Override
            public void onError(AppException exception) {
                refresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes away, so the player no longer calls refresh on a destroyed
        // list.
        AudioPlayer.getInstance().removeListener(playerListener);
        super.onDestroyView();
    }

    @Override
    public void initData() {
        loadPage();
    }

    private void refresh() {
        // post queues the redraw on the view's message queue, so it runs on the main thread
        // whichever thread the player calls from.
        recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        ApiDataSource.INSTANCE.getMusicList(KEYWORD, page + 1).compose(RxTransformers.applySchedulers())
                .subscribeWith(new HttpObserver<BaseListResponse<XunfeiMusicBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<XunfeiMusicBean> data) {
                        // An empty page is the end of the list: loading stays set, so no more pages are asked for.
                        if (!data.getData().isEmpty()) {
                            loading = false;
                            page++;
                            rings.addAll(data.getData());
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // Only a failure clears the flag with page unchanged, so the next time the
                        // bottom is reached the same page is requested again.
                        loading = false;
                    }
                });
    }

    private void toggle(XunfeiMusicBean ring) {
        // A tap on the ring that is playing pauses it; a tap on any other ring, or on a paused
        // one, plays it.
        if (AudioPlayer.getInstance().isPlaying(ring)) {
            AudioPlayer.getInstance().pause();
        } else {
            AudioPlayer.getInstance().play(ring);
        }
    }

    private void setRing(XunfeiMusicBean ring) {
        // The host must be a CallShowBaseActivity, which provides the loading dialog and
        // setRingtone.
        CallShowBaseActivity activity = (CallShowBaseActivity) getActivity();
        activity.showLoading();
        // downloadMusic emits the Uri of the downloaded file. The dialog is hidden on both success
        // and error, so it never stays up.
        ApiDataSource.INSTANCE.downloadMusic(ring).compose(RxTransformers.applySchedulers())
                .subscribeWith(new DisposableSubscriber<Uri>() {
                    @Override
                    public void onNext(Uri uri) {
                        activity.hideLoading();
                        activity.setRingtone(uri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private class RingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ring, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            XunfeiMusicBean ring = rings.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_name)).setText(ring.getName());
            // The row is marked selected while AudioPlayer reports this ring as active.
            item.setSelected(AudioPlayer.getInstance().isActive(ring));
            // Listeners are set again on every bind because rows are recycled, so each one refers
            // to the ring now bound.
            item.setOnClickListener(v -> toggle(ring));
            item.findViewById(R.id.tv_set).setOnClickListener(v -> setRing(ring));
        }

        @Override
        public int getItemCount() {
            return rings.size();
        }
    }
}
