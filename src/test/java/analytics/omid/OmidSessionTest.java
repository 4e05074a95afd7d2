/*
 * Tests the session factory and the stateful session wrapper under Robolectric, counting log lines
 * through ShadowLog. A WebView must yield a StatefulOmSession that forwards start and finish once
 * each and in order. A null view must yield a NoOpOmSession that writes only under its own tag.
 */
package analytics.omid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OmidSessionTest {

    private static long sessionLogs(String prefix) {
        // Counts the lines logged under the AdSession tag that begin with the given prefix.
        return ShadowLog.getLogsForTag("AdSession").stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    @Test
    public void aWebViewSessionStartsAndFinishesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OmSession session = OmidSessionFactory.INSTANCE.createSession(new WebView(activity));
        assertTrue(session instanceof StatefulOmSession);

        // The finish before any start and the repeated start are the calls expected to be dropped.
        session.finish();
        session.start();
        session.start();
        session.finish();

        assertEquals(1, sessionLogs("start: partner kidoznet 9.1.2, view android.webkit.WebView"));
        assertEquals(1, sessionLogs("finish: partner kidoznet 9.1.2, view android.webkit.WebView"));
        // The wrapper's own tag must carry six lines for the four calls made.
        assertEquals(6, ShadowLog.getLogsForTag(StatefulOmSession.TAG).size());
    }

    @Test
    public void callsGoThroughOnlyInOrderAndOnce() {
        List<String> calls = new ArrayList<>();
        StatefulOmSession session = new StatefulOmSession(new OmSession() {
            @Override public void finish() { calls.add("finish"); }
            @Override public void start() { calls.add("start"); }
        });

        session.finish();
        session.start();
        session.start();
        session.finish();
        session.finish();
        session.start();

        // Of six calls, only the first start and the first finish after it get through, and a
        // start after finishing is ignored.
        assertEquals(List.of("start", "finish"), calls);
    }

    @Test
    public void aSessionWithoutWebViewOnlyLogs() {
        OmSession session = OmidSessionFactory.INSTANCE.createSession(null);
        assertTrue(session instanceof NoOpOmSession);

        session.start();
        session.finish();

        assertEquals(2, ShadowLog.getLogsForTag(NoOpOmSession.TAG).size());
        // Nothing may reach the AdSession tag, where the wrapped session writes in the first test.
        assertEquals(0, ShadowLog.getLogsForTag("AdSession").size());
    }
}
