package org.andengine.entity.shape;

import org.andengine.entity.Entity;

/** Stand-in for AndEngine's Shape: an entity with a blend function (recorded, nothing is drawn). */
public abstract class Shape extends Entity implements IShape {
    private int mBlendFunctionSource = 1; // GL_ONE
    private int mBlendFunctionDestination = 771; // GL_ONE_MINUS_SRC_ALPHA

    public Shape(final float pX, final float pY) {
        super(pX, pY);
    }

    public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
        mBlendFunctionSource = pBlendFunctionSource;
        mBlendFunctionDestination = pBlendFunctionDestination;
    }

    public int getBlendFunctionSource() {
        return mBlendFunctionSource;
    }

    public int getBlendFunctionDestination() {
        return mBlendFunctionDestination;
    }
}
