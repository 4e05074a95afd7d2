// A stand-in for the engine's player view. The engine behind it is not rebuilt: each report that
// the package makes to it is written to the log, where the engine would consume it.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    /**
     * This only builds an empty layout, whereas Unity's player also loads and starts the engine
     * here.
     */
    public UnityPlayer(Context context) {
        super(context);
    }

    public void reportSoftInputIsVisible(boolean visible) {
        Log.i(TAG, "reportSoftInputIsVisible " + visible);
    }

    public void reportSoftInputArea(Rect area) {
        Log.i(TAG, "reportSoftInputArea " + area);
    }

    public void reportSoftInputSelection(int start, int length) {
        Log.i(TAG, "reportSoftInputSelection " + start + " " + length);
    }

    public void reportSoftInputStr(String text, boolean canceled) {
        Log.i(TAG, "reportSoftInputStr " + text + " " + canceled);
    }

    /**
     * This only logs, whereas Unity's player pauses the running game at this call.
     */
    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void updateGLDisplay(int display, Surface surface) {
        Log.i(TAG, "updateGLDisplay " + display + " " + surface);
    }

    public void sendSurfaceChangedEvent() {
        Log.i(TAG, "sendSurfaceChangedEvent");
    }

    public void addViewToPlayer(View view, boolean bringToFront) {
        if (view.getParent() != this) {
            addView(view);
        }
        if (bringToFront) {
            bringChildToFront(view);
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    public static class VideoEndHandler implements VideoPlaybackController.VideoEndListener {

        public void onVideoEnd() {
            Log.i(TAG, "onVideoEnd");
        }
    }
}
