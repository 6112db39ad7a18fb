/*
 * Plays stages 1 and 9 through GameDriver the way a player would: pad and jump taps, a second
 * pointer and hardware keys. After fixed runs of simulated time it reads the player's sprite
 * position, gun type, lives and sound play counts. Most tests start with Play.newGame, which
 * leaves the player standing on stage 1's floor, so FLOOR_Y is the reference for landing and for
 * jumping. The stage 9 tests continue a save and walk under the fire jet to lose a life. Step
 * loops stop early once the awaited state is reached and assert it afterwards, so a timeout shows
 * up as a failed assertion.
 */
package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The 2D stage as a player plays it, on the game's own maps (stage1.tmx, stage9.tmx). */
@RunWith(RobolectricTestRunner.class)
public class Stage2DTest {
	/**
	 * Compared with a 1 px tolerance; "in the air" means at least 60 px above this value.
	 */
	private static final float FLOOR_Y = 307.5f; // the player's sprite top when standing on stage 1's floor

	private static float x(GameDriver driver) {
		return Play.player(driver).mySprite.getX();
	}

	private static float y(GameDriver driver) {
		return Play.player(driver).mySprite.getY();
	}

	@Test
	public void padMovesThePlayer() {
		GameDriver driver = Play.newGame();
		float start = x(driver);
		// PAD_X + 100 = 183 lies right of the pad's centre, so the pad reads the touch as right;
		// one second must carry the player more than 100 px.
		driver.press(Play.PAD_X + 100, Play.PAD_Y);
		driver.run(1f);
		float right = x(driver);
		assertTrue("moved right: " + start + " -> " + right, right > start + 100);
		driver.release(Play.PAD_X + 100, Play.PAD_Y);
		driver.run(0.3f);
		float stopped = x(driver);
		driver.run(0.5f);
		// After the release and 0.3 s to settle, the position may drift by no more than 1 px over
		// the next 0.5 s.
		assertEquals(stopped, x(driver), 1f);
		// PAD_X - 70 = 13 lies left of the centre, so the pad reads it as left.
		driver.press(Play.PAD_X - 70, Play.PAD_Y);
		driver.run(0.5f);
		assertTrue("moved left", x(driver) < stopped - 50);
		driver.release(Play.PAD_X - 70, Play.PAD_Y);
	}

	@Test
	public void jumpButtonJumps() {
		GameDriver driver = Play.newGame();
		assertEquals(FLOOR_Y, y(driver), 1f);
		driver.tap(Play.JUMP_X, Play.JUMP_Y);
		driver.run(0.3f);
		assertTrue("in the air: " + y(driver), y(driver) < FLOOR_Y - 60);
		driver.run(1.5f);
		assertEquals(FLOOR_Y, y(driver), 1f);
		// A second tap after landing checks that the jump button works again once it has been
		// released.
		driver.tap(Play.JUMP_X, Play.JUMP_Y);
		driver.run(0.3f);
		assertTrue("jumps again after the release", y(driver) < FLOOR_Y - 60);
	}

	@Test
	public void runningJumpWithTwoFingers() {
		GameDriver driver = Play.newGame();
		driver.press(Play.PAD_X + 100, Play.PAD_Y);
		driver.run(0.3f);
		float before = x(driver);
		// Pointer index 1 goes down while pointer 0 still holds the pad, so moving and jumping are
		// held at the same time.
		Play.secondFinger(driver, true, Play.PAD_X + 100, Play.PAD_Y, Play.JUMP_X, Play.JUMP_Y);
		driver.run(0.3f);
		assertTrue("jumps", y(driver) < FLOOR_Y - 60);
		assertTrue("still runs right", x(driver) > before + 30);
		Play.secondFinger(driver, false, Play.PAD_X + 100, Play.PAD_Y, Play.JUMP_X, Play.JUMP_Y);
	}

