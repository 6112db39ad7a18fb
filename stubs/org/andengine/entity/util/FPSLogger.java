package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

/** Stand-in for AndEngine's FPSLogger: counts frames and seconds, logs nothing. */
public class FPSLogger implements IUpdateHandler {
    private int mFrames;
    private float mSeconds;

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        mFrames++;
        mSeconds += pSecondsElapsed;
    }

    @Override
    public void reset() {
        mFrames = 0;
        mSeconds = 0;
    }
}
