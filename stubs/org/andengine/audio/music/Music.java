package org.andengine.audio.music;

/** Stand-in for AndEngine's Music: keeps its playing/paused/looping/volume/released state and makes no sound. */
public class Music {
    private final String mAssetPath;
    private boolean mPlaying;
    private boolean mLooping;
    private float mVolume = 1;
    private boolean mReleased;

    Music(final String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    /** The asset path it was created from (base path + name). */
    public String getAssetPath() {
        return mAssetPath;
    }

    /**
     * Playing after release() still just sets the flag here; AndEngine's Music throws a
     * MusicReleasedException once released.
     */
    public void play() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        mPlaying = true;
    }

    public void stop() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setLooping(final boolean pLooping) {
        mLooping = pLooping;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(final float pVolume) {
        mVolume = pVolume;
    }

    public void release() {
        mPlaying = false;
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
