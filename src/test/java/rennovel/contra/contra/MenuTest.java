/*
 * Robolectric tests of the menu. New starts stage 1 whatever was saved, Continue follows the saved
 * stage into a 2D stage or the 3D corridor, and Continue with no lives stays in the menu.
 */
package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu's New and Continue, tapped as a player does. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void newStartsStageOneWhateverWasSaved() {
		// With two arguments, the saved state is stage and lives: stage 6 with 3 lives here.
		Play.saved(6, 3);
		GameDriver driver = GameDriver.toMenu();
		driver.run(0.2f);
		driver.tap(Play.NEW_X, Play.NEW_Y);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		assertEquals(1, driver.game.myGameScreen.myStage);
		assertEquals(1, driver.game.infoStage);
		// Lives reset to 15 rather than the saved 3.
		assertEquals(15, driver.game.infoLife);
	}

	@Test
	public void continueStartsTheSaved2DStage() {
		GameDriver driver = Play.continueSaved(3, 3);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		assertEquals(3, driver.game.myGameScreen.myStage);
		assertEquals(3, driver.game.infoLife);
	}

	@Test
	public void continueStartsTheCorridorForStageTwo() {
		// Stages 2 and 4 open in the 3D corridor, not a 2D stage.
		GameDriver driver = Play.continueSaved(2, 3);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
		assertEquals(2, driver.game.infoStage);
	}

	@Test
	public void continueStartsTheCorridorForStageFour() {
		GameDriver driver = Play.continueSaved(4, 3);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
		assertEquals(4, driver.game.infoStage);
	}

	@Test
	public void continueWithoutLivesToastsAndStaysInTheMenu() {
		GameDriver driver = Play.continueSaved(5, 0);
		// One second lets any reaction to the tap run before the toast and the scene are checked.
		driver.run(1f);
		assertEquals("Run out of life!", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.isShowing(MainGame.SCENE_MENU));
	}
}
