/*
 * Presets hold no GL filter or wrap values, unlike AndEngine.
 */
package org.andengine.opengl.texture;

/** Stand-in for AndEngine's TextureOptions: the filtering presets (no effect, nothing is uploaded). */
public class TextureOptions {
    public static final TextureOptions NEAREST = new TextureOptions();
    public static final TextureOptions BILINEAR = new TextureOptions();
    public static final TextureOptions REPEATING_NEAREST = new TextureOptions();
    public static final TextureOptions REPEATING_BILINEAR = new TextureOptions();
    public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions();
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
    public static final TextureOptions DEFAULT = NEAREST;
}
