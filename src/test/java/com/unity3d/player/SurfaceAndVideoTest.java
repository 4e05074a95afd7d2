/*
 * Tests the player's drawing surface and full-screen video playback under Robolectric. setUp
 * places a UnityPlayer in an activity and builds a VideoPlaybackController over it. It also hooks
 * ShadowMediaPlayer creation to capture each MediaPlayer and give it a 320x240 video. play runs
 * the blocking controller.play call on a single worker thread while the test thread pumps the main
 * looper through runUntil. The player's calls are checked afterwards through the "UnityPlayer" log
 * entries that reports collects.
 */
package com.unity3d.player;

import static com.unity3d.player.PlayerTests.reports;
import static com.unity3d.player.PlayerTests.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SurfaceAndVideoTest {

    /**
     * Only tests that register media info for this path can play it; any other path, such as
     * missing.mp4, has no info and fails.
     */
    private static final String VIDEO = "/sdcard/intro.mp4";

    /**
     * A single thread runs the submitted play calls of one test in order; tearDown interrupts and
     * stops it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Activity activity;
    private UnityPlayer player;
    private VideoPlaybackController controller;
    private MediaPlayer mediaPlayer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new UnityPlayer(activity);
        activity.setContentView(player);
        shadowOf(Looper.getMainLooper()).idle();
        controller = new VideoPlaybackController(player);
        // Runs on each MediaPlayer creation; the 320x240 size sets the 4:3 aspect that the layout
        // check relies on.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            mediaPlayer = created;
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
    }

    private Future<Boolean> play(String path) {
        return worker.submit(() -> controller.play(activity, path, 0, 1, 0, false, 0, 0, new UnityPlayer.VideoEndHandler()));
    }

    private static boolean played(Future<Boolean> result) throws Exception {
        // The worker's play waits on main-looper work, so the looper is pumped until the future is
        // done, then idled once more to flush anything that was posted last.
        runUntil(result::isDone);
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    @Test
    public void theSurfaceLifecycleReachesThePlayerAndKeepsASnapshot() {
        PlayerSurface surface = new PlayerSurface(player);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(PlayerSurface.getSurfaceView(surface)).getFakeSurfaceHolder();
        // The surface registered this callback on the fake holder, so calling it directly stands
        // in for the system's surface events.
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();

        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, 0, 100, 100);
        // Create and change each send one updateGLDisplay report starting with "updateGLDisplay
        // 0", and only the change sends a surface-changed event.
        assertEquals(2, reports("updateGLDisplay 0").size());
        assertEquals(1, reports("sendSurfaceChangedEvent").size());

        callback.surfaceDestroyed(holder);
        // The third updateGLDisplay report, sent on destroy, ends with null.
        assertEquals("updateGLDisplay 0 null", reports("updateGLDisplay").get(2));
        // On destroy a snapshot view is made with a bitmap as wide as the player.
        PixelCopyCallback snapshot = PlayerSurface.getSurfaceCapture(surface).pixelCopyView;
        assertEquals(player.getWidth(), snapshot.bitmap.getWidth());
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap only becomes the background after the main looper runs the posted work.
        assertTrue(snapshot.getBackground() instanceof BitmapDrawable);

        // Repeated create and destroy cycles must not stack more snapshot views: it stays the
        // topmost child and the player keeps exactly two children.
        callback.surfaceCreated(holder);
        callback.surfaceDestroyed(holder);
        callback.surfaceCreated(holder);
        assertSame(player, snapshot.getParent());
        assertSame(snapshot, player.getChildAt(player.getChildCount() - 1));
        assertEquals(2, player.getChildCount());
    }

    @Test
    public void aVideoPlaysFullScreenToItsEnd() throws Exception {
        // Robolectric media info with a duration of 1000 ms and a preparation delay of 10 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(1000, 10));

        assertTrue(played(play(VIDEO)));
        VideoPlayer video = VideoPlaybackController.getVideoPlayer(controller);
        assertSame(player, video.getParent());
        assertTrue(mediaPlayer.isPlaying());
        // Starting the video pauses the player exactly once.
        assertEquals(1, reports("onPause").size());

        controller.pauseVideo();
        assertFalse(mediaPlayer.isPlaying());
        controller.resumeVideo();
        assertTrue(mediaPlayer.isPlaying());

        // The video is 320x240, so at a width of 640 the surface gets a height of 640 * 240 / 320
        // = 480.
        player.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        player.layout(0, 0, 640, 960);
        controller.updateLayout();
        ViewGroup.LayoutParams surfaceSize = video.getChildAt(0).getLayoutParams();
        assertEquals(640, surfaceSize.width);
        assertEquals(480, surfaceSize.height);

        // Waits out the 1000 ms duration until the finished video removes its view; the player is
        // then resumed and told of the end once each.
        runUntil(() -> video.getParent() == null);
        assertEquals(1, reports("onResume").size());
        assertEquals(1, reports("onVideoEnd").size());
    }

    @Test
    public void aVideoThatCannotBePlayedResumesThePlayer() throws Exception {
        // Playback fails, so no video view is left in the player, and the player that was paused
        // for it is resumed once.
        assertFalse(played(play("/sdcard/missing.mp4")));
        assertNull(VideoPlaybackController.getVideoPlayer(controller));
        assertEquals(0, player.getChildCount());
        assertEquals(1, reports("onResume").size());
    }

    @Test
    public void playFailsWhenItCannotWaitForTheSetup() throws Exception {
        // An application context is not an activity, so play returns false within 5 seconds even
        // though nothing pumps the main looper.
        Future<Boolean> withoutActivity = worker.submit(() -> controller.play(activity.getApplicationContext(), VIDEO, 0, 1, 0, false, 0, 0, null));
        assertFalse(withoutActivity.get(5, TimeUnit.SECONDS));

        Future<Boolean> interrupted = worker.submit(() -> {
            // The interrupt flag is set before play, so any wait inside it ends at once.
            Thread.currentThread().interrupt();
            return controller.play(activity, "/sdcard/missing.mp4", 0, 1, 0, false, 0, 0, new UnityPlayer.VideoEndHandler());
        });
        assertFalse(played(interrupted));
    }

    @Test
    public void pausingDuringPreparationCancelsTheVideo() throws Exception {
        // A 100 ms preparation delay leaves room to pause while the video is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(1000, 100));
        Future<Boolean> result = play(VIDEO);
        // Pumps the looper until the controller has created its video player, so the pause lands
        // during preparation.
        for (int i = 0; i < 5000 && VideoPlaybackController.getVideoPlayer(controller) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        controller.pauseVideo();

        // Only completion matters here; the returned value is not checked.
        played(result);
        assertNull(VideoPlaybackController.getVideoPlayer(controller));
        assertEquals(0, player.getChildCount());
        assertEquals(1, reports("onResume").size());
        assertEquals(1, reports("onVideoEnd").size());
    }
}
