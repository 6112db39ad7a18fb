package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for the AndEngine Box2D extension's FixedStepPhysicsWorld: accumulates elapsed time and
 * steps the world in fixed steps of 1/stepsPerSecond, at most MAX_STEPS_PER_UPDATE per update
 * (time beyond that is dropped).
 */
public class FixedStepPhysicsWorld extends PhysicsWorld {
    private static final int MAX_STEPS_PER_UPDATE = 10;

    private final float mTimeStep;
    private float mSecondsAccumulated;

    public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
        super(pGravity, pAllowSleep);
        this.mTimeStep = 1f / pStepsPerSecond;
    }

    @Override
    protected void step(final float pSecondsElapsed) {
        this.mSecondsAccumulated += pSecondsElapsed;
        int steps = 0;
        while (this.mSecondsAccumulated >= this.mTimeStep && steps < MAX_STEPS_PER_UPDATE) {
            this.mWorld.step(this.mTimeStep, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
            this.mSecondsAccumulated -= this.mTimeStep;
            steps++;
        }
        if (steps == MAX_STEPS_PER_UPDATE) {
            this.mSecondsAccumulated = 0;
        }
    }
}
