/*
 * Wraps the Retrofit-built AppService in an enum singleton. It fills in the fixed app id, version,
 * platform and channel arguments, so callers pass only the values that vary. Every request method
 * returns the service's Flowable unchanged, which leaves subscription and threading to the caller.
 * downloadMusic is the one method with logic of its own: it fetches an audio URL synchronously,
 * inserts a ringtone entry into MediaStore, copies the bytes into it and emits the new content
 * Uri.
 */
package com.dalvivo.callshow.data.source.remote;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.core.common.net.api.AppService;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.dalvivo.callshow.app.CallShowApplication;
import com.dalvivo.callshow.bean.AppConfigBean;
import com.dalvivo.callshow.bean.BaseListResponse;
import com.dalvivo.callshow.bean.BaseResponse;
import com.dalvivo.callshow.bean.CategoriesBean;
import com.dalvivo.callshow.bean.IndexBean;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.bean.XunfeiMusicBean;
import com.dalvivo.callshow.data.GlobalDataRepository;
import com.dalvivo.callshow.http.RetrofitHolder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * api请求
 */
public enum ApiDataSource {
    INSTANCE;

    /**
     * Created once, when the enum constant is first used. Creating it initialises RetrofitHolder,
     * so the base URL held in GlobalDataRepository must already be set at that moment.
     */
    private final AppService mAppService;

    ApiDataSource() {
        mAppService = RetrofitHolder.INSTANCE.getRetrofit().create(AppService.class);
    }

    /**
     * 获取铃声列表
     **/
    public Flowable<BaseListResponse<XunfeiMusicBean>> getMusicList(String keyword, int pageNo) {
        // The page size is fixed at 20, and pageNo is passed through as given.
        return mAppService.getMusicList("YOUR_APP_ID", "1.1.3", "Android", "yyb", keyword, pageNo, 20);
    }

    public Flowable<BaseResponse> addMath(int num1, int num2, String des) {
        return mAppService.addMath("Android_Recorder", num1, num2, "message", des);
    }

    /**
     * Same request as getMusicList(keyword, pageNo), called with a fixed keyword and page 1.
     */
    public Flowable<BaseListResponse<XunfeiMusicBean>> getMusicList() {
        return mAppService.getMusicList("YOUR_APP_ID", "1.1.3", "Android", "yyb", "310253", 1, 20);
    }

    public Flowable<BaseListResponse<IndexBean>> getIndex() {
        return mAppService.getIndex("YOUR_APP_ID", "1.1.3", "Android", "yyb");
    }

    /**
     * 获取配置文件
     */
    public Flowable<BaseResponse<AppConfigBean>> getSysConfig() {
        return mAppService.getSysConfig("YOUR_APP_ID", "1.1.3", "Android", "yyb");
    }

    public Flowable<BaseListResponse<CategoriesBean>> loadCategories() {
        // Sends the fixed numbers 1 and 5 together with the class id that GlobalDataRepository
        // holds at call time. The result therefore follows whatever id was set before this call.
        return mAppService.loadCategories("YOUR_WALLPAPER_APP_ID", "1.0.0", 1, 5, GlobalDataRepository.INSTANCE.getClassId());
    }

    public Flowable<BaseResponse<String>> getPlayUrl(long timeStamp, String songNo) {
        // Sends two time values: the current time in milliseconds as a string, and the timeStamp
        // supplied by the caller.
        return mAppService.getPlayUrl("YOUR_RING_APP_ID", GlobalDataRepository.INSTANCE.getDeviceId(),
                "1.1.3", "yyb", "Android", String.valueOf(System.currentTimeMillis()), timeStamp, songNo);
    }

    /**
     * Pages of 20 items for the given class id. pageNo is passed through unchanged.
     */
    public Flowable<BaseListResponse<WallpaperBean>> loadPackage(int pageNo, String classId) {
        return mAppService.loadPackage("YOUR_WALLPAPER_APP_ID", "1.0.0", pageNo, 20, classId);
    }

    public Flowable<Uri> downloadMusic(final XunfeiMusicBean music) {
        // Flowable.create defers all work until subscription, and execute() below blocks the
        // subscribing thread. Callers must therefore subscribe on a background scheduler.
        return Flowable.create(new FlowableOnSubscribe<Uri>() {
            @Override
            public void subscribe(FlowableEmitter<Uri> emitter) throws Exception {
                // An empty or null audio URL fails at once, before any network call, with a
                // Throwable that carries no message.
                if (TextUtils.isEmpty(music.getAudiourl())) {
                    emitter.onError(new Throwable());
                    return;
                }
                // The name comes from the clock, so each download gets a new entry, for example
                // "Download-123456.mp3".
                String displayName = "Download-" + System.currentTimeMillis() + ".mp3";
                try {
                    Response<ResponseBody> response = mAppService.downloadFile(music.getAudiourl()).execute();
                    // This fails early, because the copy loop below reads from response.body().
                    if (response.body() == null) {
                        emitter.onError(new Throwable());
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
                    values.put(MediaStore.Audio.Media.TITLE, displayName);

                    // These flags mark the entry as a ringtone only, not as notification, alarm or
                    // music audio.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    // From Android Q on, MediaStore places the file through RELATIVE_PATH. Earlier
                    // versions need an absolute DATA path, and the directory must exist before the
                    // insert.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/callshow");
                    } else {
                        String path = PathUtils.getExternalMusicPath() + "/callshow";
                        FileUtils.createOrExistsDir(path);
                        values.put(MediaStore.MediaColumns.DATA, path + "/" + displayName);
                    }
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-mpeg");
                    // insert returns null when MediaStore cannot create the row; that case is
                    // reported as a FileNotFoundException below.
                    Uri store = CallShowApplication.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    if (store != null) {
                        // try-with-resources closes both the body and the output stream even if
                        // the copy throws; that exception then reaches the outer catch.
                        try (ResponseBody body = response.body();
                             OutputStream outputStream = CallShowApplication.getInstance().getContentResolver().openOutputStream(store)) {
                            if (outputStream != null) {
                                int data;
                                while ((data = body.byteStream().read()) != -1) {
                                    outputStream.write(data);
                                }
                                outputStream.flush();
                            }
                        }
                        // On success exactly one Uri is emitted, followed by completion.
                        emitter.onNext(store);
                        emitter.onComplete();
                    } else {
                        // This branch never reaches the try-with-resources above, so the body has
                        // to be closed here by hand.
                        response.body().close();
                        emitter.onError(new FileNotFoundException());
                    }
                } catch (Exception e) {
                    // The isCancelled check keeps an error from being delivered after the
                    // subscriber has already cancelled.
                    if (emitter != null && !emitter.isCancelled()) {
                        emitter.onError(e);
                    }
                }
            }
        }, BackpressureStrategy.DROP);
    }
}
