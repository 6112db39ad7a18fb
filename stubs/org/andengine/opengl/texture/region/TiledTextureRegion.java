/*
 * Keeps only grid counts; unlike AndEngine, there are no per-tile regions or current tile index.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Stand-in for AndEngine's TiledTextureRegion: columns x rows tiles; getWidth/getHeight are one tile's size. */
public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int mTileColumns;
    private final int mTileRows;

    public TiledTextureRegion(final BitmapTextureAtlas pTexture, final float pTextureX, final float pTextureY,
            final float pTileWidth, final float pTileHeight, final int pTileColumns, final int pTileRows) {
        super(pTexture, pTextureX, pTextureY, pTileWidth, pTileHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    public int getTileColumns() {
        return mTileColumns;
    }

    public int getTileRows() {
        return mTileRows;
    }

    @Override
    public int getTileCount() {
        return mTileColumns * mTileRows;
    }
}
