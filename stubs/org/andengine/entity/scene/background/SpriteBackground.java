package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

/** Stand-in for AndEngine's SpriteBackground: a sprite shown behind the scene (not part of the scene graph). */
public class SpriteBackground implements IBackground {
    private final Sprite mSprite;

    public SpriteBackground(final Sprite pSprite) {
        // Only stored here; AndEngine's SpriteBackground draws this sprite on each frame.
        mSprite = pSprite;
    }
}
