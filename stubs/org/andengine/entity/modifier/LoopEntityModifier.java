/*
 * Only the endless form exists: AndEngine's loop count and loop listener are absent.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's LoopEntityModifier: restarts its modifier each time it finishes, forever. */
public class LoopEntityModifier extends EntityModifier {
    private final IEntityModifier mModifier;

    public LoopEntityModifier(final IEntityModifier pModifier) {
        super(null);
        mModifier = pModifier;
    }

    @Override
    public void reset() {
        super.reset();
        mModifier.reset();
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        float remaining = pSecondsElapsed;
        while (remaining > 0) {
            final float used = mModifier.onUpdate(remaining, pItem);
            remaining -= used;
            if (!mModifier.isFinished()) {
                break;
            }
            mModifier.reset();
            if (used == 0) {
                break;
            }
        }
        return pSecondsElapsed;
    }
}
