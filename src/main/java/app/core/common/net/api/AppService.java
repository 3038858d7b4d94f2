/*
 * Declares the back end's HTTP endpoints for Retrofit. Every call except the file download returns
 * an RxJava Flowable that makes the request when subscribed and emits the parsed body. A single
 * object comes wrapped in BaseResponse and a page of items in BaseListResponse. Most calls carry
 * the app id, version, platform and channel as query parameters. The list calls also take a page
 * number and page size, and the callers shown start counting pages at 1.
 */
package app.core.common.net.api;

import com.dalvivo.callshow.bean.AppConfigBean;
import com.dalvivo.callshow.bean.BaseListResponse;
import com.dalvivo.callshow.bean.BaseResponse;
import com.dalvivo.callshow.bean.CategoriesBean;
import com.dalvivo.callshow.bean.IndexBean;
import com.dalvivo.callshow.bean.WallpaperBean;
import com.dalvivo.callshow.bean.XunfeiMusicBean;

import io.reactivex.Flowable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's back end.
 */
public interface AppService {

    /**
     * The keyword and the page_no and page_size pair together pick which slice of the music list
     * comes back.
     */
    @GET("api/music/list")
    Flowable<BaseListResponse<XunfeiMusicBean>> getMusicList(@Query("app_id") String appId, @Query("version") String version,
            @Query("platform") String platform, @Query("channel") String channel, @Query("keyword") String keyword,
            @Query("page_no") int pageNo, @Query("page_size") int pageSize);

    @GET("api/math/add")
    Flowable<BaseResponse> addMath(@Query("app") String app, @Query("num1") int num1, @Query("num2") int num2,
            @Query("type") String type, @Query("des") String des);

    @GET("api/index")
    Flowable<BaseListResponse<IndexBean>> getIndex(@Query("app_id") String appId, @Query("version") String version,
            @Query("platform") String platform, @Query("channel") String channel);

    @GET("api/config")
    Flowable<BaseResponse<AppConfigBean>> getSysConfig(@Query("app_id") String appId, @Query("version") String version,
            @Query("platform") String platform, @Query("channel") String channel);

    @GET("api/categories")
    Flowable<BaseListResponse<CategoriesBean>> loadCategories(@Query("app_id") String appId, @Query("version") String version,
            @Query("page_no") int pageNo, @Query("page_size") int pageSize, @Query("class_id") String classId);

    /**
     * Sends both a time string and a numeric timestamp; the play URL comes back as a plain string
     * inside BaseResponse.
     */
    @GET("api/music/play_url")
    Flowable<BaseResponse<String>> getPlayUrl(@Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("version") String version, @Query("channel") String channel, @Query("platform") String platform,
            @Query("time") String time, @Query("timestamp") long timeStamp, @Query("song_no") String songNo);

    /**
     * Returns the wallpapers of one class id: WallpaperFragment passes "hot" or "explore", while
     * CategoriesFragment passes a category's id.
     */
    @GET("api/wallpapers")
    Flowable<BaseListResponse<WallpaperBean>> loadPackage(@Query("app_id") String appId, @Query("version") String version,
            @Query("page_no") int pageNo, @Query("page_size") int pageSize, @Query("class_id") String classId);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