	@Test
	public void keysMoveAndJump() {
		GameDriver driver = Play.newGame();
		float start = x(driver);
		// D and the D-pad left key both steer the player, and Z jumps; each key is held for a
		// fixed time and then released.
		driver.key(KeyEvent.KEYCODE_D, true);
		driver.run(1f);
		driver.key(KeyEvent.KEYCODE_D, false);
		float right = x(driver);
		assertTrue("D moves right", right > start + 100);
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT, true);
		driver.run(0.5f);
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT, false);
		assertTrue("DPAD_LEFT moves left", x(driver) < right - 50);
		driver.key(KeyEvent.KEYCODE_Z, true);
		driver.run(0.3f);
		driver.key(KeyEvent.KEYCODE_Z, false);
		assertTrue("Z jumps", y(driver) < FLOOR_Y - 60);
	}

	@Test
	public void autoFireKillsTheStandingMan() {
		GameDriver driver = Play.newGame();
		// The enemyStatic array is private and is read by reflection; element 0 is the man the
		// assertion places at x=1088.
		Enemy2DStatic man = ((Enemy2DStatic[]) Play.field(driver.game.myGameScreen, "enemyStatic"))[0];
		int explosions = driver.game.myGameScreen.soundExplode.getPlayCount();
		driver.press(Play.PAD_X + 100, Play.PAD_Y);
		// Holds right for at most 6 s in 0.1 s steps; no fire input is given, so only the
		// automatic fire can kill him.
		for (int i = 0; i < 60 && !man.isDie(); i++) {
			driver.run(0.1f);
		}
		assertTrue("the man at x=1088 is shot dead", man.isDie());
		assertTrue(driver.game.myGameScreen.soundExplode.getPlayCount() > explosions);
	}

	/**
	 * An F bullet spinning on tile 6 (not flipped: 6 * -45 degrees) tests the point 24 px below its centre. Put 60 px
	 * above the standing man's centre (lifted into view, clear of the gun's own shots), that point is within his hit
	 * box; read as radians the point lands beside and above it.
	 */
	@Test
	public void theSpinningFBulletHitsAtItsAngleInDegrees() {
		GameDriver driver = Play.newGame();
		Enemy2DStatic man = ((Enemy2DStatic[]) Play.field(driver.game.myGameScreen, "enemyStatic"))[0];
		AnimatedSprite body = Play.field(man, "mySprite");
		body.setPosition(300, 60);
		// The bullet's centre is the man's centre shifted 60 px up, so the point 24 px below it
		// lies 36 px above the man's centre.
		AnimatedSprite bullet = Play.fBullet(driver, 6, 300 + body.getWidth() / 2, 60 + body.getHeight() / 2 - 60);
		driver.run(0.1f);
		// A hit within one 0.1 s step hides both the bullet and the man's sprite.
		assertFalse("the F bullet hit the man", bullet.isVisible());
		assertFalse("the man is shot dead", body.isVisible());
	}

	@Test
	public void rewardCapsuleChangesTheGun() {
		GameDriver driver = Play.newGame();
		MainCharacter2D player = Play.player(driver);
		assertEquals(MainCharacter2D.TYPE_GUN_R, player.myGunType);
		driver.press(Play.PAD_X + 100, Play.PAD_Y);
		for (int i = 0; i < 50 && player.myGunType == MainCharacter2D.TYPE_GUN_R; i++) {
			driver.run(0.1f);
		}
		assertEquals("the M capsule from the box at x=512", MainCharacter2D.TYPE_GUN_M, player.myGunType);
	}

	@Test
	public void aHitKillsThePlayerAndTakesALife() {
		GameDriver driver = Play.continueSaved(9, 3);
		MainCharacter2D player = standUnderTheFireJet(driver);
		int deaths = driver.game.myGameScreen.soundDie.getPlayCount();
		boolean dying = false;
		// Steps of 0.05 s are short enough to catch tile 16 of the die animation; the loop ends as
		// soon as a life is taken.
		for (int i = 0; i < 100 && driver.game.infoLife == 3; i++) {
			driver.run(0.05f);
			dying |= player.mySprite.getCurrentTileIndex() == 16;
		}
		assertTrue("the die animation ran", dying);
		assertEquals(2, driver.game.infoLife);
		assertEquals(deaths + 1, driver.game.myGameScreen.soundDie.getPlayCount());
		// After 1.5 s the player must be back on the floor and the stage still being fought.
		driver.run(1.5f);
		assertEquals("respawned and landed", FLOOR_Y, y(driver), 1f);
		assertEquals(GameScreen2D.GAME_STT_FIGHT, driver.game.myGameScreen.gameStt);
	}

	/**
	 * Stage 9's fire jet (x=336) comes down from y=192 to the floor now and then. After the spawn's grace
	 * (about 3.3 s) the player walks under it and waits there.
	 */
	private static MainCharacter2D standUnderTheFireJet(GameDriver driver) {
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		// 3.5 s outlasts the spawn grace of about 3.3 s, so the jet can hurt the player from then
		// on.
		driver.run(3.5f);
		MainCharacter2D player = Play.player(driver);
		driver.press(Play.PAD_X + 100, Play.PAD_Y);
		// Small steps stop the walk soon after x=300, under the jet at x=336.
		while (player.mySprite.getX() < 300) {
			driver.run(0.02f);
		}
		driver.release(Play.PAD_X + 100, Play.PAD_Y);
		return player;
	}

	@Test
	public void killingTheBossWinsTheStage() {
		GameDriver driver = Play.newGame();
		driver.press(Play.PAD_X + 100, Play.PAD_Y);
		for (int i = 0; i < 60 && driver.game.myGameScreen.gameStt != GameScreen2D.GAME_STT_WIN; i++) {
			driver.run(1f);
		}
		assertEquals("Boss1's core is shot down", GameScreen2D.GAME_STT_WIN, driver.game.myGameScreen.gameStt);
		int lives = driver.game.infoLife;
		driver.waitForScene(MainGame.SCENE_ENDSTAGE, 5);
		assertEquals(2, driver.game.infoStage);
		// Winning adds one life: if the player has n lives at the win, there are n + 1 once the
		// end-stage scene shows.
		assertEquals(lives + 1, driver.game.infoLife);
	}

	/** Issue 4: stage 1 from its map: the player falls onto the floor, and the contact listener reports the landing. */
	@Test
	public void playerLandsOnTheFloorAndTheContactIsReported() {
		GameDriver driver = GameDriver.toMenu();
		driver.run(0.2f);
		driver.tap(Play.NEW_X, Play.NEW_Y);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		final MainCharacter2D player = Play.player(driver);
		World world = driver.game.myGameScreen.getPhysicsWorld().getWorld();
		// The game's own listener is read from World's private field, so the wrapper can pass each
		// callback on to it unchanged.
		final ContactListener game = Play.field(world, "contactListener", World.class);
		final boolean[] landed = new boolean[1];
		world.setContactListener(new ContactListener() {
			public void beginContact(Contact contact) {
				game.beginContact(contact);
				// Read after delegating, so the flag already reflects what the game's handler did
				// with this contact.
				landed[0] |= (Boolean) Play.field(player, "isCollideDown");
			}

			public void endContact(Contact contact) {
				game.endContact(contact);
			}

			public void preSolve(Contact contact, Manifold oldManifold) {
				game.preSolve(contact, oldManifold);
			}

			public void postSolve(Contact contact, ContactImpulse impulse) {
				game.postSolve(contact, impulse);
			}
		});
		float spawn = y(driver);
		// The spawn must be at least 20 px above the floor, that is y < 287.5, for the fall to be
		// visible.
		assertTrue("starts above the floor", spawn < FLOOR_Y - 20);
		driver.run(1.5f);
		assertTrue("the landing reached setCollideDown", landed[0]);
		assertEquals(FLOOR_Y, y(driver), 1f);
		driver.run(1f);
		assertEquals("stays on the floor", FLOOR_Y, y(driver), 1f);
	}

	@Test
	public void outOfLivesTheOfferCancelledEndsTheGame() {
		GameDriver driver = dieWithTheLastLife();
		Play.click(Play.CANCEL);
		driver.waitForScene(MainGame.SCENE_MENU, 5);
		assertEquals(1, driver.game.infoStage);
		assertEquals(15, driver.game.infoLife);
	}

	@Test
	public void outOfLivesWatchVideoWithoutAnAdEndsTheGame() {
		GameDriver driver = dieWithTheLastLife();
		Play.click(Play.OK);
		driver.waitForScene(MainGame.SCENE_MENU, 5);
		assertEquals(1, driver.game.infoStage);
	}

	/** Continues stage 9 with one life and stands under the fire jet until the reborn offer shows. */
	private static GameDriver dieWithTheLastLife() {
		GameDriver driver = Play.continueSaved(9, 1);
		standUnderTheFireJet(driver);
		// Waits up to 10 s of simulated time for the reborn offer to be shown.
		for (int i = 0; i < 100 && Play.dialog() == null; i++) {
			driver.run(0.1f);
		}
		assertNotNull("the reborn offer", Play.dialog());
		assertEquals(driver.game.getString(com.pro.rambosolider.R.string.reborn_message),
				Shadows.shadowOf(Play.dialog()).getMessage().toString());
		assertEquals(0, driver.game.infoLife);
		assertEquals(GameScreen2D.GAME_STT_LOSE, driver.game.myGameScreen.gameStt);
		// The engine is stopped while the offer shows, so each test's click decides what comes
		// next.
		assertFalse(driver.game.getEngine().isRunning());
		return driver;
	}
}
