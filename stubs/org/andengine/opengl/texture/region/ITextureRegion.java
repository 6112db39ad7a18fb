package org.andengine.opengl.texture.region;

/** Stand-in for AndEngine's ITextureRegion: a rectangle of a texture, in pixels. */
public interface ITextureRegion {
    float getTextureX();

    float getTextureY();

    float getWidth();

    float getHeight();
}
