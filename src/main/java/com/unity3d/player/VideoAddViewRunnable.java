/*
 * Runs on the UI thread after a successful setup. If a video still exists, it is added to the
 * player's view, marked playing and focused; otherwise nothing happens.
 */
package com.unity3d.player;

class VideoAddViewRunnable implements Runnable {
    final VideoPlaybackController controller;

    VideoAddViewRunnable(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        VideoPlayer videoPlayer = VideoPlaybackController.getVideoPlayer(this.controller);
        if (videoPlayer != null) {
            VideoPlaybackController.getPlayer(this.controller).addViewToPlayer(videoPlayer, true);
            VideoPlaybackController.setPlaying(this.controller, true);
            VideoPlaybackController.getVideoPlayer(this.controller).requestFocus();
        }
    }
}
