package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's SingleValueSpanEntityModifier: moves one value linearly from a start to an end over its duration. */
public abstract class SingleValueSpanEntityModifier extends DurationEntityModifier {
    private final float mFromValue;
    private final float mToValue;

    protected SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue) {
        super(pDuration, null);
        mFromValue = pFromValue;
        mToValue = pToValue;
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
        onSetSpanValue(pItem, mFromValue + (mToValue - mFromValue) * pPercentageDone);
    }

    /** Applies the value reached. */
    protected abstract void onSetSpanValue(IEntity pItem, float pValue);
}
