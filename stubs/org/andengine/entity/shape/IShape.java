package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's IShape: an entity that would be drawn (nothing is drawn here). */
public interface IShape extends IEntity {
}
