/*
 * Runs on the UI thread when play() fails or the video ended during setup, releasing the video
 * under the lock and then resuming the player.
 */
package com.unity3d.player;

class VideoResumeRunnable implements Runnable {
    final VideoPlaybackController controller;

    VideoResumeRunnable(VideoPlaybackController _controller) {
        this.controller = _controller;
    }

    @Override
    public void run() {
        VideoPlaybackController.releaseVideoSafely(this.controller);
        VideoPlaybackController.getPlayer(this.controller).onResume();
    }
}
