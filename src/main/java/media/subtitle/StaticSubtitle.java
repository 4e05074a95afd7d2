/*
 * Subtitle that shows one fixed cue list at all times: it has a single event at time zero and
 * returns the same cues for any requested time.
 */
package media.subtitle;

import java.util.List;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

final class StaticSubtitle implements Subtitle {

  private final List<Cue> cues;

  public StaticSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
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
    // No later event exists after any time, so the player never expects the cues to change.
    return C.INDEX_UNSET;
  }

}
