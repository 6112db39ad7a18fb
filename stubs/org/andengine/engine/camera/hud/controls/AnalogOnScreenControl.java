package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's AnalogOnScreenControl: the raw clamped value of the base control (the game only names the type). */
public class AnalogOnScreenControl extends BaseOnScreenControl {
    /**
     * A corner touch gives (1, 1) here; AndEngine's analog control keeps the knob within a circle.
     */
    public AnalogOnScreenControl(final float pX, final float pY, final Camera pCamera,
            final ITextureRegion pControlBaseTextureRegion, final ITextureRegion pControlKnobTextureRegion,
            final float pTimeBetweenUpdates, final VertexBufferObjectManager pVertexBufferObjectManager,
            final IOnScreenControlListener pOnScreenControlListener) {
        super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates,
                pVertexBufferObjectManager, pOnScreenControlListener);
    }
}
