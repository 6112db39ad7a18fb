package org.andengine.entity.shape;

import org.andengine.entity.Entity;

/** Stand-in for AndEngine's Shape: an entity; its blend function is not needed, nothing is drawn. */
public abstract class Shape extends Entity implements IShape {
    public Shape(final float pX, final float pY) {
        super(pX, pY);
    }

    /**
     * Ignored here; AndEngine keeps both factors for drawing.
     */
    public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
    }
}
