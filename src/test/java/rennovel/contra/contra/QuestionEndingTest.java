package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The between-stage screen after a really won stage (stage 1 and 9 have the nearest boss: walk right, stand and fire),
 * and the ending after stage 16.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionEndingTest {

	private static GameDriver questionAfterWinning(int stage) {
		// Thirty lives keep the run from ending during the boss fight.
		GameDriver driver = Play.continueSaved(stage, 30);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		// The 60 s limit includes the 15 s walk to the boss.
		Play.beatTheBoss(driver, 60);
		driver.waitForScene(MainGame.SCENE_ENDSTAGE, 10);
		// A short run lets the question screen set up its buttons before they are read.
		driver.run(0.2f);
		return driver;
	}

	private static ButtonSprite button(GameDriver driver, int index) {
		// Touch areas come in registration order: index 0 is Next, and index 1 returns to the
		// menu.
		return (ButtonSprite) driver.game.getEngine().getScene().getTouchAreas().get(index);
	}

	@Test
	public void nextAfterStage1GoesToTheStage2Corridor() {
		GameDriver driver = questionAfterWinning(1);
		// Winning stage 1 has already set the stage to 2 on the question screen.
		assertEquals(2, driver.game.infoStage);
		Scene question = driver.game.getEngine().getScene();

		// The back key's dialog freezes the screen; Cancel lets it go on.
		AlertDialog dialog = Play.backDialog(driver);
		assertTrue(question.isIgnoreUpdate());
		Play.click(Play.CANCEL);
		assertFalse(question.isIgnoreUpdate());

		Play.tapOn(driver, button(driver, 0));
		driver.waitForScene(MainGame.SCENE_GAME3D, 5);
		assertEquals(2, driver.game.infoStage);
		assertTrue(driver.game.endStage.soundFire.getPlayCount() >= 3);
	}

	@Test
	public void backOnTheQuestionReturnsToTheMenu() {
		GameDriver driver = questionAfterWinning(1);
		// The screen shows the coming stage: tile 1 of stage.png is stage 2.
		AnimatedSprite stage = (AnimatedSprite) driver.game.getEngine().getScene().getChild(5);
		assertEquals(1, stage.getCurrentTileIndex());
		// It has no music; pausing and resuming the activity here leaves it working.
		driver.controller.pause();
		driver.controller.resume();
		Play.tapOn(driver, button(driver, 1));
		driver.waitForScene(MainGame.SCENE_MENU, 5);
		// Going back to the menu keeps stage 2 as the progress.
		assertEquals(2, driver.game.infoStage);
	}

	/** Question's rule is stage % 8 == 2 or 4, so stage 10 (reached by winning 9) is a corridor too. */
	@Test
	public void nextAfterStage9GoesToTheStage10Corridor() {
		GameDriver driver = questionAfterWinning(9);
		Play.tapOn(driver, button(driver, 0));
		driver.waitForScene(MainGame.SCENE_GAME3D, 5);
		assertEquals(10, driver.game.infoStage);
	}

	@Test
	public void endingAfterStage16PlaysThroughToTheMenu() {
		GameDriver driver = Play.continueSaved(16, 30);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		// Stage 16's boss gets 80 s, walk included.
		Play.beatTheBoss(driver, 80);
		driver.waitForScene(MainGame.SCENE_ENDING, 10);
		Ending ending = driver.game.myEnding;
		Scene scene = driver.game.getEngine().getScene();
		AnimatedSprite helicopter = (AnimatedSprite) scene.getChild(0);
		AnimatedSprite island = (AnimatedSprite) scene.getChild(2);
		driver.run(0.5f);
		assertTrue(helicopter.isVisible());
		float y = helicopter.getY();

		AlertDialog dialog = Play.backDialog(driver);
		driver.run(0.5f);
		// While the back dialog is up, the helicopter does not move.
		assertEquals(y, helicopter.getY(), 0.01f);
		Play.click(Play.CANCEL);
		driver.run(0.5f);
		// After Cancel the helicopter climbs again; a smaller y is higher on screen.
		assertTrue(helicopter.getY() < y);

		// The ending gets up to 30 s to play through.
		driver.waitForScene(MainGame.SCENE_MENU, 30);
		// Once the ending ends, the island is on tile 1, two explosions have played, and the stage
		// stays 16.
		assertEquals(1, island.getCurrentTileIndex());
		assertEquals(2, ending.soundExplode.getPlayCount());
		assertEquals(16, driver.game.infoStage);
	}
}
