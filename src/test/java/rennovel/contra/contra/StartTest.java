/*
 * Drives the game from launch under Robolectric and checks its startup order: the splash logo
 * animates, the splash scene is replaced by a loading scene while MainGame.isLoading is set, and
 * the menu then shows with touch areas and playing background music.
 */
package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashAnimatesThenLoadingThenMenu() {
		GameDriver driver = GameDriver.start();
		Scene splash = driver.game.getEngine().getScene();
		AnimatedSprite logo = (AnimatedSprite) splash.getChild(0);
		assertEquals(0, logo.getCurrentTileIndex());
		driver.run(1.0f);
		assertTrue(logo.getCurrentTileIndex() >= 4);
		assertEquals(-10, driver.game.mySttScene);

		// Frames 0-12 take 2.4 s, then the 0.5 s delay and the 1 s fade run before the switch.
		while (driver.game.getEngine().getScene() == splash) {
			driver.run(1 / 60f);
		}
		assertTrue(MainGame.isLoading);
		Scene loading = driver.game.getEngine().getScene();
		assertEquals(12, logo.getCurrentTileIndex());

		driver.waitForScene(MainGame.SCENE_MENU, 5);
		Scene menu = driver.game.getEngine().getScene();
		assertNotSame(loading, menu);
		assertFalse(menu.getTouchAreas().isEmpty());
		// The music check comes only after a further 0.2 s of run time, not at the moment the menu
		// scene appears.
		driver.run(0.2f);
		assertTrue(driver.game.myMenuGame.backGroundMusic.isPlaying());
	}
}
