package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's BaseOnScreenControl: a HUD with a base sprite (a touch area, also when invisible) and a knob.
 * The pointer that presses the base owns it until lifted; its offset from the base's centre over half the base's scaled
 * size, clamped to [-1, 1], is the control value (0, 0 when released). Every pTimeBetweenUpdates seconds of update time
 * the listener gets the current value.
 */
public abstract class BaseOnScreenControl extends HUD {
    private static final int INVALID_POINTER_ID = -1;

    private final Sprite mControlBase;
    private final Sprite mControlKnob;
    private final float mTimeBetweenUpdates;
    private final IOnScreenControlListener mOnScreenControlListener;
    private float mSecondsSinceUpdate;
    private int mActivePointerID = INVALID_POINTER_ID;
    private float mValueX;
    private float mValueY;

    public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera,
            final ITextureRegion pControlBaseTextureRegion, final ITextureRegion pControlKnobTextureRegion,
            final float pTimeBetweenUpdates, final VertexBufferObjectManager pVertexBufferObjectManager,
            final IOnScreenControlListener pOnScreenControlListener) {
        mTimeBetweenUpdates = pTimeBetweenUpdates;
        mOnScreenControlListener = pOnScreenControlListener;
        mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion, pVertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
                    final float pTouchAreaLocalY) {
                return onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion, pVertexBufferObjectManager);
        attachChild(mControlBase);
        attachChild(mControlKnob);
        registerTouchArea(mControlBase);
        refreshControlKnobPosition();
    }

    public Sprite getControlBase() {
        return mControlBase;
    }

    public Sprite getControlKnob() {
        return mControlKnob;
    }

    /** Puts the knob's centre at the base's scaled centre moved by the value times half the base's scaled size. */
    public void refreshControlKnobPosition() {
        final float[] center = mControlBase.getSceneCenterCoordinates();
        mControlKnob.setPosition(
                center[0] - getX() + mValueX * mControlBase.getWidthScaled() * 0.5f - mControlKnob.getWidth() * 0.5f,
                center[1] - getY() + mValueY * mControlBase.getHeightScaled() * 0.5f - mControlKnob.getHeight() * 0.5f);
    }

    /** Sets the value from the raw relative position (each axis clamped to [-1, 1]). */
    protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
        mValueX = pRelativeX;
        mValueY = pRelativeY;
        refreshControlKnobPosition();
    }

    private boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        final int pointerID = pSceneTouchEvent.getPointerID();
        if (mActivePointerID == INVALID_POINTER_ID) {
            if (!pSceneTouchEvent.isActionDown() && !pSceneTouchEvent.isActionMove()) {
                return false;
            }
            mActivePointerID = pointerID;
        } else if (pointerID != mActivePointerID) {
            return false;
        }
        if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
            mActivePointerID = INVALID_POINTER_ID;
            onUpdateControlKnob(0, 0);
        } else {
            final float relativeX = pTouchAreaLocalX / mControlBase.getWidth() * 2 - 1;
            final float relativeY = pTouchAreaLocalY / mControlBase.getHeight() * 2 - 1;
            onUpdateControlKnob(Math.max(-1, Math.min(1, relativeX)), Math.max(-1, Math.min(1, relativeY)));
        }
        return true;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        mSecondsSinceUpdate += pSecondsElapsed;
        while (mSecondsSinceUpdate >= mTimeBetweenUpdates) {
            mSecondsSinceUpdate -= mTimeBetweenUpdates;
            mOnScreenControlListener.onControlChange(this, mValueX, mValueY);
        }
    }

    public interface IOnScreenControlListener {
        void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
    }
}
