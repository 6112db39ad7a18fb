package org.andengine.opengl.texture;

/** Stand-in for AndEngine's TextureManager: an opaque handle, nothing is uploaded. */
public class TextureManager {
}
