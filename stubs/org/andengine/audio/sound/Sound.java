package org.andengine.audio.sound;

/** Stand-in for AndEngine's Sound: counts plays and keeps its volume/released state; makes no sound. */
public class Sound {
    private final String mAssetPath;
    private int mPlayCount;
    private float mVolume = 1;
    private boolean mReleased;

    Sound(final String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    /** The asset path it was created from (base path + name). */
    public String getAssetPath() {
        return mAssetPath;
    }

    public void play() {
        mPlayCount++;
    }

    /** How many times play() was called. */
    public int getPlayCount() {
        return mPlayCount;
    }

    /**
     * This is empty here; AndEngine stops the playing stream.
     */
    public void stop() {
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(final float pVolume) {
        mVolume = pVolume;
    }

    public void release() {
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
