package org.andengine.engine.options;

/** Stand-in for AndEngine's TouchOptions: touch is always multi-touch here. */
public class TouchOptions {
    public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
        // The flag is dropped here, while AndEngine's TouchOptions stores it.
        return this;
    }
}
