/*
 * Fallback session that ignores start and finish and only logs a debug line; OmidSessionFactory
 * returns it whenever OMID activation or session setup fails.
 */
package analytics.omid;

import com.kidoz.sdk.api.general.utils.SDKLogger;

public class NoOpOmSession implements OmSession {

  public static final String TAG = "e";

  @Override
  public void finish() {
    SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish(), ignored. Session init failed.");
  }

  @Override
  public void start() {
    SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.start(), ignored. Session init failed.");
  }

}
