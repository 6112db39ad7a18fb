package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's Camera: the visible rectangle of the scene (top-left origin, y down), an optional entity it
 * follows and an optional HUD. Each frame, onUpdate updates the HUD and then re-centres on the chased entity.
 */
public class Camera {
    private final float mWidth;
    private final float mHeight;
    private float mCenterX;
    private float mCenterY;
    private IEntity mChaseEntity;
    private HUD mHUD;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
        mCenterX = pX + pWidth * 0.5f;
        mCenterY = pY + pHeight * 0.5f;
    }

    public float getXMin() {
        return mCenterX - mWidth * 0.5f;
    }

    public float getXMax() {
        return mCenterX + mWidth * 0.5f;
    }

    public float getYMin() {
        return mCenterY - mHeight * 0.5f;
    }

    public float getYMax() {
        return mCenterY + mHeight * 0.5f;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
    }

    public void setChaseEntity(final IEntity pChaseEntity) {
        mChaseEntity = pChaseEntity;
    }

    /** Centres the camera on the chased entity's scene centre (no-op without one). */
    public void updateChaseEntity() {
        if (mChaseEntity != null) {
            final float[] center = mChaseEntity.getSceneCenterCoordinates();
            setCenter(center[0], center[1]);
        }
    }

    public HUD getHUD() {
        return mHUD;
    }

    public void setHUD(final HUD pHUD) {
        mHUD = pHUD;
    }

    public void onUpdate(final float pSecondsElapsed) {
        if (mHUD != null) {
            mHUD.onUpdate(pSecondsElapsed);
        }
        updateChaseEntity();
    }
}
