package media.text;

/**
 * One subtitle cue and its text.
 */
public final class SubtitleCue {

    public final CharSequence text;

    public SubtitleCue(CharSequence text) {
        this.text = text;
    }
}
