package org.andengine.opengl.util;

/** Stand-in for AndEngine's GLState: records the dither flag, there is no GL context. */
public class GLState {
    private boolean mDitherEnabled;

    public boolean enableDither() {
        final boolean changed = !mDitherEnabled;
        mDitherEnabled = true;
        return changed;
    }

    public boolean isDitherEnabled() {
        return mDitherEnabled;
    }
}
