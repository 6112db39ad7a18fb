package org.andengine.engine.options.resolutionpolicy;

/** Stand-in for AndEngine's FillResolutionPolicy: the view fills its parent. */
public class FillResolutionPolicy implements IResolutionPolicy {
}
