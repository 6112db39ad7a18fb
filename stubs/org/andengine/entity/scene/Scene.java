package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's Scene: an entity tree with a background, touch areas and an optional (non-modal) child scene,
 * which is updated after the scene's own children. Touches are offered to the child scene first, then to the touch areas,
 * last registered first; an area that takes a pointer's down (or move) keeps receiving that pointer until it is lifted.
 */
public class Scene extends Entity {
    private IBackground mBackground;
    private boolean mBackgroundEnabled = true;
    private Scene mChildScene;
    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private final HashMap<Integer, ITouchArea> mBoundAreas = new HashMap<Integer, ITouchArea>();

    public void setBackground(final IBackground pBackground) {
        mBackground = pBackground;
    }

    public void setBackgroundEnabled(final boolean pEnabled) {
        mBackgroundEnabled = pEnabled;
    }

    public void setChildScene(final Scene pChildScene) {
        mChildScene = pChildScene;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    public ArrayList<ITouchArea> getTouchAreas() {
        return mTouchAreas;
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
        mBoundAreas.clear();
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (mChildScene != null) {
            mChildScene.onUpdate(pSecondsElapsed);
        }
    }

    /** Shift from camera-relative touch coordinates to this scene's coordinates: the camera's top-left for a Scene. */
    protected float[] getCameraToSceneOffset(final float pCameraXMin, final float pCameraYMin) {
        return new float[] { pCameraXMin, pCameraYMin };
    }

    /**
     * Offers a touch given in camera-relative coordinates; the camera's top-left (pCameraXMin, pCameraYMin) converts it to
     * this scene's coordinates. A pointer already held by one of this scene's areas goes to that area; otherwise the
     * child scene is tried, then the touch areas. Returns true if handled.
     */
    public boolean onSceneTouchEvent(final TouchEvent pCameraTouchEvent, final float pCameraXMin, final float pCameraYMin) {
        final float[] offset = getCameraToSceneOffset(pCameraXMin, pCameraYMin);
        final TouchEvent event = pCameraTouchEvent.offset(offset[0], offset[1]);
        final Integer pointer = Integer.valueOf(event.getPointerID());
        if (event.isActionDown()) {
            mBoundAreas.remove(pointer);
        }
        final ITouchArea boundArea = mBoundAreas.get(pointer);
        if (boundArea != null) {
            if (event.isActionUp() || event.isActionCancel()) {
                mBoundAreas.remove(pointer);
            }
            deliver(boundArea, event);
            return true;
        }
        if (mChildScene != null && mChildScene.onSceneTouchEvent(pCameraTouchEvent, pCameraXMin, pCameraYMin)) {
            return true;
        }
        final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(mTouchAreas);
        for (int i = areas.size() - 1; i >= 0; i--) {
            final ITouchArea area = areas.get(i);
            if (area.contains(event.getX(), event.getY()) && deliver(area, event)) {
                // Binding always happens here; AndEngine's Scene binds an area to a pointer only
                // when touch-area binding on down or move is enabled, which it is not by default.
                if ((event.isActionDown() || event.isActionMove()) && mTouchAreas.contains(area)) {
                    mBoundAreas.put(pointer, area);
                }
                return true;
            }
        }
        return false;
    }

    private static boolean deliver(final ITouchArea pArea, final TouchEvent pEvent) {
        final float[] local = pArea.convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
        return pArea.onAreaTouched(pEvent, local[0], local[1]);
    }
}
