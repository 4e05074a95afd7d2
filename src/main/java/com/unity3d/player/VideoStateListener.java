package com.unity3d.player;

/**
 * Receives the VideoPlayer's states: 0 preparing, 1 playing, 2 error, 3 ended.
 */
interface VideoStateListener {
    /**
     * A state can repeat: ENDED after a skip, and again at completion.
     */
    void onStateChanged(int state);
}
