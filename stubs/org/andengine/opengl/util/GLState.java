package org.andengine.opengl.util;

/** Stand-in for AndEngine's GLState: there is no GL context, so nothing to set. */
public class GLState {
    public boolean enableDither() {
        // Enables nothing; AndEngine's turns on GL dithering.
        return false;
    }
}
