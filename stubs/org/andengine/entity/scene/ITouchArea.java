package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

/** Stand-in for AndEngine's ITouchArea: something a scene offers touches to. */
public interface ITouchArea {
    /** Whether the point (in the scene's coordinates) hits this area. */
    boolean contains(float pX, float pY);

    /** Handles a touch; the local coordinates are relative to the area's unscaled top-left. Returns true if handled. */
    boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);

    /** Converts a scene point to the area's local coordinates. */
    float[] convertSceneToLocalCoordinates(float pX, float pY);
}
