/*
 * Wraps another OmSession in a one-way state machine that moves from notStarted to started to
 * finished. The wrapped start runs at most once, and the wrapped finish runs only after a
 * completed start. Repeated or out-of-order calls are logged and dropped, and OmidSessionFactory
 * places this around OmidSessionWrapper.
 */
package analytics.omid;

import com.kidoz.sdk.api.general.utils.SDKLogger;

public class StatefulOmSession implements OmSession {

  public static final String TAG = "f";

  private enum SessionState {
    notStarted,
    started,
    finished
  }

  private OmSession session;
  private SessionState state = SessionState.notStarted;

  StatefulOmSession(OmSession omSession) {
    session = omSession;
  }

  @Override
  public void finish() {
    if (state == SessionState.started) {
      SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish() invoked");
      session.finish();
      SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish() complete");
      // State advances only after the wrapped finish returns, so if it throws the session stays
      // started and finish can be tried again.
      state = SessionState.finished;
    } else {
      // A finish before start leaves the state at notStarted, so a later start still goes through.
      SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.finish() is called, while session state is " + state.name() + ", ignoring");
    }
  }

  @Override
  public void start() {
    if (state == SessionState.notStarted) {
      SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.start() invoked");
      session.start();
      SDKLogger.printDebugLog(TAG, "OMSDK implementation: OMSessionAdapter.start() complete");
      state = SessionState.started;
    } else {
      SDKLogger.printWarningLog(TAG, "OMSDK implementation: OMSessionAdapter.start() is called, while session state is " + state.name() + ", ignoring");
    }
  }

}
