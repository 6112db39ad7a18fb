/*
 * Prints a timeline of MainGame's start-up. The clock advances one sixtieth of a second per step.
 * A line is printed each time the engine's scene changes, and while mySttScene is -10, each time
 * the tile of the scene's first child changes. Once the menu is up, it prints the menu's state and
 * returns. After 1201 steps without the menu, about 20 seconds, it throws.
 */
package rennovel.contra.contra;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start here: launches MainGame in Robolectric, lets the clock run and prints each
 * scene that the game switches to, until the menu is up. Run with
 * mvn -B -ntp test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void launch() {
		GameDriver driver = GameDriver.start();
		Scene shown = null;
		int splashTile = -1;
		for (int frame = 0; frame <= 60 * 20; frame++) {
			Scene scene = driver.game.getEngine().getScene();
			// The time comes from the step count: step 90 prints "  1.50 s  ".
			String time = String.format("%6.2f s  ", frame / 60f);
			// Scenes are compared by reference, so a new Scene object is logged even if the scene
			// code is unchanged.
			if (scene != shown) {
				shown = scene;
				System.out.println(time + name(driver.game));
			}
			if (driver.game.mySttScene == -10 && scene.getChildCount() > 0) {
				IEntity splash = scene.getChild(0);
				if (splash instanceof AnimatedSprite
						&& ((AnimatedSprite) splash).getCurrentTileIndex() != splashTile) {
					splashTile = ((AnimatedSprite) splash).getCurrentTileIndex();
					System.out.println(time + "  splash frame " + splashTile);
				}
			}
			if (driver.isShowing(MainGame.SCENE_MENU)) {
				driver.run(0.5f);
				MenuGame menu = driver.game.myMenuGame;
				System.out.println(time + "  mySttScene " + driver.game.mySttScene + ", touch areas "
						+ scene.getTouchAreas().size() + ", music playing " + menu.backGroundMusic.isPlaying());
				return;
			}
			driver.run(1 / 60f);
		}
		throw new AssertionError("the menu was not reached");
	}

	private static String name(MainGame game) {
		// Loading is checked before the scene code, so any step during a load prints as loading.
		if (MainGame.isLoading) {
			return "loading";
		}
		switch (game.mySttScene) {
			case MainGame.SCENE_MENU:
				return "menu";
			case MainGame.SCENE_GAME:
				return "2D stage " + game.infoStage;
			case MainGame.SCENE_GAME3D:
				return "3D stage " + game.infoStage;
			case MainGame.SCENE_ENDSTAGE:
				return "between stages";
			case MainGame.SCENE_ENDING:
				return "ending";
			default:
				return "splash";
		}
	}
}
