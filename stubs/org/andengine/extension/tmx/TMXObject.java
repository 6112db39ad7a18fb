/*
 * Unlike AndEngine's TMXObject, this stub keeps no type, gid or properties.
 */
package org.andengine.extension.tmx;

/** Stand-in for the AndEngine TMX extension's TMXObject: an object's name and pixel rectangle. */
public class TMXObject {
    private final String mName;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;

    public TMXObject(final String pName, final int pX, final int pY, final int pWidth, final int pHeight) {
        this.mName = pName;
        this.mX = pX;
        this.mY = pY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public String getName() {
        return this.mName;
    }

    public int getX() {
        return this.mX;
    }

    public int getY() {
        return this.mY;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }
}
