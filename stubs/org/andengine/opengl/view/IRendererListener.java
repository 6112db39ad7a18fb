package org.andengine.opengl.view;

/**
 * Stand-in for AndEngine's IRendererListener: the activity handed to RenderSurfaceView.setRenderer. There is no GL
 * surface here, so it has no callbacks (the activity creates the game on its first onResume).
 */
public interface IRendererListener {
}
