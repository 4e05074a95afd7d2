/*
 * Checks that StaticSubtitle returns the same cue list at any time and has one event time, at 0,
 * so there is no later event.
 */
package media.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticSubtitleTest {

    @Test
    public void theSameCuesAtEveryTime() {
        List<Cue> cues = List.of(new Cue.Builder().setText("Hello").build());
        Subtitle subtitle = new StaticSubtitle(cues);

        assertSame(cues, subtitle.getCues(0));
        // The very same list is returned even 90,000,000 microseconds in.
        assertSame(cues, subtitle.getCues(90_000_000L));
        assertEquals(1, subtitle.getEventTimeCount());
        assertEquals(0, subtitle.getEventTime(0));
        // The only event is at 0, so none follows time 0 and the index is unset.
        assertEquals(C.INDEX_UNSET, subtitle.getNextEventTimeIndex(0));
    }
}
