package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 3D corridor (stages 2, 4, 10, 12) as a player meets it: Continue on the menu at saved stage 2. */
@RunWith(RobolectricTestRunner.class)
public class Corridor3DTest {
	/**
	 * Middle of the corridor in px, as characterX measures it.
	 */
	static final float CENTRE = 373;

	static float characterX(GameScreen3D corridor) {
		// The body position is converted to px at 32 px per physics unit.
		return corridor.mainCharacter.myBody.getPosition().x * 32;
	}

	@Test
	public void clearingEachLayerAndRunningUpLeadsToTheSameStage2D() {
		GameDriver driver = Play.continueSaved(2, 30);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
		GameScreen3D corridor = driver.game.myGameScreen3D;
		assertTrue(corridor.backGroundMusic.isPlaying());
		int opened = 0;
		boolean up = false;
		// The player stands in the middle while the gun fires by itself, nudges back to the middle
		// after a knock-back, and holds Up while the front is open.
		for (int step = 0; step < 1000 && driver.game.mySttScene == MainGame.SCENE_GAME3D; step++) {
			// Tile 1 shows the front open.
			boolean open = corridor.frontSprite.getCurrentTileIndex() == 1;
			// Up is pressed or released only on a change, so the pad sees one down and one up per
			// opening.
			if (open != up) {
				if (open) {
					opened++;
					driver.press(Play.PAD_X, Play.PAD_UP_Y);
				} else {
					driver.release(Play.PAD_X, Play.PAD_UP_Y);
				}
				up = open;
			}
			// While Up is held there is no sideways nudge, so a side press cannot spoil the run
			// up.
			float off = up ? 0 : characterX(corridor) - CENTRE;
			// Up to 16 px of drift is allowed. Beyond that, the pad is tapped for 0.05 s toward
			// the middle.
			if (Math.abs(off) > 16) {
				float x = off > 0 ? Play.PAD_LEFT_X : Play.PAD_RIGHT_X;
				driver.press(x, Play.PAD_Y);
				driver.run(0.05f);
				driver.release(x, Play.PAD_Y);
				driver.run(0.05f);
			} else {
				driver.run(0.1f);
			}
		}
		driver.waitForScene(MainGame.SCENE_GAME, 5);
		// Stage 2's corridor opens its front 5 times before the 2D part begins.
		assertEquals(5, opened);
		// The corridor leads into the 2D part of the same stage.
		assertEquals(2, driver.game.infoStage);
		assertTrue(driver.game.myGameScreen.backGroundMusic.isPlaying());
	}

	/** A pearl shot dead and then reset comes back with its health and stays alive. */
	@Test
	public void aResetPearlFightsAgain() {
		GameDriver driver = Play.continueSaved(2, 30);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
		Enemy3DStatic pearl = ((Enemy3DStatic[]) Play.field(driver.game.myGameScreen3D, "enemyLayer1"))[0];
		Play.set(pearl, "health", 0);
		driver.run(0.1f);
		// Health 0 finishes the layer on the next update.
		assertTrue("shot dead", pearl.isFinishLayer());
		pearl.reset();
		driver.run(0.1f);
		assertFalse("alive again", pearl.isFinishLayer());
	}

	static float characterY(GameScreen3D corridor) {
		return corridor.mainCharacter.myBody.getPosition().y * 32;
	}

	static boolean bulletsFlying(GameScreen3D corridor) {
		for (int i = 0; i < MainCharacter3D.nBullet; i++) {
			if (corridor.mainCharacter.bullet_R_Sprite[i].isVisible()) {
				return true;
			}
		}
		return false;
	}

	/** Holds a key for a while, as a keyboard player does. */
	static void hold(GameDriver driver, int keyCode, float seconds) {
		driver.key(keyCode, true);
		driver.run(seconds);
		driver.key(keyCode, false);
	}

	/**
	 * A move and what it should do, tried up to 3 times: the corridor's enemies come at random and a hit
	 * (knock-back, death, respawn jump) can spoil one try.
	 */
	static void check(GameDriver driver, Runnable move, BooleanSupplier done) {
		boolean ok = false;
		// Each try first runs 1.5 s, letting a knock-back or respawn settle.
		for (int attempt = 0; attempt < 3 && !ok; attempt++) {
			driver.run(1.5f);
			move.run();
			ok = done.getAsBoolean();
		}
		assertTrue(ok);
	}

	@Test
	public void keysPadAndJumpButtonMoveTheCharacterWhileTheGunFiresByItself() {
		GameDriver driver = Play.continueSaved(4, 30);
		driver.waitForScene(MainGame.SCENE_GAME3D, 10);
		GameScreen3D corridor = driver.game.myGameScreen3D;
		float[] at = new float[1];
		// Running up against the closed front: the front does not come nearer and the gun holds fire.
		check(driver, () -> {
			at[0] = corridor.frontSprite.getWidth();
			driver.key(KeyEvent.KEYCODE_W, true);
			driver.run(1.5f);
		}, () -> !bulletsFlying(corridor) && corridor.frontSprite.getWidth() == at[0]
				&& corridor.frontSprite.getCurrentTileIndex() == 0);
		// Released only after the check, so W stays held through every try.
		driver.key(KeyEvent.KEYCODE_W, false);
		// Standing, the gun fires by itself.
		check(driver, () -> { }, () -> bulletsFlying(corridor));
		check(driver, () -> {
			at[0] = characterX(corridor);
			hold(driver, KeyEvent.KEYCODE_D, 0.3f);
		}, () -> characterX(corridor) > at[0] + 10);
		check(driver, () -> {
			at[0] = characterX(corridor);
			hold(driver, KeyEvent.KEYCODE_DPAD_LEFT, 0.3f);
		}, () -> characterX(corridor) < at[0] - 10);
		check(driver, () -> {
			at[0] = characterX(corridor);
			driver.press(Play.PAD_RIGHT_X, Play.PAD_Y);
			driver.run(0.3f);
			driver.release(Play.PAD_RIGHT_X, Play.PAD_Y);
		}, () -> characterX(corridor) > at[0] + 10);
		check(driver, () -> {
			at[0] = characterY(corridor);
			hold(driver, KeyEvent.KEYCODE_Z, 0.2f);
		}, () -> characterY(corridor) < at[0] - 10);
		check(driver, () -> {
			at[0] = characterY(corridor);
			driver.press(Play.JUMP_X, Play.JUMP_Y);
			driver.run(0.2f);
			driver.release(Play.JUMP_X, Play.JUMP_Y);
		}, () -> characterY(corridor) < at[0] - 10);
	}
}
