/*
 * Here libGDX's Box2D natives are loaded once per process under the class lock, while AndEngine's
 * extension loads its own native library in a static initializer.
 */
package org.andengine.extension.physics.box2d;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Stand-in for the AndEngine Box2D extension's PhysicsWorld: a libGDX Box2D World that is stepped
 * by the elapsed time of each update, after which every registered connector is updated.
 */
public class PhysicsWorld implements IUpdateHandler {
    protected static final int VELOCITY_ITERATIONS = 8;
    protected static final int POSITION_ITERATIONS = 8;

    private static boolean sBox2DLoaded;

    protected final World mWorld;
    private final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
        synchronized (PhysicsWorld.class) {
            if (!sBox2DLoaded) {
                Box2D.init();
                sBox2DLoaded = true;
            }
        }
        this.mWorld = new World(pGravity, pAllowSleep);
    }

    public World getWorld() {
        return this.mWorld;
    }

    /**
     * Connectors can only be added here; AndEngine's PhysicsWorld can also unregister them.
     */
    public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
        this.mPhysicsConnectors.add(pPhysicsConnector);
    }

    public void setContactListener(final ContactListener pContactListener) {
        this.mWorld.setContactListener(pContactListener);
    }

    public Body createBody(final BodyDef pBodyDef) {
        return this.mWorld.createBody(pBodyDef);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.step(pSecondsElapsed);
        for (final PhysicsConnector connector : this.mPhysicsConnectors.toArray(new PhysicsConnector[0])) {
            connector.onUpdate(pSecondsElapsed);
        }
    }

    protected void step(final float pSecondsElapsed) {
        this.mWorld.step(pSecondsElapsed, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
    }

    @Override
    public void reset() {
    }
}
