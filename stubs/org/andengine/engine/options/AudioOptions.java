package org.andengine.engine.options;

/** Stand-in for AndEngine's AudioOptions: sound and music are always there (and silent). */
public class AudioOptions {
    /**
     * The flag is dropped here, while AndEngine's AudioOptions stores it.
     */
    public AudioOptions setNeedsSound(final boolean pNeedsSound) {
        return this;
    }

    public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
        return this;
    }
}
