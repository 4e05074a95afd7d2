package com.unity3d.player;

/**
 * Handed in by the engine's scripts; receives the states of the queried packs, in query order.
 */
public interface IAssetPackManagerStatusQueryCallback {
    /**
     * The three arrays share packNames' indexes. On a failed query, totalBytes is 0.
     */
    void onStatusResult(long totalBytes, String[] packNames, int[] statuses, int[] errorCodes);
}
