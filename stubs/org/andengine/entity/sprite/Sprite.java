package org.andengine.entity.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's Sprite: a rectangle the size of its texture region, with flip flags. */
public class Sprite extends RectangularShape {
    private final ITextureRegion mTextureRegion;
    private boolean mFlippedHorizontal;
    private boolean mFlippedVertical;

    /**
     * The vertex buffer object manager is ignored here, whereas AndEngine's Sprite builds its
     * vertex buffer with it.
     */
    public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight());
        mTextureRegion = pTextureRegion;
    }

    public boolean isFlippedHorizontal() {
        return mFlippedHorizontal;
    }

    /**
     * Only the flag is stored; AndEngine's Sprite also updates the texture coordinates so the
     * image is drawn mirrored.
     */
    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
        mFlippedHorizontal = pFlippedHorizontal;
    }

    public void setFlippedVertical(final boolean pFlippedVertical) {
        mFlippedVertical = pFlippedVertical;
    }

    /** Hook before drawing; never called since nothing is drawn. */
    protected void preDraw(final GLState pGLState, final Camera pCamera) {
    }
}
