package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's MoveXModifier: changes the entity's x position linearly over its duration. */
public class MoveXModifier extends DurationEntityModifier {
    private final float mFromValue;
    private final float mToValue;

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
        super(pDuration, null);
        mFromValue = pFromX;
        mToValue = pToX;
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
        final float value = mFromValue + (mToValue - mFromValue) * pPercentageDone;
        pItem.setPosition(value, pItem.getY());
    }
}
