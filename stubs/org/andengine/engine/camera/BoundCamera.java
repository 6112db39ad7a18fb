package org.andengine.engine.camera;

/**
 * Stand-in for AndEngine's BoundCamera: while bounds are enabled, setCenter keeps the view inside them; on an axis where
 * the bounds are smaller than the view, the view is centred on the bounds.
 */
public class BoundCamera extends Camera {
    private boolean mBoundsEnabled;
    private float mBoundsXMin;
    private float mBoundsXMax;
    private float mBoundsYMin;
    private float mBoundsYMax;

    public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public void setBounds(final float pBoundMinX, final float pBoundMinY, final float pBoundMaxX, final float pBoundMaxY) {
        mBoundsXMin = pBoundMinX;
        mBoundsYMin = pBoundMinY;
        mBoundsXMax = pBoundMaxX;
        mBoundsYMax = pBoundMaxY;
    }

    public void setBoundsEnabled(final boolean pBoundsEnabled) {
        mBoundsEnabled = pBoundsEnabled;
    }

    @Override
    public void setCenter(final float pCenterX, final float pCenterY) {
        if (mBoundsEnabled) {
            super.setCenter(clamp(pCenterX, getWidth(), mBoundsXMin, mBoundsXMax),
                    clamp(pCenterY, getHeight(), mBoundsYMin, mBoundsYMax));
        } else {
            super.setCenter(pCenterX, pCenterY);
        }
    }

    private static float clamp(final float pCenter, final float pSize, final float pMin, final float pMax) {
        if (pMax - pMin < pSize) {
            return (pMin + pMax) * 0.5f;
        }
        return Math.max(pMin + pSize * 0.5f, Math.min(pMax - pSize * 0.5f, pCenter));
    }
}
