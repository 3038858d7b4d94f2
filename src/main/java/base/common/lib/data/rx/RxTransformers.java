/*
 * Holds one reusable transformer, applied with compose() before subscribing, so that callbacks may
 * touch views directly.
 */
package base.common.lib.data.rx;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    /**
     * Works on the io scheduler and delivers on the main thread.
     */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
