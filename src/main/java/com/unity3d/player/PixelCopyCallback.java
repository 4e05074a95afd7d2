package com.unity3d.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.PixelCopy;
import android.view.View;

/**
 * Receives the snapshot of the surface and, once the copy succeeded, shows it as its background.
 */
class PixelCopyCallback extends View implements PixelCopy.OnPixelCopyFinishedListener {
    final SurfaceCaptureHolder owner;
    /**
     * The copy's destination must be set before the copy is requested, since it becomes the
     * background.
     */
    Bitmap bitmap;

    PixelCopyCallback(SurfaceCaptureHolder owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        // A failed copy leaves the previous background in place.
        if (copyResult == PixelCopy.SUCCESS) {
            setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }
}
