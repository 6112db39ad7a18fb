package org.andengine.util.modifier;

/** Stand-in for AndEngine's IModifier: a time-based change applied to an item, finished after its duration. */
public interface IModifier<T> {
    /** Advances the modifier; returns the seconds it consumed (less than given when it finishes). */
    float onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    /** Makes the modifier run again from its start. */
    void reset();

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
