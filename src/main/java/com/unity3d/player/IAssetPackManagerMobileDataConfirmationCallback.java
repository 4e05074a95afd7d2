package com.unity3d.player;

/**
 * Handed in by the engine's scripts; told whether the user accepted downloading over mobile data.
 */
public interface IAssetPackManagerMobileDataConfirmationCallback {
    /**
     * true only when the confirmation ended with Activity.RESULT_OK.
     */
    void onMobileDataConfirmationResult(boolean accepted);
}
