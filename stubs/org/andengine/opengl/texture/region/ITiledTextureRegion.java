package org.andengine.opengl.texture.region;

/** Stand-in for AndEngine's ITiledTextureRegion: a region cut into equal tiles; getWidth/getHeight give the tile size. */
public interface ITiledTextureRegion extends ITextureRegion {
    int getTileCount();
}
