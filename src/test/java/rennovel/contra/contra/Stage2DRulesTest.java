package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the 2D stage: which boss death wins which stage, where a win leads, what a capsule gives. */
@RunWith(RobolectricTestRunner.class)
public class Stage2DRulesTest {

	/**
	 * Plays saved stage 5, then 6, 7 and 9 to 16 through Continue (the Question's back to the menu between them); each boss is
	 * killed by its own death rule (updateBoss, by stage%8) and nothing less: 7 goes on to 9, 16 to the Ending.
	 */
	@Test
	public void eachBossDeathWinsItsStageAndSixteenEndsTheGame() {
		// Thirty lives keep each stage from being lost while its boss is killed.
		GameDriver driver = Play.continueSaved(5, 30);
		for (int stage : new int[] { 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16 }) {
			driver.waitForScene(MainGame.SCENE_GAME, 10);
			GameScreen2D screen = driver.game.myGameScreen;
			assertEquals(stage, screen.myStage);
			// Half a second lets the stage start fighting before the boss is touched.
			driver.run(0.5f);
			assertEquals("stage " + stage + " still fought", GameScreen2D.GAME_STT_FIGHT, screen.gameStt);
			// stage % 8 picks the boss field, with 0 mapped to 8: stage 9 uses boss1 and stage 16
			// uses boss8.
			Object boss = Play.field(screen, "boss" + (stage % 8 == 0 ? 8 : stage % 8));
			switch (stage % 8) {
				case 1:
					// The stage % 8 == 1 boss dies by its isEnd flag.
					Play.set(boss, "isEnd", true);
					break;
				case 4:
					// This boss has two health values; zeroing only one must not win the stage.
					Play.set(boss, "health1", 0);
					driver.run(0.5f);
					assertEquals("one head left", GameScreen2D.GAME_STT_FIGHT, screen.gameStt);
					Play.set(boss, "health2", 0);
					break;
				default:
					Play.set(boss, "health", 0);
			}
			driver.run(0.2f);
			assertEquals("stage " + stage + " won", GameScreen2D.GAME_STT_WIN, screen.gameStt);
			if (stage == 16) {
				driver.waitForScene(MainGame.SCENE_ENDING, 5);
				assertEquals(16, driver.game.infoStage);
				return;
			}
			driver.waitForScene(MainGame.SCENE_ENDSTAGE, 5);
			// Winning stage 7 leads to 9; every other win advances by one.
			assertEquals(stage == 7 ? 9 : stage + 1, driver.game.infoStage);
			// Back, then OK, leaves the question screen for the menu, where Continue starts the
			// next stage.
			driver.back();
			Play.click(Play.OK);
			driver.waitForScene(MainGame.SCENE_MENU, 5);
			driver.run(0.2f);
			driver.tap(Play.CONT_X, Play.CONT_Y);
		}
	}

	@Test
	public void capsuleTypesGiveTheGunsMFLS() {
		GameDriver driver = Play.newGame();
		MainCharacter2D player = Play.player(driver);
		int[] guns = { MainCharacter2D.TYPE_GUN_M, MainCharacter2D.TYPE_GUN_F, MainCharacter2D.TYPE_GUN_L,
				MainCharacter2D.TYPE_GUN_S };
		for (int type = 0; type < 4; type++) {
			// Capsule types 0 to 3 give M, F, L and S in that order.
			player.getReward(type);
			assertEquals(guns[type], player.myGunType);
		}
		player.getReward(4); // the R capsule (TYPE_REWARD_R) changes nothing
		assertEquals(MainCharacter2D.TYPE_GUN_S, player.myGunType);
	}
}
