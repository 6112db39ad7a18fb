/*
 * Only some of AndEngine's animate overloads exist here; for example, none takes just a duration
 * array or a duration array with a loop flag, and stopAnimation has no form that also sets a tile.
 */
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's AnimatedSprite: plays a list of tiles, each for its duration in ms, driven by the elapsed
 * update time. The first frame's tile is set on the next onManagedUpdate. A loop count n plays n+1 times, then stays on
 * the last frame and stops; LOOP_CONTINUOUS (or loop=true) plays forever.
 */
public class AnimatedSprite extends TiledSprite {
    public static final int LOOP_CONTINUOUS = -1;

    private boolean mAnimationRunning;
    private boolean mAnimationStartedFired;
    private long[] mFrameDurations;
    private int[] mFrames;
    private long mLoopDuration;
    private int mLoopCount;
    private int mRemainingLoopCount;
    private double mAnimationProgress;
    private int mCurrentFrameIndex;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public boolean isAnimationRunning() {
        return mAnimationRunning;
    }

    public void stopAnimation() {
        mAnimationRunning = false;
    }

    /** Every tile of the region, each for pFrameDurationEach ms. */
    public void animate(final long pFrameDurationEach, final boolean pLoop) {
        final long[] durations = new long[getTileCount()];
        Arrays.fill(durations, pFrameDurationEach);
        animate(durations, 0, durations.length - 1, pLoop);
    }

    public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
            final boolean pLoop) {
        animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_CONTINUOUS : 0, null);
    }

    public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
            final int pLoopCount) {
        animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
    }

    public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
            final int pLoopCount, final IAnimationListener pAnimationListener) {
        if (pLastTileIndex - pFirstTileIndex < 1) {
            throw new IllegalArgumentException("An animation needs at least two tiles: " + pFirstTileIndex + ".."
                    + pLastTileIndex);
        }
        final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = pFirstTileIndex + i;
        }
        animate(pFrameDurations, frames, pLoopCount, pAnimationListener);
    }

    public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
        animate(pFrameDurations, pFrames, pLoopCount, null);
    }

    public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount,
            final IAnimationListener pAnimationListener) {
        if (pFrameDurations.length != pFrames.length) {
            throw new IllegalArgumentException("pFrameDurations.length (" + pFrameDurations.length
                    + ") must equal the frame count (" + pFrames.length + ")");
        }
        mFrameDurations = pFrameDurations.clone();
        mFrames = pFrames.clone();
        mLoopDuration = 0;
        for (final long duration : mFrameDurations) {
            mLoopDuration += duration;
        }
        mLoopCount = pLoopCount;
        mRemainingLoopCount = pLoopCount;
        mAnimationListener = pAnimationListener;
        mAnimationProgress = 0;
        mCurrentFrameIndex = -1;
        mAnimationStartedFired = false;
        mAnimationRunning = true;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (mAnimationRunning) {
            updateAnimation(pSecondsElapsed);
        }
    }

    private void updateAnimation(final float pSecondsElapsed) {
        if (!mAnimationStartedFired) {
            mAnimationStartedFired = true;
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationStarted(this, mLoopCount);
            }
        }
        mAnimationProgress += pSecondsElapsed * 1000.0;
        while (mAnimationProgress >= mLoopDuration) {
            if (mRemainingLoopCount == 0 || mLoopDuration == 0) {
                mAnimationRunning = false;
                setFrame(mFrames.length - 1);
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationFinished(this);
                }
                return;
            }
            if (mRemainingLoopCount > 0) {
                mRemainingLoopCount--;
            }
            mAnimationProgress -= mLoopDuration;
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
            }
        }
        long frameEnd = 0;
        for (int i = 0; i < mFrames.length; i++) {
            frameEnd += mFrameDurations[i];
            if (mAnimationProgress < frameEnd) {
                setFrame(i);
                return;
            }
        }
    }

    private void setFrame(final int pFrameIndex) {
        final int oldFrameIndex = mCurrentFrameIndex;
        mCurrentFrameIndex = pFrameIndex;
        setCurrentTileIndex(mFrames[pFrameIndex]);
        if (oldFrameIndex != pFrameIndex && mAnimationListener != null) {
            mAnimationListener.onAnimationFrameChanged(this, oldFrameIndex, pFrameIndex);
        }
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
