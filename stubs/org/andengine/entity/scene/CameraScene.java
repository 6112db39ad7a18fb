package org.andengine.entity.scene;

/** Stand-in for AndEngine's CameraScene: a scene laid out in camera coordinates, so touches reach it camera-relative. */
public class CameraScene extends Scene {
    @Override
    protected float[] getCameraToSceneOffset(final float pCameraXMin, final float pCameraYMin) {
        return new float[] { 0, 0 };
    }
}
