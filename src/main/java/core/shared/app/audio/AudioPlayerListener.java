/*
 * Receives AudioPlayer's events; duration and progress are the millisecond values that MediaPlayer
 * reports.
 */
package core.shared.app.audio;

import com.dalvivo.callshow.audio.exception.AppException;

public interface AudioPlayerListener {

    void onBuffering();

    void onStart();

    void onComplete();

    void onDuration(long duration);

    void onStop();

    void onProgress(long progress);

    void onError(AppException exception);
}
