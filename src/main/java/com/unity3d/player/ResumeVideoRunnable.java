/*
 * Runs on the UI thread when a playing video ends, releasing it under the controller's lock and
 * then resuming the player.
 */
package com.unity3d.player;

class ResumeVideoRunnable implements Runnable {
    final VideoStateForwarder owner;

    ResumeVideoRunnable(VideoStateForwarder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VideoPlaybackController.releaseVideoSafely(this.owner.owner.controller);
        VideoPlaybackController.getPlayer(this.owner.owner.controller).onResume();
    }
}
