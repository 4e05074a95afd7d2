/*
 * Posted by play() after its wait; it pauses the player before the video is shown or released.
 */
package com.unity3d.player;

class VideoPauseRunnable implements Runnable {
    final VideoPlaybackController controller;

    VideoPauseRunnable(VideoPlaybackController _controller) {
        this.controller = _controller;
    }

    @Override
    public void run() {
        VideoPlaybackController.getPlayer(this.controller).onPause();
    }
}
