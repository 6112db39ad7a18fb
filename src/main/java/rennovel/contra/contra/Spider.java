/*
 * Runs one flying enemy that setPosition starts moving left; it flies straight for a fixed number
 * of updates, then veers up or down until shot or off screen. Its sprite follows a dynamic Box2D
 * body through a connector that copies position but not rotation. The sprite's visibility serves
 * as the alive flag, and update, the hit tests and isVisible all read it. On a bullet hit, the
 * body is parked at the origin and a second sprite plays the explosion, which update hides later.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Spider {
	/**
	 * Seven explosion tiles; the last one holds for 7500 ms, so update can see tile 6 and hide the
	 * sprite before the looping animation restarts.
	 */
	private static final long[] ANIMATED_EXP = { 75, 75, 75, 75, 75, 75, 7500 };
	private static final long[] ANIMATED_RUN = { 100, 100, 100 };

	/**
	 * Number of update2 calls spent flying straight before the vertical speed begins.
	 */
	private static final int countToFlyMax = 30;

	/**
	 * Velocities set directly on the body: the leftward x speed and the size of the later vertical
	 * speed.
	 */
	private static final int addVx = 5, addVy = 4;

	private Body myBody;
	private AnimatedSprite mySprite;
	private AnimatedSprite explodeSprite;
	private GameScreen2D myGameScreen;
	private int countToFly;
	private boolean isUp;

	public Spider(GameScreen2D pGameScreen) {
		this.myGameScreen = pGameScreen;
		this.mySprite = new AnimatedSprite(0, 0, this.myGameScreen.spiderRegion,
				this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());

		this.myGameScreen.getScene().attachChild(this.mySprite);

		this.explodeSprite = new AnimatedSprite(0, 0,
				this.myGameScreen.explodeRegion,
				this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(this.explodeSprite);
		this.explodeSprite.setVisible(false);

		this.myBody = PhysicsFactory.createBoxBody(
				this.myGameScreen.getPhysicsWorld(), this.mySprite,
				BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);

		this.myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(this.mySprite, this.myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
						} catch (Exception ex) {
						}
					}
				});

		this.myBody.setActive(false);
		this.myBody.setAwake(false);
		this.mySprite.setVisible(false);
	}

	public void setPosition(float pX, float pY, boolean pIsUp) {
		this.isUp = pIsUp;
		this.myBody.setActive(false);
		this.myBody.setAwake(false);

		this.myBody.setTransform(pX / PIXEL_TO_METER_RATIO_DEFAULT, pY / PIXEL_TO_METER_RATIO_DEFAULT, 0);
		this.mySprite.setPosition(pX, pY);

		this.myBody.setActive(true);
		this.myBody.setAwake(true);
		this.mySprite.setVisible(true);

		this.myBody.setLinearVelocity(-addVx, 0);
		this.countToFly = countToFlyMax;
		this.mySprite.animate(ANIMATED_RUN, 0, 2, true);

		// A downward flyer is drawn flipped only during the straight stretch; update2 unflips it
		// when the veer begins.
		if (!pIsUp)
			this.mySprite.setFlippedVertical(true);
		else
			this.mySprite.setFlippedVertical(false);
	}

	/**
	 * While the spider is alive, flight and hit logic run; once it is dead, only the explosion is
	 * watched, and it is hidden on reaching its last tile.
	 */
	public void update() {
		if (this.mySprite.isVisible()) {
			this.update2();
		} else {
			if (this.explodeSprite.isVisible()
					&& this.explodeSprite.getCurrentTileIndex() == 6) {
				this.explodeSprite.setVisible(false);
			}
		}
	}

	private void update2() {
		if (this.countToFly > 0) {
			--this.countToFly;
			// The velocity is reset on every call, so any change from gravity or contacts is
			// undone each frame.
			this.myBody.setLinearVelocity(-addVx, 0);
		} else {
			this.mySprite.setFlippedVertical(false);

			// Example with isUp true: the velocity becomes (-5, -4), keeping the leftward speed
			// while adding the vertical component.
			if (this.isUp)
				this.myBody.setLinearVelocity(-addVx, -addVy);
			else
				this.myBody.setLinearVelocity(-addVx, addVy);
		}

		// Hit tests run before the off-screen check, so a hit on the last visible frame still
		// counts.
		this.testCollideMainCharacter();
		this.testCollideBullet();

		if (this.mySprite.getX() < this.myGameScreen.getCamera()
				.getXMin()) {
			this.myBody.setActive(false);
			this.myBody.setAwake(false);
			this.myBody.setTransform(0, 0, 0);

			this.mySprite.setPosition(0, 0);
			this.mySprite.setVisible(false);

		}
	}

	private void testCollideMainCharacter() {
		// Box overlap on centres; each spider half-extent is 10 pixels smaller than half its
		// sprite, so a 60-pixel-wide sprite tests with 20.
		if (Math.abs(this.getCenterX()
				- this.myGameScreen.mainCharacter
						.getCenterX()) < this.getRadiusX()
				+ this.myGameScreen.mainCharacter.getRadiusX()
				&& Math.abs(this.getCenterY()
						- this.myGameScreen.mainCharacter
								.getCenterY()) < this.getRadiusY()
						+ this.myGameScreen.mainCharacter
								.getRadiusY()) {
			this.myGameScreen.mainCharacter.getCollision();
		}
	}

	private float getCenterX() {
		return this.mySprite.getX() + this.mySprite.getWidth() / 2;
	}

	private float getCenterY() {
		return this.mySprite.getY() + this.mySprite.getHeight() / 2;
	}

	private float getRadiusX() {
		return this.mySprite.getWidth() / 2 - 10;
	}

	private float getRadiusY() {
		return this.mySprite.getHeight() / 2 - 10;
	}

	private void testCollideBullet() {
		// Six straight-moving bullet kinds share the same index range. testBulletSprite needs the
		// spider visible, so after the first hit, the remaining bullets in this call are left
		// alone.
		for (int i = 0; i < MainCharacter2D.nBullet; ++i) {
			if (this.testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
				this.myGameScreen.mainCharacter.bullet_MS1_Sprite[i]
						.setVisible(false);

			if (this.testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
				this.myGameScreen.mainCharacter.bullet_MS2_Sprite[i]
						.setVisible(false);

			if (this.testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
				this.myGameScreen.mainCharacter.bullet_MS3_Sprite[i]
						.setVisible(false);

			if (this.testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
				this.myGameScreen.mainCharacter.bullet_MS4_Sprite[i]
						.setVisible(false);

			if (this.testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
				this.myGameScreen.mainCharacter.bullet_MS5_Sprite[i]
						.setVisible(false);

			if (this.testBulletSprite(this.myGameScreen.mainCharacter.bullet_R_Sprite[i]))
				this.myGameScreen.mainCharacter.bullet_R_Sprite[i]
						.setVisible(false);
		}

		this.testBulletF();
	}

	/**
	 * The F bullet tests a point 24 pixels from the sprite's centre. The angle is the tile index
	 * times plus or minus 45 degrees.
	 */
	private void testBulletF() {
		for (int i = 0; i < MainCharacter2D.nBullet; ++i) {
			if (this.mySprite.isVisible()
					&& this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.isVisible()) {
				int alpha;
				if (this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.isFlippedHorizontal() == true)
					alpha = 45;
				else
					alpha = -45;

				float pX = this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getX()
						+ this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getWidth() / 2;
				// Example: tile 2 not flipped gives an angle of -90 degrees, so cos is 0 and sin
				// is -1, and the point sits 24 pixels from the centre along negative y.
				pX += Math.cos(this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getCurrentTileIndex()
						* alpha * Math.PI / 180)
						* 24;

				float pY = this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getY()
						+ this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getHeight() / 2;
				pY += Math.sin(this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getCurrentTileIndex()
						* alpha * Math.PI / 180)
						* 24;

				// Allows 8 extra pixels on each axis and uses <=, unlike the strict tests for the
				// other bullets.
				if (Math.abs(this.getCenterX() - pX) <= this.getRadiusX() + 8
						&& Math.abs(this.getCenterY() - pY) <= this.getRadiusY() + 8) {
					this.explodeSprite.setVisible(true);
					// The explosion takes the spider's position before the spider is moved to the
					// origin; swapping these steps would place the explosion at 0, 0.
					this.explodeSprite.setPosition(this.mySprite);
					this.myBody.setActive(false);
					this.myBody.setAwake(false);
					this.myBody.setTransform(0, 0, 0);

					this.mySprite.setPosition(0, 0);
					this.mySprite.setVisible(false);
					this.explodeSprite.setCurrentTileIndex(0);
					this.explodeSprite.animate(ANIMATED_EXP, 0, 6, true);
					this.myGameScreen.soundExplode.play();

					// The bullet's explosion is placed at the rotated test point, not at the
					// bullet sprite's centre.
					this.myGameScreen.mainCharacter.explodeBullet(pX, pY);

					this.myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.setVisible(false);
				}
			}
		}
	}

	private boolean testBulletSprite(AnimatedSprite pSprite) {
		// Starts true and is cleared only when the visibility or overlap check fails; the caller
		// hides the bullet on true.
		boolean hit = true;

		if (pSprite.isVisible()
				&& this.mySprite.isVisible()
				&& Math.abs((pSprite.getX() + pSprite.getWidth() / 2)
						- this.getCenterX()) < this.getRadiusX()
						+ pSprite.getWidth()
						/ 2
						&& Math.abs((pSprite.getY() + pSprite.getHeight()
								/ 2)
								- this.getCenterY()) < this.getRadiusY()
								+ pSprite.getHeight()
								/ 2) {
			this.explodeSprite.setVisible(true);
			this.explodeSprite.setPosition(this.mySprite);

			this.myBody.setActive(false);
			this.myBody.setAwake(false);
			this.myBody.setTransform(0, 0, 0);

			this.mySprite.setPosition(0, 0);
			this.mySprite.setVisible(false);
			this.explodeSprite.setCurrentTileIndex(0);
			this.explodeSprite.animate(ANIMATED_EXP, 0, 6, true);
			this.myGameScreen.soundExplode.play();

			this.myGameScreen.mainCharacter.explodeBullet(
					pSprite.getX() + pSprite.getWidth() / 2,
					pSprite.getY() + pSprite.getHeight() / 2);
		} else
			hit = false;

		return hit;
	}

	/**
	 * False before the first setPosition and after the spider has been shot or has left the
	 * screen.
	 */
	public boolean isVisible() {
		return this.mySprite.isVisible();
	}

}
