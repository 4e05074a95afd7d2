/*
 * Creates the player's SurfaceView and a capture holder from the player's context, registers a
 * SurfaceCallback built on this object, and adds the view to the player at once. The static
 * getters are how that callback reaches the player, the capture holder and the view.
 */
package com.unity3d.player;

import android.view.SurfaceView;

/**
 * Owns the surface the player renders to, and hands its lifecycle to a SurfaceCallback.
 */
class PlayerSurface {
    private final UnityPlayer player;
    private final SurfaceView surfaceView;
    private final SurfaceCaptureHolder surfaceCapture;

    PlayerSurface(UnityPlayer player) {
        this.player = player;
        this.surfaceView = new SurfaceView(player.getContext());
        this.surfaceCapture = new SurfaceCaptureHolder(player.getContext());
        this.surfaceView.getHolder().addCallback(new SurfaceCallback(this));
        player.addView(this.surfaceView);
    }

    static UnityPlayer getPlayer(PlayerSurface surface) {
        return surface.player;
    }

    static SurfaceCaptureHolder getSurfaceCapture(PlayerSurface surface) {
        return surface.surfaceCapture;
    }

    static SurfaceView getSurfaceView(PlayerSurface surface) {
        return surface.surfaceView;
    }
}
