package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

/**
 * Stand-in for the AndEngine TMX extension's TMXLayer: an entity at (0,0) holding the layer's
 * properties and tile gids (0 = empty cell). Nothing is drawn.
 */
public class TMXLayer extends Entity {
    private final TMXProperties<TMXLayerProperty> mProperties = new TMXProperties<TMXLayerProperty>();
    private final int mColumns;
    private final int mRows;
    private final int mTileWidth;
    private final int mTileHeight;
    private final int[] mTileGIDs;

    public TMXLayer(final int pColumns, final int pRows, final int pTileWidth, final int pTileHeight,
            final int[] pTileGIDs) {
        this.mColumns = pColumns;
        this.mRows = pRows;
        this.mTileWidth = pTileWidth;
        this.mTileHeight = pTileHeight;
        this.mTileGIDs = pTileGIDs;
    }

    public TMXProperties<TMXLayerProperty> getTMXLayerProperties() {
        return this.mProperties;
    }

    /** Width in pixels. */
    public int getWidth() {
        return this.mColumns * this.mTileWidth;
    }

    /** Height in pixels. */
    public int getHeight() {
        return this.mRows * this.mTileHeight;
    }
}
