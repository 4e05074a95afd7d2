/*
 * Thin adapter that forwards start and finish straight to an OMID AdSession with no state checks;
 * StatefulOmSession supplies the ordering.
 */
package analytics.omid;

import com.iab.omid.library.kidoznet.adsession.AdSession;

public class OmidSessionWrapper implements OmSession {

  private AdSession session;

  OmidSessionWrapper(AdSession session) {
    this.session = session;
  }

  @Override
  public void finish() {
    session.finish();
  }

  @Override
  public void start() {
    session.start();
  }
}
