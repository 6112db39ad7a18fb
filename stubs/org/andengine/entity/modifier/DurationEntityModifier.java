package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's DurationEntityModifier: runs for a fixed number of seconds, linearly from 0 to 1. */
public abstract class DurationEntityModifier extends EntityModifier {
    private final float mDuration;
    private float mSecondsElapsed;

    protected DurationEntityModifier(final float pDuration, final IEntityModifierListener pModifierListener) {
        super(pModifierListener);
        mDuration = pDuration;
    }

    @Override
    public void reset() {
        super.reset();
        mSecondsElapsed = 0;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        final float used = Math.min(mDuration - mSecondsElapsed, pSecondsElapsed);
        mSecondsElapsed += used;
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            onSetValue(pItem, 1);
        } else {
            onSetValue(pItem, mSecondsElapsed / mDuration);
        }
        return used;
    }

    /** Applies the value at pPercentageDone (0..1) of the duration. */
    protected abstract void onSetValue(IEntity pItem, float pPercentageDone);
}
