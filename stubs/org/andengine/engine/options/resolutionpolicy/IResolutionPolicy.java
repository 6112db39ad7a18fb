package org.andengine.engine.options.resolutionpolicy;

/** Stand-in for AndEngine's IResolutionPolicy: a marker, the view always fills its parent here. */
public interface IResolutionPolicy {
}
