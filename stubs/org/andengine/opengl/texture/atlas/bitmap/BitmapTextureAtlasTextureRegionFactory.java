/*
 * Sizes each region from the PNG header alone; unlike AndEngine, no bitmap is decoded or placed on
 * the atlas, so the atlas stays empty.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions are sized from the PNG header (IHDR) of the
 * asset basePath + name. A missing or unreadable asset throws IllegalArgumentException naming the path.
 */
public final class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    private BitmapTextureAtlasTextureRegionFactory() {
    }

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static ITextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
            final String pAssetPath, final int pTextureX, final int pTextureY) {
        final int[] size = readPngSize(pContext.getAssets(), sAssetBasePath + pAssetPath);
        return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
    }

    public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas,
            final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY,
            final int pTileColumns, final int pTileRows) {
        final int[] size = readPngSize(pAssetManager, sAssetBasePath + pAssetPath);
        return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0] / pTileColumns,
                size[1] / pTileRows, pTileColumns, pTileRows);
    }

    /** Width and height from a PNG's IHDR chunk (bytes 16..23 of the file). */
    private static int[] readPngSize(final AssetManager pAssetManager, final String pPath) {
        try {
            final InputStream in = pAssetManager.open(pPath);
            try {
                final DataInputStream data = new DataInputStream(in);
                final byte[] head = new byte[16];
                data.readFully(head);
                // Only PNG is accepted here; AndEngine decodes assets with Android's
                // BitmapFactory, which also reads formats such as JPEG.
                if ((head[0] & 0xFF) != 0x89 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G'
                        || head[12] != 'I' || head[13] != 'H' || head[14] != 'D' || head[15] != 'R') {
                    throw new IllegalArgumentException("Not a PNG image: assets/" + pPath);
                }
                return new int[] { data.readInt(), data.readInt() };
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            throw new IllegalArgumentException("Failed loading asset: assets/" + pPath, e);
        }
    }
}
