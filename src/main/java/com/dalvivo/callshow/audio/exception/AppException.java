/*
 * Checked exception built from a message or from a wrapped cause; AudioPlayerListener.onError
 * receives it.
 */
package com.dalvivo.callshow.audio.exception;

public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
