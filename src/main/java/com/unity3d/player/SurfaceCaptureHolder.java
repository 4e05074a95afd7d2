package com.unity3d.player;

import android.content.Context;

/**
 * Holds the view that shows the last frame while the surface is gone.
 */
class SurfaceCaptureHolder {
    Context context;
    /**
     * The PixelCopyCallback is itself the view, so it both receives the copy and displays it.
     */
    PixelCopyCallback pixelCopyView;

    SurfaceCaptureHolder(Context context) {
        this.context = context;
    }
}
