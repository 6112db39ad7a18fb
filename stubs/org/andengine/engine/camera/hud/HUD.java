package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

/** Stand-in for AndEngine's HUD: a camera scene the camera updates each frame and the engine offers touches to first. */
public class HUD extends CameraScene {
}
