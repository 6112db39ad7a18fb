/*
 * Every touch is handled because this stub has no enabled or disabled state; AndEngine's
 * ButtonSprite ignores touches while disabled and has a third, disabled tile.
 */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's ButtonSprite: tile 0 normal, tile 1 pressed (when the region has 2+ tiles). Down inside
 * presses; moving outside or cancel releases; up inside while pressed releases and clicks. An invisible button is not hit.
 */
public class ButtonSprite extends TiledSprite {
    private OnClickListener mOnClickListener;
    private boolean mPressed;

    public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, null);
    }

    public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
            final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mOnClickListener = pOnClickListener;
    }

    public void setOnClickListener(final OnClickListener pOnClickListener) {
        mOnClickListener = pOnClickListener;
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        return isVisible() && super.contains(pX, pY);
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            setPressed(true);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            setPressed(false);
        } else if (pSceneTouchEvent.isActionUp() && mPressed) {
            setPressed(false);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        }
        return true;
    }

    private void setPressed(final boolean pPressed) {
        mPressed = pPressed;
        setCurrentTileIndex(pPressed && getTileCount() > 1 ? 1 : 0);
    }

    public interface OnClickListener {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
