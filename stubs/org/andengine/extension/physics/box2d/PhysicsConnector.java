package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

/**
 * Stand-in for the AndEngine Box2D extension's PhysicsConnector: on each update it centres the
 * shape (by its base size) on the body's position in pixels and, if asked, copies the body angle
 * in degrees. It runs whether or not the body is active.
 */
public class PhysicsConnector implements IUpdateHandler {
    private final IAreaShape mShape;
    private final Body mBody;
    private final boolean mUpdatePosition;
    private final boolean mUpdateRotation;

    public PhysicsConnector(final IAreaShape pShape, final Body pBody, final boolean pUpdatePosition,
            final boolean pUpdateRotation) {
        this.mShape = pShape;
        this.mBody = pBody;
        this.mUpdatePosition = pUpdatePosition;
        this.mUpdateRotation = pUpdateRotation;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (this.mUpdatePosition) {
            final Vector2 position = this.mBody.getPosition();
            final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
            this.mShape.setPosition(position.x * ratio - this.mShape.getBaseWidth() / 2,
                    position.y * ratio - this.mShape.getBaseHeight() / 2);
        }
        if (this.mUpdateRotation) {
            this.mShape.setRotation((float) Math.toDegrees(this.mBody.getAngle()));
        }
    }

    @Override
    public void reset() {
    }
}
