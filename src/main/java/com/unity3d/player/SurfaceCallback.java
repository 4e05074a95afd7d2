/*
 * Ties the player's rendering to the surface lifecycle. Creation and each change pass the surface
 * to updateGLDisplay, and a change also sends a surface-changed event; destruction passes null. On
 * Nougat-capable devices with a context, the last frame is copied by PixelCopy into a bitmap on a
 * PixelCopyCallback view before the surface goes. That view is added to the player layout at the
 * next surfaceCreated if it has no parent.
 */
package com.unity3d.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

class SurfaceCallback implements SurfaceHolder.Callback {
    final PlayerSurface owner;

    SurfaceCallback(PlayerSurface _owner) {
        this.owner = _owner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        PlayerSurface.getPlayer(this.owner).updateGLDisplay(0, surfaceHolder.getSurface());
        PlayerSurface.getPlayer(this.owner).sendSurfaceChangedEvent();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        PlayerSurface.getPlayer(this.owner).updateGLDisplay(0, surfaceHolder.getSurface());
        SurfaceCaptureHolder surfaceCapture = PlayerSurface.getSurfaceCapture(this.owner);
        ViewGroup unityLayout = PlayerSurface.getPlayer(this.owner);
        // The parent check keeps the captured-frame view from being added twice.
        if (surfaceCapture.pixelCopyView != null && surfaceCapture.pixelCopyView.getParent() == null) {
            unityLayout.addView(surfaceCapture.pixelCopyView);
            unityLayout.bringChildToFront(surfaceCapture.pixelCopyView);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        SurfaceCaptureHolder surfaceCapture = PlayerSurface.getSurfaceCapture(this.owner);
        SurfaceView surfaceView = PlayerSurface.getSurfaceView(this.owner);
        if (PlatformSupport.NOUGAT_SUPPORT) {
            if (surfaceCapture.context != null) {
                if (surfaceCapture.pixelCopyView == null) {
                    // The capture view is created once and reused on later destructions.
                    surfaceCapture.pixelCopyView = new PixelCopyCallback(surfaceCapture, surfaceCapture.context);
                }
                PixelCopyCallback copyCallback = surfaceCapture.pixelCopyView;
                // Copy the surface contents into a bitmap before the surface goes away
                PixelCopy.request(surfaceView,
                        copyCallback.bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888),
                        copyCallback, new Handler(Looper.getMainLooper()));
            }
        }
        // The copy is requested before the display is detached, while the surface still exists.
        PlayerSurface.getPlayer(this.owner).updateGLDisplay(0, null);
    }
}
