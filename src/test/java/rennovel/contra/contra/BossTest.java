package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bosses' hit tests against the player's bullets. */
@RunWith(RobolectricTestRunner.class)
public class BossTest {

	/** Puts a spinning F bullet, held on one tile, with its centre at (x, y). */
	private static AnimatedSprite fBullet(GameDriver driver, int tile, float x, float y) {
		AnimatedSprite bullet = Play.player(driver).bullet_F_Sprite[0];
		bullet.stopAnimation();
		bullet.setCurrentTileIndex(tile);
		bullet.setFlippedHorizontal(false);
		bullet.setPosition(x - bullet.getWidth() / 2, y - bullet.getHeight() / 2);
		bullet.setVisible(true);
		return bullet;
	}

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
		AnimatedSprite bullet = fBullet(driver, 6, gun.getX() + 12, gun.getY() + 6 - 24);
		driver.run(0.05f);
		assertEquals(health - 1, (int) Play.field(boss, "healthGun1"));
		assertFalse(bullet.isVisible());
	}
}
