/*
 * Scene lifecycle: load resources, build the Scene, then release resources, each step given the
 * game activity.
 */
package rennovel.contra.scenemanager;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

public interface IScenePattern {
	public void onLoadResources(final BaseGameActivity mBaseGameActivity);

	public Scene onLoadScene(final BaseGameActivity mBaseGameActivity);

	public void onUnloadResoures(final BaseGameActivity mBaseGameActivity);
}
