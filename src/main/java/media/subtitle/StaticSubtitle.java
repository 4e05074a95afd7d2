package media.subtitle;

import java.util.List;

import media.text.Subtitle;
import media.text.SubtitleCue;

/**
 * Returns the same cues at every time, reports one event at time 0, and never reports a next
 * event.
 */
final class StaticSubtitle implements Subtitle {

  private final List<SubtitleCue> cues;

  public StaticSubtitle(List<SubtitleCue> cues) {
    this.cues = cues;
  }

  @Override
  public List<SubtitleCue> getCues(long timeUs) {
    return cues;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
  }

}
