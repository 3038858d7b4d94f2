/*
 * Turns a subscriber's events into two callbacks: onSuccess for a response whose code is 200, and
 * onFail with a text code for everything else.
 */
package core.shared.app.http;

import com.dalvivo.callshow.bean.BaseResponse;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Hands a response whose code says success to onSuccess. Another code, and a request that fails,
 * go to onFail.
 */
public abstract class HttpObserver<T extends BaseResponse> extends DisposableSubscriber<T> {

    /**
     * Code given to onFail when the request itself failed and no server code exists.
     */
    public static final String ERROR_CODE = "-1";

    public abstract void onSuccess(T data);

    public abstract void onFail(String code, String message);

    @Override
    public void onNext(T response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            // A server code is passed as text, so 404 arrives as "404".
            onFail(String.valueOf(response.getCode()), response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // The message may be null, since Throwable.getMessage can return null.
        onFail(ERROR_CODE, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
