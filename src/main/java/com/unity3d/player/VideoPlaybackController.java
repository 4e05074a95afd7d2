/*
 * Plays one video at a time over the player and blocks the caller until setup finishes. play()
 * posts VideoPlayRunnable to the UI thread and waits on a semaphore. A permit comes from
 * VideoStateForwarder's first non-preparing state, from the already-playing path, or from
 * runOnUiThread without an Activity. After the wait, it pauses the player and either shows the
 * video or releases it and resumes the player. The lock guards the shared fields, and the
 * UI-thread runnables and forwarder reach them through the static accessors.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class VideoPlaybackController {

    /**
     * Marker interface; releaseVideo casts the listener to UnityPlayer.VideoEndHandler.
     */
    public interface VideoEndListener {
    }

    private UnityPlayer player = null;
    private Context context = null;
    private VideoEndListener listener;
    /**
     * Starts with no permits, so play blocks until something releases one.
     */
    private final Semaphore playbackSemaphore = new Semaphore(0);
    /**
     * Taken by play, updateLayout, pauseVideo, resumeVideo, releaseVideoSafely and
     * VideoStateForwarder.
     */
    private final Lock lock = new ReentrantLock();
    private VideoPlayer videoPlayer = null;
    /**
     * STATE_ERROR is the value play() treats as failure, both at startup and after the wait.
     */
    private int state = VideoPlayer.STATE_ERROR;
    /**
     * pauseVideo sets this to whether the video was already paused, so resumeVideo restarts only a
     * video that pauseVideo itself paused.
     */
    private boolean isResumable = false;
    /**
     * Set true by VideoAddViewRunnable once the view is shown, and false by releaseVideo.
     */
    private boolean isPlaying = false;

    VideoPlaybackController(UnityPlayer _player) {
        this.player = _player;
    }

    static UnityPlayer getPlayer(VideoPlaybackController controller) {
        return controller.player;
    }

    static Context getContext(VideoPlaybackController controller) {
        return controller.context;
    }

    static Semaphore getSemaphore(VideoPlaybackController controller) {
        return controller.playbackSemaphore;
    }

    static Lock getLock(VideoPlaybackController controller) {
        return controller.lock;
    }

    static VideoPlayer getVideoPlayer(VideoPlaybackController controller) {
        return controller.videoPlayer;
    }

    static boolean isPlaying(VideoPlaybackController controller) {
        return controller.isPlaying;
    }

    static void setVideoPlayer(VideoPlaybackController controller, VideoPlayer videoPlayer) {
        controller.videoPlayer = videoPlayer;
    }

    static void setState(VideoPlaybackController controller, int state) {
        controller.state = state;
    }

    static void setPlaying(VideoPlaybackController controller, boolean playing) {
        controller.isPlaying = playing;
    }

    static void releaseVideoSafely(VideoPlaybackController controller) {
        controller.lock.lock();
        controller.releaseVideo();
        controller.lock.unlock();
    }

    /**
     * Returns false when setup ends in STATE_ERROR, including when a video already exists or the
     * context is not an Activity, or when the wait is interrupted.
     */
    public boolean play(Context context, String path, int controlMode, int scalingMode, int audioMode, boolean allowSkip, long startOffset, long endOffset, VideoEndListener _listener) {
        boolean succeeded;
        this.lock.lock();
        this.listener = _listener;
        this.context = context;
        // VideoStateForwarder releases a permit on every non-preparing state, so earlier calls can
        // leave permits behind; draining them stops a stale permit from ending this wait early.
        playbackSemaphore.drainPermits();
        // Success therefore needs a state change reported during this call.
        this.state = VideoPlayer.STATE_ERROR;
        this.runOnUiThread(new VideoPlayRunnable(this, path, controlMode, scalingMode, audioMode, allowSkip, startOffset, endOffset));
        try {
            // Release the lock while the UI thread sets up the player
            this.lock.unlock();
            playbackSemaphore.acquire();
            this.lock.lock();
            succeeded = this.state != VideoPlayer.STATE_ERROR;
        } catch (InterruptedException ex) {
            // The lock is taken again so the unlock at the end stays balanced.
            this.lock.lock();
            succeeded = false;
        }
        this.runOnUiThread(new VideoPauseRunnable(this));
        // If the video reached STATE_ENDED during setup, it is released and the player resumed
        // instead of the view being shown.
        Runnable cont = (succeeded && this.state != VideoPlayer.STATE_ENDED) ? new VideoAddViewRunnable(this) : new VideoResumeRunnable(this);
        this.runOnUiThread(cont);
        this.lock.unlock();

        return succeeded;
    }

    public void updateLayout() {
        this.lock.lock();
        if (this.videoPlayer != null) {
            this.videoPlayer.updateVideoLayout();
        }
        this.lock.unlock();
    }

    public void pauseVideo() {
        this.lock.lock();
        if (this.videoPlayer != null) {
            // While preparing, the pending prepare is cancelled instead of pausing.
            if (this.state == VideoPlayer.STATE_PREPARING) {
                this.videoPlayer.cancelOnPrepare();
            } else if (this.isPlaying && !(this.isResumable = this.videoPlayer.isPaused())) {
                this.videoPlayer.pause();
            }
        }
        this.lock.unlock();
    }

    public void resumeVideo() {
        this.lock.lock();
        if (this.videoPlayer != null && this.isPlaying && !this.isResumable) {
            this.videoPlayer.start();
        }
        this.lock.unlock();
    }

    /**
     * Reached only through releaseVideoSafely, which holds the lock. The view is removed before the
     * player is destroyed, and the listener, which must be a UnityPlayer.VideoEndHandler, is
     * notified once per released video.
     */
    private void releaseVideo() {
        if (this.videoPlayer != null) {
            this.player.removeViewFromPlayer(this.videoPlayer);
            this.isPlaying = false;
            this.videoPlayer.destroyPlayer();
            this.videoPlayer = null;
            if (this.listener != null)
                ((UnityPlayer.VideoEndHandler) this.listener).onVideoEnd();
        }
    }

    /**
     * Without an Activity context, the runnable is logged and dropped, and its permit is released
     * so that play() does not wait for a setup that never runs.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (this.context instanceof Activity)
            ((Activity) this.context).runOnUiThread(runnable);
        else {
            DebugLog.Log(Log.WARN, "Not running from an Activity; Ignoring execution request...");
            playbackSemaphore.release();
        }
    }
}
