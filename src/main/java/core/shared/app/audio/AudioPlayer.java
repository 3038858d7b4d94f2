/*
 * Plays one track at a time through a MediaPlayer singleton, turning MediaPlayer callbacks into
 * AudioPlayerListener events. play() builds a new player and prepares it asynchronously; once
 * prepared, the player reports its duration and starts through resume(). While playing, a
 * main-looper Runnable reports the position every second and reposts itself. pause() keeps the
 * prepared player so that a later play() of the same object resumes it, while stop(), errors and a
 * different track release it and clear the current track.
 */
package core.shared.app.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dalvivo.callshow.audio.exception.AppException;
import com.dalvivo.callshow.bean.XunfeiMusicBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one track at a time on a MediaPlayer. Listeners hear buffering when a track is loading,
 * start when it plays (also after resume), stop when it is paused or stopped, its duration, its
 * progress every second, completion and errors.
 */
public class AudioPlayer {

    /**
     * Created eagerly, so every screen shares one player and one listener list.
     */
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    /**
     * Copy-on-write lets a listener remove itself during a notification loop without a
     * ConcurrentModificationException.
     */
    private final List<AudioPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private XunfeiMusicBean track;
    /**
     * True only between onPrepared and the next release; every call that needs a started player
     * checks it first.
     */
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once playback pauses or stops, because no repost happens;
            // resume() posts it again.
            if (isPlaying()) {
                for (AudioPlayerListener listener : listeners) {
                    listener.onProgress(player.getCurrentPosition());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void addListener(AudioPlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Plays the track's audio URL from the start, or resumes it when it is the paused current track.
     */
    public void play(XunfeiMusicBean track) {
        if (track == null) {
            return;
        }
        // Only the same object that is already prepared resumes. While it is still loading,
        // prepared is false, so a second play() of it starts loading again from scratch.
        if (prepared && isCurrent(track)) {
            resume();
            return;
        }
        // Frees the previous player and cancels its pending progress ticks before the fields are
        // replaced.
        release();
        this.track = track;
        player = new MediaPlayer();
        // Duration is reported before onStart because resume() runs last in this callback.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            for (AudioPlayerListener listener : listeners) {
                listener.onDuration(mp.getDuration());
            }
            resume();
        });
        // The prepared player is kept after completion, so isActive turns false but a play() of
        // the same object goes through resume().
        player.setOnCompletionListener(mp -> {
            for (AudioPlayerListener listener : listeners) {
                listener.onComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new AppException("MediaPlayer error " + what + ", " + extra));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(track.getAudiourl());
            player.prepareAsync();
            // onBuffering fires only when setDataSource and prepareAsync did not throw.
            for (AudioPlayerListener listener : listeners) {
                listener.onBuffering();
            }
        } catch (Exception e) {
            // A URL that MediaPlayer rejects, null included, releases everything and reaches
            // listeners as onError, with no onBuffering.
            fail(new AppException(e));
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            notifyStop();
        }
    }

    public void resume() {
        // Because prepared implies a live player, this does nothing when there is no player or it
        // is still preparing, and nothing when it is already playing, so the progress loop is
        // never posted twice.
        if (prepared && !player.isPlaying()) {
            player.start();
            for (AudioPlayerListener listener : listeners) {
                listener.onStart();
            }
            handler.post(progress);
        }
    }

    public void stop() {
        if (player != null) {
            release();
            // onStop fires only when a player existed, so a second stop() is silent.
            notifyStop();
        }
    }

    public boolean isPlaying() {
        // prepared is checked first so that a null player is never touched.
        return prepared && player.isPlaying();
    }

    public boolean isPlaying(XunfeiMusicBean track) {
        return isCurrent(track) && isPlaying();
    }

    /**
     * True while the track is loading or playing, false once it is paused, stopped or done.
     */
    public boolean isActive(XunfeiMusicBean track) {
        // Just after play() it is prepared false, so true; after pause() it is prepared and not
        // playing, so false; after stop() there is no player, so false.
        return isCurrent(track) && (isPlaying() || !prepared);
    }

    public boolean hasPlayback() {
        return player != null;
    }

    private boolean isCurrent(XunfeiMusicBean track) {
        // Compares by reference, so an equal track read again from the server does not count as
        // current.
        return player != null && track != null && track == this.track;
    }

    private void fail(AppException exception) {
        // Releases before notifying, so listeners already see hasPlayback() false.
        release();
        for (AudioPlayerListener listener : listeners) {
            listener.onError(exception);
        }
    }

    private void notifyStop() {
        for (AudioPlayerListener listener : listeners) {
            listener.onStop();
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // Clears the state even when there was no player, leaving play() free to start cleanly.
        track = null;
    }
}
