package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's DigitalOnScreenControl: the value is snapped to the nearest of 8 directions (diagonals give
 * +-0.7071 on both axes) when diagonals are allowed, else to the nearest of 4; the exact centre gives (0, 0).
 */
public class DigitalOnScreenControl extends BaseOnScreenControl {
    private static final float DIAGONAL = 0.70710677f;
    private static final float[][] DIRECTIONS = { { 1, 0 }, { DIAGONAL, DIAGONAL }, { 0, 1 }, { -DIAGONAL, DIAGONAL },
            { -1, 0 }, { -DIAGONAL, -DIAGONAL }, { 0, -1 }, { DIAGONAL, -DIAGONAL } };

    private final boolean mAllowDiagonal;

    public DigitalOnScreenControl(final float pX, final float pY, final Camera pCamera,
            final ITextureRegion pControlBaseTextureRegion, final ITextureRegion pControlKnobTextureRegion,
            final float pTimeBetweenUpdates, final boolean pAllowDiagonal,
            final VertexBufferObjectManager pVertexBufferObjectManager,
            final IOnScreenControlListener pOnScreenControlListener) {
        super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates,
                pVertexBufferObjectManager, pOnScreenControlListener);
        mAllowDiagonal = pAllowDiagonal;
    }

    @Override
    protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
        if (pRelativeX == 0 && pRelativeY == 0) {
            super.onUpdateControlKnob(0, 0);
        } else if (mAllowDiagonal) {
            final int sector = (int) Math.round(Math.atan2(pRelativeY, pRelativeX) / (Math.PI / 4));
            final float[] direction = DIRECTIONS[(sector + 8) % 8];
            super.onUpdateControlKnob(direction[0], direction[1]);
        } else if (Math.abs(pRelativeX) >= Math.abs(pRelativeY)) {
            super.onUpdateControlKnob(Math.signum(pRelativeX), 0);
        } else {
            super.onUpdateControlKnob(0, Math.signum(pRelativeY));
        }
    }
}
