/*
 * Declares only part of AndEngine's IEntity: tags, z-index, drawing, culling, skew and
 * transformation matrices are absent, so code calling them will not compile against this stub.
 */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/** Stand-in for AndEngine's IEntity: a node of the scene graph (position, visibility, children, updates). */
public interface IEntity extends IUpdateHandler {
    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void setPosition(IEntity pOtherEntity);

    boolean isVisible();

    void setVisible(boolean pVisible);

    boolean isIgnoreUpdate();

    void setIgnoreUpdate(boolean pIgnoreUpdate);

    IEntity getParent();

    void setParent(IEntity pParent);

    void attachChild(IEntity pEntity);

    boolean detachChild(IEntity pEntity);

    boolean detachSelf();

    int getChildCount();

    IEntity getChild(int pIndex);

    void registerUpdateHandler(IUpdateHandler pUpdateHandler);

    boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

    void clearUpdateHandlers();

    void registerEntityModifier(IEntityModifier pEntityModifier);

    boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

    void clearEntityModifiers();

    float getAlpha();

    void setAlpha(float pAlpha);

    float getRed();

    float getGreen();

    float getBlue();

    void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

    void setColor(Color pColor);

    float getRotation();

    void setRotation(float pRotation);

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScale(float pScaleX, float pScaleY);

    float getScaleCenterX();

    float getScaleCenterY();

    void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

    float[] getSceneCenterCoordinates();

    void dispose();

    boolean isDisposed();
}
