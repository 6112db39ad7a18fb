package org.andengine.extension.physics.box2d.util.constants;

/** Stand-in for the AndEngine Box2D extension's PhysicsConstants: 32 scene pixels make one Box2D metre. */
public final class PhysicsConstants {
    public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32;

    private PhysicsConstants() {
    }
}
