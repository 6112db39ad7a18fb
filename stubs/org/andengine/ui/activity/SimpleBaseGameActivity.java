package org.andengine.ui.activity;

import org.andengine.entity.scene.Scene;

/** Stand-in for AndEngine's SimpleBaseGameActivity: creating the game = onCreateResources, then onCreateScene set on the engine. */
public abstract class SimpleBaseGameActivity extends BaseGameActivity {
    protected abstract void onCreateResources();

    protected abstract Scene onCreateScene();

    @Override
    protected void onCreateGame() {
        onCreateResources();
        mEngine.setScene(onCreateScene());
    }
}
