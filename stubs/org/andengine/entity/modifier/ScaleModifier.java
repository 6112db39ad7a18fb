package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's ScaleModifier: changes the entity's scale linearly over its duration. */
public class ScaleModifier extends SingleValueSpanEntityModifier {
    public ScaleModifier(final float pDuration, final float pFromValue, final float pToValue) {
        super(pDuration, pFromValue, pToValue);
    }

    @Override
    protected void onSetSpanValue(final IEntity pItem, final float pValue) {
        pItem.setScale(pValue);
    }
}
