/*
 * Wraps the Play asset pack manager as one shared object behind AssetPackService and turns arrays
 * of pack names into the list-based manager calls. A download request queries each pack's state
 * separately. AssetPackStatesListener then attaches the caller to one shared
 * AssetPackStateListener and records each fetched pack in downloadingPacks. That shared listener
 * drops packs as they reach a final status and unregisters itself once the set is empty. Both
 * listeners reach this state through the static accessors at the end, synchronizing on the
 * instance from peekInstance.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

class AssetPackManagerWrapper implements AssetPackService {
    /**
     * Created lazily by getInstance, and the constructor refuses a second instance, so callers of
     * getInstance share one manager and one downloadingPacks set.
     */
    private static AssetPackManagerWrapper instance;
    private AssetPackManager manager;
    /**
     * Names of packs whose fetch was started by AssetPackStatesListener and that have not yet
     * reported COMPLETED, FAILED or UNKNOWN; the listeners change it only while holding this
     * object's monitor.
     */
    private HashSet downloadingPacks;
    /**
     * The single AssetPackStateListener shared by download requests, or null when no download is
     * tracked; set and cleared under this object's monitor.
     */
    private Object registeredListener;

    public static AssetPackService getInstance(Context context) {
        if (instance == null) {
            instance = new AssetPackManagerWrapper(context);
        }

        return instance;
    }

    private AssetPackManagerWrapper(Context context) {
        if (instance != null) {
            throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
        }

        this.manager = AssetPackManagerFactory.getInstance(context);
        this.downloadingPacks = new HashSet();
    }

    public String getPackPath(String packName) {
        AssetPackLocation packLocation = this.manager.getPackLocation(packName);
        // When the manager reports no location for the pack, callers get an empty string rather
        // than null.
        if (packLocation == null) {
            return "";
        }

        return packLocation.assetsPath();
    }

    public void showDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback) {
        this.manager.showCellularDataConfirmation(activity).addOnSuccessListener(new CellularDataConfirmListener(callback));
    }

    public Object registerDownloadListener(IAssetPackManagerDownloadStatusCallback callback) {
        // The listener posts updates to the calling thread's looper; it is returned as the handle
        // for unregisterDownloadListener and is not stored in registeredListener.
        AssetPackStateListener listener = new AssetPackStateListener(this, callback, Looper.myLooper());
        this.manager.registerListener(listener);

        return listener;
    }

    public void unregisterDownloadListener(Object stateListenerObject) {
        // Handles of any other type, including null, are ignored without error.
        if (stateListenerObject instanceof AssetPackStateListener == false) {
            return;
        }
        this.manager.unregisterListener((AssetPackStateListener) stateListenerObject);
    }

    public void cancelDownloads(String[] packNames) {
        this.manager.cancel(Arrays.asList(packNames));
    }

    public void requestDownload(String[] packNames, IAssetPackManagerDownloadStatusCallback callback) {
        // Each name gets its own query and listener, so a failed query is reported under that
        // pack's name and does not affect the others.
        for (String packName : packNames) {
            this.manager.getPackStates(Collections.singletonList(packName)).addOnCompleteListener(new AssetPackStatesListener(callback, packName));
        }
    }

    public void queryPackStates(String[] packNames, IAssetPackManagerStatusQueryCallback callback) {
        // One query covers every name, and the listener receives the whole array.
        this.manager.getPackStates(Arrays.asList(packNames)).addOnCompleteListener(new AssetPackStatusQueryListener(callback, packNames));
    }

    public void deletePack(String packName) {
        this.manager.removePack(packName);
    }

    static int errorCodeOf(Throwable e) {
        return findErrorCode(e);
    }

    // Walks the cause chain looking for an AssetPackException
    private static int findErrorCode(Throwable e) {
        Throwable cause = e;

        do {
            if (cause instanceof AssetPackException) {
                return ((AssetPackException)cause).getErrorCode();
            }
            cause = cause.getCause();
        } while (cause != null);

        // INTERNAL_ERROR is returned when no AssetPackException appears anywhere in the chain. e
        // must not be null.
        return AssetPackErrorCode.INTERNAL_ERROR;
    }

    /**
     * Returns the shared instance without creating it, so it is null before getInstance runs; the
     * listeners use it as their lock object.
     */
    static AssetPackManagerWrapper peekInstance() {
        return instance;
    }

    /**
     * These accessors do no locking; the listeners shown here call them while holding the
     * wrapper's monitor.
     */
    static Object getRegisteredListener(AssetPackManagerWrapper wrapper) {
        return wrapper.registeredListener;
    }

    static AssetPackManager getManager(AssetPackManagerWrapper wrapper) {
        return wrapper.manager;
    }

    static HashSet getDownloadingPacks(AssetPackManagerWrapper wrapper) {
        return wrapper.downloadingPacks;
    }

    static void setRegisteredListener(AssetPackManagerWrapper wrapper, Object listener) {
        wrapper.registeredListener = listener;
    }
}
