package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's EntityModifier: fires its listener on the first update and when it finishes. */
public abstract class EntityModifier implements IEntityModifier {
    private final IEntityModifierListener mModifierListener;
    private boolean mStarted;
    protected boolean mFinished;

    protected EntityModifier(final IEntityModifierListener pModifierListener) {
        mModifierListener = pModifierListener;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void reset() {
        mStarted = false;
        mFinished = false;
    }

    @Override
    public final float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            if (mModifierListener != null) {
                mModifierListener.onModifierStarted(this, pItem);
            }
        }
        final float used = onManagedUpdate(pSecondsElapsed, pItem);
        if (mFinished && mModifierListener != null) {
            mModifierListener.onModifierFinished(this, pItem);
        }
        return used;
    }

    /** Advances the modifier, sets mFinished when done, returns the seconds consumed. */
    protected abstract float onManagedUpdate(float pSecondsElapsed, IEntity pItem);
}
