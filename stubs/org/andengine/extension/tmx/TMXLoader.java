package org.andengine.extension.tmx;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import android.content.res.AssetManager;

/**
 * Stand-in for the AndEngine TMX extension's TMXLoader: reads a Tiled TMX map from the assets root
 * (tile data encoded as csv or as plain tile elements). Each tileset image is opened from the assets
 * root only to check that it exists. A missing map or image, broken XML, or an unsupported encoding
 * throws TMXLoadException.
 */
public class TMXLoader {
    private final AssetManager mAssetManager;

    /**
     * The texture manager and the vertex buffer object manager are ignored, because this stub
     * loads no tileset textures, unlike AndEngine's loader.
     */
    public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        this.mAssetManager = pAssetManager;
    }

    public TMXTiledMap loadFromAsset(final String pAssetPath) throws TMXLoadException {
        try {
            final Element map;
            final InputStream in = this.mAssetManager.open(pAssetPath);
            try {
                map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
            return this.readMap(map);
        } catch (final TMXLoadException e) {
            throw e;
        } catch (final Exception e) {
            throw new TMXLoadException("Could not load TMX map '" + pAssetPath + "'", e);
        }
    }

    private TMXTiledMap readMap(final Element pMap) throws Exception {
        final int tileWidth = intAttribute(pMap, "tilewidth");
        final int tileHeight = intAttribute(pMap, "tileheight");
        final TMXTiledMap tiledMap = new TMXTiledMap(intAttribute(pMap, "width"), intAttribute(pMap, "height"),
                tileWidth, tileHeight);
        for (final Element child : children(pMap, null)) {
            final String tag = child.getTagName();
            if (tag.equals("tileset")) {
                this.checkTileSet(child);
            } else if (tag.equals("layer")) {
                tiledMap.getTMXLayers().add(readLayer(child, tileWidth, tileHeight));
            } else if (tag.equals("objectgroup")) {
                tiledMap.getTMXObjectGroups().add(readObjectGroup(child));
            }
        }
        return tiledMap;
    }

    private void checkTileSet(final Element pTileSet) throws Exception {
        final ArrayList<Element> images = children(pTileSet, "image");
        // A tileset that refers to an external TSX file through its source attribute has no image
        // child, so this stub throws for it, while AndEngine's loader can read such tilesets.
        if (images.isEmpty()) {
            throw new TMXLoadException("Tileset '" + pTileSet.getAttribute("name") + "' has no <image>");
        }
        this.mAssetManager.open(images.get(0).getAttribute("source")).close();
    }

    private static TMXLayer readLayer(final Element pLayer, final int pTileWidth, final int pTileHeight)
            throws TMXLoadException {
        final int columns = intAttribute(pLayer, "width");
        final int rows = intAttribute(pLayer, "height");
        final Element data = children(pLayer, "data").get(0);
        final String encoding = data.getAttribute("encoding");
        final int[] gids;
        if (encoding.equals("csv")) {
            final String[] cells = data.getTextContent().trim().split(",");
            gids = new int[cells.length];
            for (int i = 0; i < cells.length; i++) {
                gids[i] = (int) Long.parseLong(cells[i].trim());
            }
        } else if (encoding.isEmpty()) {
            final ArrayList<Element> tiles = children(data, "tile");
            gids = new int[tiles.size()];
            for (int i = 0; i < gids.length; i++) {
                final String gid = tiles.get(i).getAttribute("gid");
                gids[i] = gid.isEmpty() ? 0 : (int) Long.parseLong(gid);
            }
        } else {
            throw new TMXLoadException("Unsupported layer data encoding '" + encoding + "' in layer '"
                    + pLayer.getAttribute("name") + "'");
        }
        final TMXLayer layer = new TMXLayer(columns, rows, pTileWidth, pTileHeight, gids);
        for (final Element property : properties(pLayer)) {
            layer.getTMXLayerProperties().add(
                    new TMXLayerProperty(property.getAttribute("name"), property.getAttribute("value")));
        }
        return layer;
    }

    private static TMXObjectGroup readObjectGroup(final Element pGroup) {
        final TMXObjectGroup group = new TMXObjectGroup();
        for (final Element property : properties(pGroup)) {
            group.getTMXObjectGroupProperties().add(
                    new TMXObjectGroupProperty(property.getAttribute("name"), property.getAttribute("value")));
        }
        // Only the name and the rectangle are read. The type, gid and properties of an object,
        // which AndEngine's TMXObject keeps, are dropped here.
        for (final Element object : children(pGroup, "object")) {
            final String name = object.hasAttribute("name") ? object.getAttribute("name") : null;
            group.getTMXObjects().add(new TMXObject(name, intAttribute(object, "x"), intAttribute(object, "y"),
                    object.hasAttribute("width") ? intAttribute(object, "width") : 0,
                    object.hasAttribute("height") ? intAttribute(object, "height") : 0));
        }
        return group;
    }

    /** The <property> elements of the element's own <properties> child, in file order. */
    private static ArrayList<Element> properties(final Element pElement) {
        final ArrayList<Element> result = new ArrayList<Element>();
        for (final Element properties : children(pElement, "properties")) {
            result.addAll(children(properties, "property"));
        }
        return result;
    }

    /** The direct child elements with the given tag (any tag if null), in file order. */
    private static ArrayList<Element> children(final Element pParent, final String pTag) {
        final ArrayList<Element> result = new ArrayList<Element>();
        for (Node node = pParent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (pTag == null || ((Element) node).getTagName().equals(pTag))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static int intAttribute(final Element pElement, final String pName) {
        return Integer.parseInt(pElement.getAttribute(pName).trim());
    }
}
