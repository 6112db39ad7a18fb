package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.shape.IShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

/**
 * Stand-in for the AndEngine Box2D extension's PhysicsFactory: builds fixture definitions and
 * bodies from pixel coordinates (32 px per metre). A box with a zero width or height becomes an
 * edge through its centre along the other axis.
 */
public final class PhysicsFactory {
    /**
     * Fixed at 32 here; AndEngine's PhysicsFactory also has overloads that take the pixel-to-metre
     * ratio, which this stub lacks.
     */
    private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

    private PhysicsFactory() {
    }

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        return fixtureDef;
    }

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction,
            final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
        final FixtureDef fixtureDef = createFixtureDef(pDensity, pElasticity, pFriction);
        fixtureDef.isSensor = pSensor;
        fixtureDef.filter.categoryBits = pCategoryBits;
        fixtureDef.filter.maskBits = pMaskBits;
        fixtureDef.filter.groupIndex = pGroupIndex;
        return fixtureDef;
    }

    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape,
            final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pAreaShape.getSceneCenterCoordinates();
        return createBoxBody(pPhysicsWorld, center[0], center[1], pAreaShape.getWidthScaled(),
                pAreaShape.getHeightScaled(), pAreaShape.getRotation(), pBodyType, pFixtureDef);
    }

    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY,
            final float pWidth, final float pHeight, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        return createBoxBody(pPhysicsWorld, pCenterX, pCenterY, pWidth, pHeight, 0, pBodyType, pFixtureDef);
    }

    private static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY,
            final float pWidth, final float pHeight, final float pRotationDegrees, final BodyType pBodyType,
            final FixtureDef pFixtureDef) {
        final float halfWidth = pWidth / 2 / RATIO;
        final float halfHeight = pHeight / 2 / RATIO;
        final Shape shape;
        // A zero height or width becomes an edge shape in this stub, while AndEngine's
        // PhysicsFactory builds a polygon box whatever the size. For example, a 64 by 0 pixel box
        // gives an edge from (-1, 0) to (1, 0) metres about the body's centre.
        if (pHeight == 0) {
            final EdgeShape edge = new EdgeShape();
            edge.set(-halfWidth, 0, halfWidth, 0);
            shape = edge;
        } else if (pWidth == 0) {
            final EdgeShape edge = new EdgeShape();
            edge.set(0, -halfHeight, 0, halfHeight);
            shape = edge;
        } else {
            final PolygonShape box = new PolygonShape();
            box.setAsBox(halfWidth, halfHeight);
            shape = box;
        }
        return createBody(pPhysicsWorld, pCenterX / RATIO, pCenterY / RATIO,
                (float) Math.toRadians(pRotationDegrees), pBodyType, shape, pFixtureDef);
    }

    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY,
            final float pRadius, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final CircleShape circle = new CircleShape();
        circle.setRadius(pRadius / RATIO);
        return createBody(pPhysicsWorld, pCenterX / RATIO, pCenterY / RATIO, 0, pBodyType, circle, pFixtureDef);
    }

    public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final float pX1, final float pY1,
            final float pX2, final float pY2, final FixtureDef pFixtureDef) {
        final EdgeShape edge = new EdgeShape();
        edge.set(pX1 / RATIO, pY1 / RATIO, pX2 / RATIO, pY2 / RATIO);
        return createBody(pPhysicsWorld, 0, 0, 0, BodyType.StaticBody, edge, pFixtureDef);
    }

    public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IShape pShape,
            final Vector2[] pVertices, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pShape.getSceneCenterCoordinates();
        final PolygonShape polygon = new PolygonShape();
        polygon.set(pVertices);
        return createBody(pPhysicsWorld, center[0] / RATIO, center[1] / RATIO, 0, pBodyType, polygon, pFixtureDef);
    }

    /** Creates the body, adds one fixture with the given shape, and disposes of the shape. */
    private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pX, final float pY,
            final float pAngle, final BodyType pBodyType, final Shape pShape, final FixtureDef pFixtureDef) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.set(pX, pY);
        bodyDef.angle = pAngle;
        final Body body = pPhysicsWorld.createBody(bodyDef);
        pFixtureDef.shape = pShape;
        body.createFixture(pFixtureDef);
        pFixtureDef.shape = null;
        pShape.dispose();
        return body;
    }
}
