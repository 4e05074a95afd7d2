/*
 * Receives VideoPlayer state changes for one play() call and records them in the controller under
 * its lock. A STATE_ENDED while playing posts ResumeVideoRunnable to release the video and resume
 * the player.
 */
package com.unity3d.player;

class VideoStateForwarder implements VideoStateListener {
    final VideoPlayRunnable owner;

    VideoStateForwarder(VideoPlayRunnable owner) {
        this.owner = owner;
    }

    public void onStateChanged(int state) {
        VideoPlaybackController.getLock(owner.controller).lock();
        VideoPlaybackController controller = owner.controller;
        VideoPlaybackController.setState(controller, state);
        // When the video is not yet playing, play() sees STATE_ENDED after its wait and picks
        // VideoResumeRunnable itself.
        if (state == VideoPlayer.STATE_ENDED && VideoPlaybackController.isPlaying(controller)) {
            controller.runOnUiThread(new ResumeVideoRunnable(this));
        }
        // Any state other than STATE_PREPARING releases the permit that play() is blocked on.
        if (state != VideoPlayer.STATE_PREPARING) {
            VideoPlaybackController.getSemaphore(owner.controller).release();
        }
        VideoPlaybackController.getLock(owner.controller).unlock();
    }
}
