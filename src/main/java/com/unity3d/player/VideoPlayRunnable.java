/*
 * Runs on the UI thread to create the VideoPlayer for one play() call, passing play's arguments
 * through unchanged. It attaches a VideoStateForwarder so later state changes reach the controller
 * and release its semaphore. If a video already exists, it reports failure at once instead.
 */
package com.unity3d.player;

import android.util.Log;

class VideoPlayRunnable implements Runnable {
    final long startOffset;
    final VideoPlaybackController controller;
    final long endOffset;
    final boolean allowSkip;
    final int controlMode;
    final String path;
    final int scalingMode;
    final int audioMode;

    VideoPlayRunnable(VideoPlaybackController _controller, String _path, int _controlMode, int _scalingMode, int _audioMode, boolean _allowSkip, long _startOffset, long _endOffset) {
        this.controller = _controller;
        this.path = _path;
        this.controlMode = _controlMode;
        this.scalingMode = _scalingMode;
        this.audioMode = _audioMode;
        this.allowSkip = _allowSkip;
        this.startOffset = _startOffset;
        this.endOffset = _endOffset;
    }

    @Override
    public void run() {
        // Only one video can exist at a time. STATE_ERROR makes play() report failure, and the
        // permit is released so play() does not stay blocked.
        if (VideoPlaybackController.getVideoPlayer(this.controller) != null) {
            DebugLog.Log(Log.WARN, "Video already playing");
            VideoPlaybackController.setState(controller, VideoPlayer.STATE_ERROR);
            VideoPlaybackController.getSemaphore(controller).release();
            return;
        }
        // The forwarder keeps this runnable and reaches the controller through it.
        VideoPlaybackController.setVideoPlayer(controller, new VideoPlayer(VideoPlaybackController.getContext(controller), this.path, this.controlMode, this.scalingMode, this.audioMode, this.allowSkip, this.startOffset, this.endOffset, new VideoStateForwarder(this)));
        if (VideoPlaybackController.getVideoPlayer(controller) != null) {
            // The player view is brought to the front of its parent before the video view is added
            // to it.
            VideoPlaybackController.getPlayer(controller).bringToFront();
            VideoPlaybackController.getPlayer(controller).addView(VideoPlaybackController.getVideoPlayer(controller));
        }
    }
}
