package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's DelayModifier: waits for its duration and changes nothing. */
public class DelayModifier extends DurationEntityModifier {
    public DelayModifier(final float pDuration) {
        super(pDuration, null);
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
    }
}
