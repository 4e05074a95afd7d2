/*
 * Plays one video file full screen. The constructor builds the SurfaceView and the MediaPlayer,
 * sets the data source and starts asynchronous preparation, and the MediaPlayer and SurfaceHolder
 * callbacks take it from there. onPrepared sizes the surface and starts playback, onCompletion and
 * onError report the end or a failure, and the surface callbacks attach or detach the display as
 * the SurfaceView comes and goes. The view also acts as the MediaController's player, and
 * destroyPlayer releases the MediaPlayer and silences the listener.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.FileInputStream;

/**
 * Full-screen video view. It plays the file through MediaPlayer on the SurfaceView it holds and
 * reports its states: 0 while preparing, 1 once prepared and playing, 2 on any error, 3 at the end.
 * Nothing is reported after destroyPlayer.
 */
class VideoPlayer extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaController.MediaPlayerControl {

    static final int STATE_PREPARING = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_ERROR = 2;
    static final int STATE_ENDED = 3;

    /**
     * Control mode 0 enables the media controls on touch, and any other value shows none.
     */
    private final int controlMode;
    private final int scalingMode;
    private final boolean allowSkip;
    private final SurfaceView surfaceView;
    private VideoStateListener listener;
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private boolean cancelOnPrepare;
    /**
     * Tracks the last start or pause made through this view, not the player's own state, so a
     * video that finished still reads as not paused.
     */
    private boolean paused;
    /**
     * These stay zero until onPrepared, which keeps updateVideoLayout from sizing anything before
     * the video's dimensions are known.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * When endOffset is past startOffset only that byte range of the file is played. audioMode 0
     * plays the sound, any other value plays muted.
     */
    VideoPlayer(Context context, String path, int controlMode, int scalingMode, int audioMode, boolean allowSkip,
                long startOffset, long endOffset, VideoStateListener listener) {
        super(context);
        this.controlMode = controlMode;
        this.scalingMode = scalingMode;
        this.allowSkip = allowSkip;
        this.listener = listener;
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);

        surfaceView = new SurfaceView(context);
        // Registering before the view is added means surfaceCreated, which attaches the display,
        // can't be missed.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The listeners are registered before prepareAsync, because its outcome arrives only
        // through them.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            // The offsets pick a byte range inside a larger file: with startOffset 1000 and
            // endOffset 5000 the player reads 4000 bytes starting at 1000. Equal or reversed
            // offsets play the whole file by path.
            if (endOffset > startOffset) {
                // MediaPlayer does not need the descriptor kept open once setDataSource returns,
                // so try-with-resources closes the stream straight away.
                try (FileInputStream stream = new FileInputStream(path)) {
                    mediaPlayer.setDataSource(stream.getFD(), startOffset, endOffset - startOffset);
                }
            } else {
                mediaPlayer.setDataSource(path);
            }
            // Any nonzero audioMode sets both channel volumes to zero, and the audio track still
            // plays silently.
            if (audioMode != 0) {
                mediaPlayer.setVolume(0f, 0f);
            }
            // PREPARING is reported before prepareAsync, so the listener sees it before any
            // PLAYING or ERROR from the callbacks.
            report(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DebugLog.Log(Log.ERROR, "Cannot play video " + path + ": " + e);
            report(STATE_ERROR);
        }
    }

    private void report(int state) {
        // The listener is null after destroyPlayer, which is how every later report is silenced.
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // When cancelled, the prepared video is never sized or started, and ENDED is reported in
        // place of PLAYING.
        if (cancelOnPrepare) {
            report(STATE_ENDED);
            return;
        }
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        updateVideoLayout();
        // This goes through the view's own start, so paused is cleared as well.
        start();
        report(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        report(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.Log(Log.ERROR, "Video playback error " + what + ", " + extra);
        report(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion, and the listener sees ERROR without a following ENDED.
        return true;
    }

    /**
     * Sizes the surface from scalingMode, centred: 0 the video's own size, 1 fit inside keeping the
     * aspect, 2 fill keeping the aspect, 3 stretch. Before the view is laid out the display's size
     * stands for it.
     */
    void updateVideoLayout() {
        // Unknown sizes leave the surface with its current layout, MATCH_PARENT until the first
        // sizing. This also keeps the divisions below away from zero.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Before the first layout pass getWidth and getHeight are 0, so the display's pixel size
        // is used.
        int viewWidth = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        int viewHeight = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        // Mode 0, and any mode other than 1, 2 or 3, keeps the video's own pixel size.
        int width = videoWidth;
        int height = videoHeight;
        // For a 1280x720 video in a 1080x1920 view, scaleX is 0.84375 and scaleY is 2.6667. Mode 1
        // takes the smaller scale and gives 1080x608. Mode 2 takes the larger and gives 3413x1920,
        // which spills past the view's width equally on both sides.
        if (scalingMode == 1 || scalingMode == 2) {
            float scaleX = (float) viewWidth / videoWidth;
            float scaleY = (float) viewHeight / videoHeight;
            float scale = scalingMode == 1 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        } else if (scalingMode == 3) {
            width = viewWidth;
            height = viewHeight;
        }
        // Gravity.CENTER centres the surface in the frame, and where the surface is smaller than
        // the view the black background shows around it.
        surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    /**
     * Once preparation finishes, the video does not start and the end is reported instead.
     */
    void cancelOnPrepare() {
        cancelOnPrepare = true;
    }

    boolean isPaused() {
        return paused;
    }

    /**
     * The listener is cleared first, so nothing is reported from here on. With the player set to
     * null, start, pause and seekTo do nothing, and the queries answer 0 or false.
     */
    void destroyPlayer() {
        listener = null;
        if (mediaController != null) {
            mediaController.hide();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A touch ends the video when skipping is allowed; otherwise control mode 0 shows the media
     * controls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event acts, and returning true consumes the whole gesture, so its later
        // events also come here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (allowSkip) {
                // A skip reports ENDED but leaves the player running, so stopping it is up to the
                // listener.
                report(STATE_ENDED);
            } else if (controlMode == 0 && mediaPlayer != null) {
                if (mediaController == null) {
                    // The controller is made on first use and reused afterwards. It is anchored to
                    // this view and drives playback through the MediaPlayerControl methods below.
                    mediaController = new MediaController(getContext());
                    mediaController.setMediaPlayer(this);
                    mediaController.setAnchorView(this);
                }
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preparation does not need the display, so it is attached whenever the surface appears,
        // before or after onPrepared.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching stops rendering to a surface that is going away, and a recreated surface is
        // attached again by surfaceCreated.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // paused changes only while a player exists, so after destroyPlayer it keeps its last
            // value.
            paused = false;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        // The time queries answer 0 after release, so the controller never reaches a released
        // player.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getBufferPercentage() {
        // Always 100, so the controller's progress bar shows the stream as fully buffered.
        return 100;
    }

    @Override
    public boolean canPause() {
        // The controller always gets the pause button and seeking in both directions.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }
}
