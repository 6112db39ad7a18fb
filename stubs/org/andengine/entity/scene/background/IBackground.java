package org.andengine.entity.scene.background;

/** Stand-in for AndEngine's IBackground: what a scene shows behind its children (nothing is drawn). */
public interface IBackground {
}
