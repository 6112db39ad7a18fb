package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's MoveXModifier: changes the entity's x position linearly over its duration. */
public class MoveXModifier extends SingleValueSpanEntityModifier {
    public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
        super(pDuration, pFromX, pToX);
    }

    @Override
    protected void onSetSpanValue(final IEntity pItem, final float pValue) {
        pItem.setPosition(pValue, pItem.getY());
    }
}
