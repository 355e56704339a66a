package unnamed;

/**
 * Marks the WaveView.SavedState constructor that WaveSavedStateCreator calls; always passed null.
 */
public final class SavedStateAccessTag {
}
