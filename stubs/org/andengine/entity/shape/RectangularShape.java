package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's RectangularShape: a shape with a size. The base size is the construction size; the scale
 * centre starts at the middle. Hit tests and the scene centre honour position, parents' positions and scale about the
 * scale centre (not rotation).
 */
public abstract class RectangularShape extends Shape implements IAreaShape, ITouchArea {
    protected float mBaseWidth;
    protected float mBaseHeight;
    protected float mWidth;
    protected float mHeight;

    public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        mBaseWidth = pWidth;
        mBaseHeight = pHeight;
        mWidth = pWidth;
        mHeight = pHeight;
        setScaleCenter(pWidth * 0.5f, pHeight * 0.5f);
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    @Override
    public float getBaseWidth() {
        return mBaseWidth;
    }

    @Override
    public float getBaseHeight() {
        return mBaseHeight;
    }

    @Override
    public void setSize(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public float getWidthScaled() {
        return mWidth * mScaleX;
    }

    @Override
    public float getHeightScaled() {
        return mHeight * mScaleY;
    }

    /** Scene position of the parent's origin. */
    private float[] getParentSceneOrigin() {
        float x = 0;
        float y = 0;
        // Only the parents' positions are summed, so a parent's scale or rotation is ignored here,
        // unlike AndEngine, which applies each parent's full transformation.
        for (IEntity parent = getParent(); parent != null; parent = parent.getParent()) {
            x += parent.getX();
            y += parent.getY();
        }
        return new float[] { x, y };
    }

    /** Scene coordinates of the middle of the (scaled) rectangle. */
    @Override
    public float[] getSceneCenterCoordinates() {
        final float[] origin = getParentSceneOrigin();
        return new float[] {
                origin[0] + mX + mScaleCenterX + (mWidth * 0.5f - mScaleCenterX) * mScaleX,
                origin[1] + mY + mScaleCenterY + (mHeight * 0.5f - mScaleCenterY) * mScaleY };
    }

    /** Scene point to local (unscaled, relative to the top-left) coordinates. */
    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        final float[] origin = getParentSceneOrigin();
        return new float[] {
                mScaleCenterX + (pX - origin[0] - mX - mScaleCenterX) / mScaleX,
                mScaleCenterY + (pY - origin[1] - mY - mScaleCenterY) / mScaleY };
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        return false;
    }
}
