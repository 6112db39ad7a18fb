package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bosses' hit tests against the player's bullets. */
@RunWith(RobolectricTestRunner.class)
public class BossTest {

	/**
	 * An F bullet's hit point lies 24 px from its centre at tile index times 45 degrees: on tile 6 (-270 degrees, straight
	 * down) a bullet 24 px above Boss1's left gun hits it. Read as radians the point would lie 24 px right of the gun.
	 */
	@Test
	public void fBulletHitsAtItsAngleInDegrees() {
		GameDriver driver = Play.newGame();
		Boss1 boss = Play.field(driver.game.myGameScreen, "boss1");
		AnimatedSprite gun = Play.field(boss, "gunLeftSprite");
		int health = Play.field(boss, "healthGun1");
		// At tile 6 the hit point is 24 px along -270 degrees, which is 24 px down. The bullet
		// placed at gun.y + 6 - 24 therefore hits at (gun.x + 12, gun.y + 6).
		AnimatedSprite bullet = Play.fBullet(driver, 6, gun.getX() + 12, gun.getY() + 6 - 24);
		driver.run(0.05f);
		// One hit takes exactly one point from the left gun, and the bullet is hidden.
		assertEquals(health - 1, (int) Play.field(boss, "healthGun1"));
		assertFalse(bullet.isVisible());
	}

	/** Stage 12 (Boss4): once head 1 is dead, bullets pass through the spot where it was, while head 2 fights on. */
	@Test
	public void deadHeadTakesNoBullets() {
		GameDriver driver = Play.continueSaved(12, 30);
		driver.waitForScene(MainGame.SCENE_GAME, 10);
		Boss4 boss = Play.field(driver.game.myGameScreen, "boss4");
		for (Enemy2DStatic pearl : Play.<Enemy2DStatic[]>field(boss, "pearl")) {
			Play.<AnimatedSprite>field(pearl, "mySprite").setVisible(false); // the three pearls shot: the heads come out
		}
		driver.run(0.1f);
		// Kills head 1 directly. The following second lets its death play out until the sprite is
		// hidden.
		Play.set(boss, "health1", 0);
		driver.run(1f);
		AnimatedSprite head1 = Play.field(boss, "myRedSprite1");
		assertFalse(head1.isVisible());
		Play.set(boss, "tDelay", 30); // the heads pause, when hits count
		float x = head1.getX() + head1.getWidth() / 2, y = head1.getY() + head1.getHeight() / 2;
		AnimatedSprite shot = Play.player(driver).bullet_MS1_Sprite[0];
		// The player's own shot is centred on the spot where head 1 was.
		shot.setPosition(x - shot.getWidth() / 2, y - shot.getHeight() / 2);
		shot.setVisible(true);
		// Tile 0 is 0 degrees, so the hit point lies 24 px right of x - 24, on the same spot.
		AnimatedSprite bullet = Play.fBullet(driver, 0, x - 24, y);
		driver.run(0.05f);
		// Both stay visible: neither was used up on the dead head, and its health stays 0.
		assertTrue(shot.isVisible());
		assertTrue(bullet.isVisible());
		assertEquals(0, boss.health1);
		assertTrue(Play.<AnimatedSprite>field(boss, "myRedSprite2").isVisible());
	}
}
