/*
 * Tests the asset pack service that AssetPackManagerWrapper hands out, running under Robolectric.
 * setUp clears the wrapper's static instance and builds a fresh activity. It then writes two packs
 * under "assetpack-store" in the files folder: pack1 holds 1000 + 500 bytes and pack2 holds 1000 +
 * 24. Download tests record every status callback as a "name status downloaded/total error" string
 * in updates, then pump the main looper through runUntil until the wanted status appears. Other
 * tests build listeners and Play Core state objects directly by reflection to reach the lock race,
 * failed queries, cancel, delete and the data confirmation dialog.
 */
package com.unity3d.player;

import static com.unity3d.player.PlayerTests.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AssetPackTest {

    private Activity activity;
    private AssetPackService service;
    /**
     * Filled only by callback and read by every test; a new list comes with each test instance, so
     * reports never leak between tests.
     */
    private final List<String> updates = new ArrayList<>();
    /**
     * Progress is dropped from the string, so assertions match on counts alone; for example, pack1
     * with its first file counted reads "pack1 <DOWNLOADING> 1000/1500 0".
     */
    private final IAssetPackManagerDownloadStatusCallback callback = (name, status, total, downloaded, progress, error) ->
            updates.add(name + " " + status + " " + downloaded + "/" + total + " " + error);

    @Before
    public void setUp() throws Exception {
        // The wrapper is one per process; each test starts a new one on its own files folder.
        ReflectionHelpers.setStaticField(AssetPackManagerWrapper.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = AssetPackManagerWrapper.getInstance(activity);
        // The byte sizes are chosen so the totals differ: pack1 is 1000 + 500 = 1500 and pack2 is
        // 1000 + 24 = 1024, the totals asserted in the download and query tests.
        for (String pack : new String[]{"pack1", "pack2"}) {
            File folder = new File(activity.getFilesDir(), "assetpack-store/" + pack);
            folder.mkdirs();
            Files.write(new File(folder, "a.bin").toPath(), new byte[1000]);
            Files.write(new File(folder, "b.bin").toPath(), new byte[pack.equals("pack1") ? 500 : 24]);
        }
    }

    /**
     * The space after the name keeps "pack1" from matching a report for a pack whose name merely
     * starts with "pack1".
     */
    private boolean completed(String pack) {
        return updates.stream().anyMatch(update -> update.startsWith(pack + " " + AssetPackStatus.COMPLETED));
    }

    @Test
    public void requestedPacksAreDownloadedAndInstalled() throws Exception {
        // "nope" has no folder in the store, so it is expected to come back UNKNOWN with
        // PACK_UNAVAILABLE and a total of 0.
        service.requestDownload(new String[]{"pack1", "pack2", "nope"}, callback);
        runUntil(() -> completed("pack1") && completed("pack2"));

        assertTrue(updates.contains("pack1 " + AssetPackStatus.PENDING + " 0/1500 0"));
        // 1000 of 1500 is the size of a.bin alone, so this checks that a report arrives partway
        // through pack1 and not only at its start and end.
        assertTrue(updates.contains("pack1 " + AssetPackStatus.DOWNLOADING + " 1000/1500 0"));
        assertTrue(updates.contains("pack1 " + AssetPackStatus.COMPLETED + " 1500/1500 0"));
        assertTrue(updates.contains("pack2 " + AssetPackStatus.COMPLETED + " 1024/1024 0"));
        assertTrue(updates.contains("nope " + AssetPackStatus.UNKNOWN + " 0/0 " + AssetPackErrorCode.PACK_UNAVAILABLE));
        // The installed path must hold the pack's files, not just exist.
        assertTrue(new File(service.getPackPath("pack1"), "b.bin").isFile());
        AssetPackManagerWrapper wrapper = AssetPackManagerWrapper.peekInstance();
        // Once every requested pack has finished, the wrapper must have dropped its shared
        // listener and emptied its set of downloading packs.
        assertNull(AssetPackManagerWrapper.getRegisteredListener(wrapper));
        assertTrue(AssetPackManagerWrapper.getDownloadingPacks(wrapper).isEmpty());
    }

    /**
     * Builds a state through its hidden constructor with the given status, no error and the byte
     * counts 0 and 24.
     */
    private static AssetPackState state(String pack, int status) {
        return ReflectionHelpers.callConstructor(AssetPackState.class, from(String.class, pack), from(int.class, status),
                from(int.class, AssetPackErrorCode.NO_ERROR), from(long.class, 0L), from(long.class, 24L));
    }

    @Test
    public void aFinishedPackAndAQueryJoiningTheSharedListenerBothGoOn() throws Exception {
        AssetPackManagerWrapper wrapper = AssetPackManagerWrapper.peekInstance();
        // The listener is installed as the wrapper's registered one, with pack1 marked as
        // downloading, which is the state after a request is under way.
        AssetPackStateListener shared = new AssetPackStateListener(wrapper, callback, Looper.getMainLooper());
        AssetPackManagerWrapper.setRegisteredListener(wrapper, shared);
        AssetPackManagerWrapper.getDownloadingPacks(wrapper).add("pack1");
        AssetPackState finished = state("pack1", AssetPackStatus.COMPLETED);
        AssetPackStates pending = ReflectionHelpers.callConstructor(AssetPackStates.class, from(long.class, 24L),
                from(Map.class, Map.of("pack2", state("pack2", AssetPackStatus.PENDING))));

        Thread update = new Thread(() -> shared.onStateUpdate(finished));
        Thread query = new Thread(() -> {
            // The query holds the wrapper's lock when the update comes.
            synchronized (wrapper) {
                update.start();
                // Holds the query back until the update thread is blocked on a monitor, so the
                // update is stuck behind the wrapper's lock when the query runs, the same order on
                // every run.
                while (update.getState() != Thread.State.BLOCKED) {
                    Thread.onSpinWait();
                }
                // Run while the lock is held, so a query that needs a lock the waiting update
                // thread owns would hang here.
                new AssetPackStatesListener(callback, "pack2").onComplete(Tasks.forResult(pending));
            }
        });
        // Daemon threads and the 5-second joins bound a deadlock, and the assertion below turns a
        // hang into a failure instead of stopping the test run.
        update.setDaemon(true);
        query.setDaemon(true);
        query.start();
        query.join(5000);
        update.join(5000);
        assertFalse(query.isAlive() || update.isAlive());
        // pack1 leaves the set through the finished update and pack2 joins it through the query,
        // so both code paths ran to completion.
        assertEquals(Set.of("pack2"), AssetPackManagerWrapper.getDownloadingPacks(wrapper));
    }

    @Test
    public void queriedStatesComeInQueryOrder() throws Exception {
        // One-element arrays act as holders, because the lambda may only capture effectively final
        // locals.
        long[] total = new long[1];
        int[][] result = new int[2][];
        service.queryPackStates(new String[]{"pack1", "nope"}, (bytes, names, statuses, errorCodes) -> {
            total[0] = bytes;
            result[0] = statuses;
            result[1] = errorCodes;
        });
        runUntil(() -> result[0] != null);

        // 1500 is pack1's size; the unavailable pack adds nothing to the total.
        assertEquals(1500, total[0]);
        // Results follow the order of the names passed in, with one status and one error code for
        // each name.
        assertArrayEquals(new int[]{AssetPackStatus.NOT_INSTALLED, AssetPackStatus.UNKNOWN}, result[0]);
        assertArrayEquals(new int[]{AssetPackErrorCode.NO_ERROR, AssetPackErrorCode.PACK_UNAVAILABLE}, result[1]);
    }

    @Test
    public void aFailedQueryReportsTheErrorCodeOfItsCause() {
        List<int[]> errorCodes = new ArrayList<>();
        IAssetPackManagerStatusQueryCallback query = (bytes, names, statuses, codes) -> errorCodes.add(codes);
        String[] names = {"pack1", "pack2"};

        // The error code is taken from the AssetPackException that is the cause, so one wrapping
        // layer still yields -2 for every name.
        new AssetPackStatusQueryListener(query, names).onComplete(
                Tasks.forException(new RuntimeException(new AssetPackException(AssetPackErrorCode.PACK_UNAVAILABLE))));
        // A failure with no AssetPackException behind it gives -100 for each name instead.
        new AssetPackStatusQueryListener(query, names).onComplete(Tasks.forException(new IllegalStateException()));

        assertArrayEquals(new int[]{-2, -2}, errorCodes.get(0));
        assertArrayEquals(new int[]{-100, -100}, errorCodes.get(1));
    }

    @Test
    public void listenersCancelDeletionAndDataConfirmation() throws Exception {
        // The request below passes a no-op callback, so every report in updates reaches it through
        // this registered listener.
        Object listener = service.registerDownloadListener(callback);
        service.requestDownload(new String[]{"pack1"}, (name, status, total, downloaded, progress, error) -> { });
        // Runs exactly one queued main-looper task, so the cancel is issued before the looper is
        // idled any further.
        shadowOf(Looper.getMainLooper()).runOneTask();
        service.cancelDownloads(new String[]{"pack1"});
        runUntil(() -> updates.stream().anyMatch(update -> update.startsWith("pack1 " + AssetPackStatus.CANCELED)));
        // A canceled pack has no install path, so the result is an empty string.
        assertEquals("", service.getPackPath("pack1"));

        service.requestDownload(new String[]{"pack2"}, (name, status, total, downloaded, progress, error) -> { });
        runUntil(() -> completed("pack2"));
        // The listener is removed before the delete, so the test expects no report from the
        // deletion itself.
        service.unregisterDownloadListener(listener);
        service.deletePack("pack2");
        assertEquals("", service.getPackPath("pack2"));

        List<Boolean> answers = new ArrayList<>();
        // One dialog is opened per button, in this order, so the answers must read true then
        // false.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            service.showDataConfirmation(activity, answers::add);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Idling delivers the dialog's answer to answers::add before the next dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(true, false), answers);
    }
}
