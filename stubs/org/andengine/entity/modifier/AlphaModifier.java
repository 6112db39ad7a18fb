package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's AlphaModifier: changes the entity's alpha linearly over its duration. */
public class AlphaModifier extends DurationEntityModifier {
    private final float mFromValue;
    private final float mToValue;

    public AlphaModifier(final float pDuration, final float pFromValue, final float pToValue) {
        super(pDuration, null);
        mFromValue = pFromValue;
        mToValue = pToValue;
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
        final float value = mFromValue + (mToValue - mFromValue) * pPercentageDone;
        pItem.setAlpha(value);
    }
}
