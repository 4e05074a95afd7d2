// A stand-in for the asset delivery library's manager, which no registry serves. It delivers for
// real from a local store: a pack named N is available when the folder <filesDir>/assetpack-store/N
// exists, and fetching copies it to <filesDir>/assetpacks/N on a background thread.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AssetPackManager {

    private final File store;
    private final File installed;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Set<AssetPackStateUpdateListener> listeners = new CopyOnWriteArraySet<>();
    private final Set<String> canceled = ConcurrentHashMap.newKeySet();

    AssetPackManager(Context context) {
        store = new File(context.getFilesDir(), "assetpack-store");
        installed = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * An installed pack is COMPLETED, one in the store NOT_INSTALLED, and any other name carries
     * PACK_UNAVAILABLE.
     */
    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        long totalBytes = 0;
        for (String name : packNames) {
            File target = new File(installed, name);
            File source = new File(store, name);
            AssetPackState state;
            if (target.isDirectory()) {
                long size = sizeOf(target);
                state = new AssetPackState(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, size, size);
            } else if (source.isDirectory()) {
                state = new AssetPackState(name, AssetPackStatus.NOT_INSTALLED, AssetPackErrorCode.NO_ERROR, 0, sizeOf(source));
            } else {
                state = new AssetPackState(name, AssetPackStatus.UNKNOWN, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0);
            }
            totalBytes += state.totalBytesToDownload();
            states.put(name, state);
        }
        return Tasks.forResult(new AssetPackStates(totalBytes, states));
    }

    /**
     * This returns nothing, whereas the library's fetch returns a Task of the packs' states; here
     * progress arrives only through the registered listeners.
     */
    public void fetch(List<String> packNames) {
        for (String name : packNames) {
            canceled.remove(name);
            worker.execute(() -> download(name));
        }
    }

    /**
     * This returns nothing, whereas the library's cancel returns the packs' states.
     */
    public void cancel(List<String> packNames) {
        canceled.addAll(packNames);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File target = new File(installed, packName);
        return target.isDirectory() ? new AssetPackLocation(target.getPath()) : null;
    }

    /**
     * This deletes at once on the calling thread and returns nothing, whereas the library returns
     * a Task that completes when the removal is done.
     */
    public void removePack(String packName) {
        deleteTree(new File(installed, packName).toPath());
    }

    /**
     * This shows a plain AlertDialog, whereas the library opens the Play Store's own confirmation
     * screen.
     */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        TaskCompletionSource<Integer> result = new TaskCompletionSource<>();
        new AlertDialog.Builder(activity)
                .setMessage("Download over mobile data?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.trySetResult(Activity.RESULT_OK))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.trySetResult(Activity.RESULT_CANCELED))
                .setOnCancelListener(dialog -> result.trySetResult(Activity.RESULT_CANCELED))
                .show();
        return result.getTask();
    }

    /**
     * Copies the pack file by file into a temporary folder on the worker, reporting the bytes so
     * far, then installs it on the main thread.
     */
    private void download(String name) {
        Path source = new File(store, name).toPath();
        long total = sizeOf(source.toFile());
        long done = 0;
        Path partial = new File(installed, name + ".part").toPath();
        notifyListeners(new AssetPackState(name, AssetPackStatus.PENDING, AssetPackErrorCode.NO_ERROR, 0, total));
        try {
            if (!Files.isDirectory(source)) {
                throw new AssetPackException(AssetPackErrorCode.PACK_UNAVAILABLE);
            }
            deleteTree(partial);
            Files.createDirectories(partial);
            for (Path file : listFiles(source)) {
                if (canceled.contains(name)) {
                    break;
                }
                Path copy = partial.resolve(source.relativize(file));
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
                done += Files.size(file);
                notifyListeners(new AssetPackState(name, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR, done, total));
            }
            long copied = done;
            mainHandler.post(() -> install(name, partial, copied, total));
        } catch (AssetPackException e) {
            notifyListeners(new AssetPackState(name, AssetPackStatus.FAILED, e.getErrorCode(), done, total));
        } catch (IOException e) {
            deleteTree(partial);
            notifyListeners(new AssetPackState(name, AssetPackStatus.FAILED, AssetPackErrorCode.INTERNAL_ERROR, done, total));
        }
    }

    /**
     * Runs on the main thread, where cancel is called, so a cancel made before it always stops the
     * fetch.
     */
    private void install(String name, Path partial, long done, long total) {
        if (canceled.remove(name)) {
            deleteTree(partial);
            dispatch(new AssetPackState(name, AssetPackStatus.CANCELED, AssetPackErrorCode.NO_ERROR, done, total));
            return;
        }
        Path target = new File(installed, name).toPath();
        try {
            deleteTree(target);
            Files.move(partial, target);
            // This goes straight from DOWNLOADING to COMPLETED, whereas the library also reports
            // TRANSFERRING between the two.
            dispatch(new AssetPackState(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, total, total));
        } catch (IOException e) {
            deleteTree(partial);
            dispatch(new AssetPackState(name, AssetPackStatus.FAILED, AssetPackErrorCode.INTERNAL_ERROR, done, total));
        }
    }

    private void notifyListeners(AssetPackState state) {
        mainHandler.post(() -> dispatch(state));
    }

    private void dispatch(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    private static List<Path> listFiles(Path folder) throws IOException {
        try (Stream<Path> paths = Files.walk(folder)) {
            return paths.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    private static long sizeOf(File folder) {
        try {
            long size = 0;
            for (Path file : listFiles(folder.toPath())) {
                size += Files.size(file);
            }
            return size;
        } catch (IOException e) {
            return 0;
        }
    }

    private static void deleteTree(Path folder) {
        if (!Files.exists(folder)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            paths.sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
        } catch (IOException ignored) {
        }
    }
}
