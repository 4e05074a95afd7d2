package media.text;

import java.util.List;

/**
 * Timed subtitle cues: event times by index, and the cues in force at a time.
 */
public interface Subtitle {

    List<SubtitleCue> getCues(long timeUs);

    long getEventTime(int index);

    int getEventTimeCount();

    int getNextEventTimeIndex(long timeUs);
}
