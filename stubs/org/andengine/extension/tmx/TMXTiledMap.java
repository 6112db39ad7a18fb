/*
 * Keeps the map size and layer lists; unlike AndEngine, the stored tile width and height have no
 * getters.
 */
package org.andengine.extension.tmx;

import java.util.ArrayList;

/** Stand-in for the AndEngine TMX extension's TMXTiledMap: the map's size, layers and object groups, in file order. */
public class TMXTiledMap {
    private final int mTileColumns;
    private final int mTileRows;
    private final int mTileWidth;
    private final int mTileHeight;
    private final ArrayList<TMXLayer> mLayers = new ArrayList<TMXLayer>();
    private final ArrayList<TMXObjectGroup> mObjectGroups = new ArrayList<TMXObjectGroup>();

    public TMXTiledMap(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
        this.mTileColumns = pTileColumns;
        this.mTileRows = pTileRows;
        this.mTileWidth = pTileWidth;
        this.mTileHeight = pTileHeight;
    }

    public int getTileColumns() {
        return this.mTileColumns;
    }

    public int getTileRows() {
        return this.mTileRows;
    }

    public ArrayList<TMXLayer> getTMXLayers() {
        return this.mLayers;
    }

    public ArrayList<TMXObjectGroup> getTMXObjectGroups() {
        return this.mObjectGroups;
    }
}
