package org.andengine.entity.shape;

/** Stand-in for AndEngine's IAreaShape: a shape with a size, in scene units. */
public interface IAreaShape extends IShape {
    float getWidth();

    float getHeight();

    float getWidthScaled();

    float getHeightScaled();

    float getBaseWidth();

    float getBaseHeight();

    void setSize(float pWidth, float pHeight);

    boolean contains(float pX, float pY);
}
