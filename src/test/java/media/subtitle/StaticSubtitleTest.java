package media.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import media.text.Subtitle;
import media.text.SubtitleCue;

import org.junit.Test;

public class StaticSubtitleTest {

    @Test
    public void theSameCuesAtEveryTime() {
        List<SubtitleCue> cues = List.of(new SubtitleCue("Hello"));
        Subtitle subtitle = new StaticSubtitle(cues);

        assertSame(cues, subtitle.getCues(0));
        assertSame(cues, subtitle.getCues(90_000_000L));
        assertEquals(1, subtitle.getEventTimeCount());
        assertEquals(0, subtitle.getEventTime(0));
        assertEquals(-1, subtitle.getNextEventTimeIndex(0));
    }
}
