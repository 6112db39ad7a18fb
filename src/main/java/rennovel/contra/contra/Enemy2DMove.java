/*
 * Runs one walking enemy in a 2D side-scroller: an AndEngine animated sprite tied to a Box2D box
 * body, plus an explosion sprite and a pool of ten bullets of its own. setPosition spawns it
 * running, and the owning screen then calls update each frame. update tests the player's bullets
 * against it, steers and sometimes fires while running, moves its own bullets and ends the
 * explosion. A player hit switches myStt from STT_RUN to STT_EXPLODE. Leaving the camera view or
 * finishing the explosion sets the screen's testEnemyMove[index] to true. Every collision test
 * here compares centre distances with summed half extents on each axis.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Enemy2DMove {

	public static final int TYPE_MOVE = 1;
	public static final int TYPE_MIX = 2;

	public final static int STT_RUN = 1;
	public final static int STT_EXPLODE = 2;

	/**
	 * Walking uses tiles 0 to 7 at 60 ms each. The explosion's last frame (tile 6) is held for
	 * 6000 ms, so updateExplode can catch it before the loop restarts.
	 */
	final static public long[] ANIMATED = { 60, 60, 60, 60, 60, 60, 60, 60 };
	final static public long[] ANIMATED_EXP = { 60, 60, 60, 60, 60, 60, 6000 };
	/**
	 * Shooting uses tiles 8 and 9, so a tile index above 7 means the enemy is in its firing pose.
	 */
	final static public long[] ANIMATED_SHOOT = { 60, 60 };

	private float lastX;

	GameScreen2D myGameScreen;
	private int type;
	private int index;
	private float addVx;
	private int myStt;
	private AnimatedSprite mySprite;
	private AnimatedSprite explodeSprite;
	private Body myBody;

	private int SIZE_BULLET_R = 12;

	/**
	 * Fixed pool: isUseBullet marks busy slots, and addXBullet/addYBullet hold each bullet's pixel
	 * step per update.
	 */
	final private static int nBullet = 10;
	private boolean[] isUseBullet = new boolean[nBullet];
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[nBullet];
	private float[] addXBullet = new float[nBullet];
	private float[] addYBullet = new float[nBullet];
	private boolean canFire = false;
	private boolean isFall = false;

	final private static float ADD_XY_BULLET = 3.4666667F;

	/**
	 * Horizontal speed magnitude handed to setLinearVelocity; only its sign changes when the enemy
	 * turns.
	 */
	public final static float addVx0 = 5.0F;

	/**
	 * Builds every sprite and a 32x32 dynamic body once, then leaves them hidden and inactive
	 * until setPosition is called.
	 */
	public Enemy2DMove(GameScreen2D myGameScreen, int type, int index) {
		this.myGameScreen = myGameScreen;
		this.type = type;
		this.index = index;

		this.mySprite = new AnimatedSprite(0.0f, 0.0f,
				this.myGameScreen.enemyMoveRegion, this.myGameScreen
						.getEngine().getVertexBufferObjectManager());
		this.explodeSprite = new AnimatedSprite(0.0F, 0.0F,
				this.myGameScreen.explodeRegion, this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		this.myBody = PhysicsFactory.createBoxBody(
				this.myGameScreen.getPhysicsWorld(), 0.0F, 0.0F, 32.0F, 32.0F,
				BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);

		this.myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(this.mySprite, this.myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
						} catch (Exception e) {
						}
					}
				});

		this.myGameScreen.getScene().attachChild(this.mySprite);
		this.mySprite.setFlippedHorizontal(true);

		this.myGameScreen.getScene().attachChild(this.explodeSprite);
		this.explodeSprite.setFlippedHorizontal(true);
		this.mySprite.setVisible(false);
		this.explodeSprite.setVisible(false);
		// An inactive body takes no part in the physics step, so the hidden enemy cannot collide.
		this.myBody.setActive(false);
		this.myBody.setAwake(false);

		for (int i = 0; i < nBullet; i++) {
			this.bulletSprite[i] = new AnimatedSprite(100.0f, 100.0f,
					this.myGameScreen.bullet_R_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(this.bulletSprite[i]);
			this.bulletSprite[i].setVisible(false);
			this.bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
		}
	}

	/**
	 * The body is deactivated around setTransform and then woken again. Pixels are converted to
	 * metres by the ratio; with a ratio of 32, pX 320 becomes 10. isRight true gives a negative
	 * velocity, so the enemy moves left with its sprite flipped.
	 */
	public void setPosition(float pX, float pY, boolean isRight,
			boolean canFire) {
		this.canFire = canFire;
		this.myStt = STT_RUN;
		this.myBody.setActive(false);
		this.myBody.setAwake(false);
		this.myBody.setTransform(pX / PIXEL_TO_METER_RATIO_DEFAULT, pY / PIXEL_TO_METER_RATIO_DEFAULT, 0.0f);

		this.mySprite.setPosition(pX, pY);
		this.myBody.setActive(true);
		this.myBody.setAwake(true);
		this.mySprite.setVisible(true);
		this.mySprite.animate(ANIMATED, 0, 7, true);
		if (isRight) {
			this.addVx = (-addVx0);
			this.mySprite.setFlippedHorizontal(true);
		} else {
			this.addVx = addVx0;
			this.mySprite.setFlippedHorizontal(false);
		}
		this.lastX = this.mySprite.getX();
		this.myBody.setLinearVelocity(this.addVx, 0.0f);
	}

	/**
	 * Bullet hits are tested first, so a hit this frame makes myStt STT_EXPLODE and skips
	 * movement. Enemy bullets and the explosion keep updating even after the walker is hidden.
	 */
	public void update() {
		if (this.mySprite.isVisible()) {
			testCollideBullet();

			switch (this.myStt) {
			case STT_RUN:
				updateRun();
				testCollideMainCharacter();
				break;
			default:
				break;
			}
		}
		updateBullet();
		updateExplode();
	}

	private void updateExplode() {
		// Tile 6 is the held final explosion frame. Reaching it hides the explosion, marks this
		// slot in the screen as free and clears the enemy's bullets.
		if (explodeSprite.getCurrentTileIndex() == 6) {
			explodeSprite.setVisible(false);
			myGameScreen.testEnemyMove[index] = true;

			for (int i = 0; i < nBullet; i++) {
				bulletSprite[i].setVisible(false);
			}
		}
	}

	/**
	 * While not in the shooting pose, a vertical velocity under 0.3 counts as walking, and the
	 * horizontal speed is re-applied each frame. Otherwise the enemy is falling, shows tile 3, and
	 * isFall restarts the walk cycle when it lands.
	 */
	private void updateRun() {
		if (mySprite.getCurrentTileIndex() < 8) {
			if (myBody.getLinearVelocity().y < 0.3) {
				if (isFall) {
					mySprite.animate(ANIMATED, 0, 7, true);

					isFall = false;
				}
				if (addVx < 0) {
					addVx = -addVx0;
				} else {
					addVx = addVx0;
				}
				myBody.setLinearVelocity(addVx, 0);
			} else {
				isFall = true;

				mySprite.setIgnoreUpdate(false);
				mySprite.setCurrentTileIndex(3);
			}
		}

		// Despawn test, with a 20 px margin past the camera's left edge or the sprite's y plus 65
		// below its bottom. For example, with YMax 480, y 416 gives 481 and the enemy despawns.
		if ((mySprite.getX() - 20 < myGameScreen.getCamera().getXMin())
				|| (mySprite.getY() + 90.0F - 25.0F > myGameScreen.getCamera()
						.getYMax())) {
			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(0.0f, 0.0f, 0.0f);

			mySprite.setPosition(0, 0);
			mySprite.setVisible(false);
			myGameScreen.testEnemyMove[index] = true;

			for (int i = 0; i < nBullet; i++) {
				bulletSprite[i].setVisible(false);
				bulletSprite[i].setPosition(0, 0);
			}
		}

		// At either map edge, only addVx and the flip change here; the reversed speed reaches the
		// body on the next walking frame.
		if ((mySprite.getX() > myGameScreen.getMapWidth()
				- this.mySprite.getWidth())
				&& (this.myBody.getLinearVelocity().x > 0.0F)) {
			mySprite.setFlippedHorizontal(!mySprite.isFlippedHorizontal());

			addVx = (-addVx);
		} else if ((this.mySprite.getX() < 0.0F)
				&& (this.myBody.getLinearVelocity().x < 0.0F)) {
			mySprite.setFlippedHorizontal(!mySprite.isFlippedHorizontal());

			addVx = (-addVx);
		}

		// After each shot there is a 40-update cooldown. Each update then has a 1 in 10 chance
		// from nextInt(10) to fire.
		if (countWait > 0) {
			countWait--;
		}
		if ((rd.nextInt(10) == 1) && canFire && countWait == 0) {
			int indexBullet = checkBullet();
			System.out.println("INDEX =========" + indexBullet);
			// checkBullet returns -1 when all ten slots are busy, and then no shot is made.
			if ((indexBullet >= 0)) {
				countWait = countWaitMax;

				mySprite.animate(ANIMATED_SHOOT, 8, 9, true);

				// The enemy stops for the shot. Because the tile index stays above 7, updateRun
				// skips movement until the walk animation restarts once countWait drops below 20.
				myBody.setLinearVelocity(0, 0);

				// tempVY stays 0, so shots always fly horizontally, with tempVX as -1 or 1.
				float tempVX, tempVY = 0.0f;
				float tempY = mySprite.getY() + 20, tempX;
				// Facing left (flipped), the muzzle is 6 px left of the sprite; otherwise it is at
				// the right edge. The bullet is centred on that point, 20 px below the top.
				if (mySprite.isFlippedHorizontal()) {
					tempX = mySprite.getX() - 6;
					tempVX = -1;
				} else {
					tempX = mySprite.getX() + mySprite.getWidth();
					tempVX = 1;
				}

				if (tempVX != 0 || tempVY != 0) {
					bulletSprite[indexBullet].setVisible(true);
					bulletSprite[indexBullet].setPosition(tempX - SIZE_BULLET_R / 2,
							tempY - SIZE_BULLET_R / 2);

					isUseBullet[indexBullet] = true;
					addXBullet[indexBullet] = (ADD_XY_BULLET * tempVX);
					addYBullet[indexBullet] = (ADD_XY_BULLET * tempVY);
					System.out.println("BẮNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
				}
			}
		} else if ((countWait < countWaitMax / 2)
				&& (mySprite.getCurrentTileIndex() > 7)) {
			mySprite.animate(ANIMATED, 0, 7, true);
		}
	}

	/**
	 * A bullet hidden elsewhere releases its slot here. A bullet that overlaps the player calls
	 * getCollision on every frame it overlaps. A bullet outside the camera is hidden and freed;
	 * any other advances by its step.
	 */
	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (isUseBullet[i]) {
				if (!this.bulletSprite[i].isVisible()) {
					this.isUseBullet[i] = false;
				}
				float xBullet = bulletSprite[i].getX();
				float yBullet = bulletSprite[i].getY();
				if ((Math
						.abs(SIZE_BULLET_R / 2 + xBullet
								- this.myGameScreen.mainCharacter.getCenterX()) < SIZE_BULLET_R
						/ 2 + this.myGameScreen.mainCharacter
						.getRadiusX())
						&& (Math.abs(SIZE_BULLET_R / 2 + yBullet
								- this.myGameScreen.mainCharacter
								.getCenterY()) < SIZE_BULLET_R / 2
								+ this.myGameScreen.mainCharacter
								.getRadiusY())) {
					this.myGameScreen.mainCharacter.getCollision();
				}
				if ((bulletSprite[i].getX() < this.myGameScreen.getCamera()
						.getXMin())
						|| (bulletSprite[i].getX() > this.myGameScreen
								.getCamera().getXMax())
						|| (bulletSprite[i].getY() < this.myGameScreen
								.getCamera().getYMin())
						|| (bulletSprite[i].getY() > this.myGameScreen
								.getCamera().getYMax())) {

					bulletSprite[i].setVisible(false);
					this.isUseBullet[i] = false;
				} else {
					bulletSprite[i].setPosition(addXBullet[i] + xBullet, addYBullet[i]
							+ yBullet);
				}
			}
		}
	}

	private Random rd = new Random();
	private int countWait = 0;
	private static final int countWaitMax = 40;

	/**
	 * Returns the lowest free slot index.
	 */
	private int checkBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (!isUseBullet[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each player bullet that hits is hidden. After the first hit, myStt is no longer STT_RUN, so
	 * the remaining tests return false.
	 */
	private void testCollideBullet() {
		// The loop bound MainCharacter2D.nBullet assumes each of the main character's bullet
		// arrays has at least that many entries.
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		testBulletF();
	}

	/**
	 * The F bullet is tested at a point 24 px from its centre, at an angle of tile index times 45
	 * degrees, mirrored by the flip direction.
	 */
	private void testBulletF() {
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {
			if ((myStt == STT_RUN)
					&& (myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.isVisible())) {
				// Example: a tile index of 2 on an unflipped bullet gives -90 degrees, so the test
				// point is 24 px above the bullet's centre, with cos 0 and sin -1.
				int alpha;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.isFlippedHorizontal()) {
					alpha = 45;
				} else {
					alpha = -45;
				}
				float tempX = myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getWidth() / 2f;
				tempX += 24f
						* Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex()
								* alpha * Math.PI / 180);
				float tempY = myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getHeight() / 2f;
				tempY += 24f
						* Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex()
								* alpha * Math.PI / 180);
				// The test point counts as a hit within 8 px plus the enemy's half extents, with
				// the bounds included.
				if ((Math.abs(getCenterX() - tempX) <= 8 + getRadiusX())
						&& (Math.abs(getCenterY() - tempY) <= 8 + getRadiusY())) {

					myStt = STT_EXPLODE;
					explodeSprite.setVisible(true);
					explodeSprite.setPosition(mySprite.getX() + mySprite.getWidth()
							/ 2 - explodeSprite.getWidth() / 2, mySprite.getY()
							+ mySprite.getHeight() / 2 - explodeSprite.getHeight()
							/ 2);
					explodeSprite.setCurrentTileIndex(0);
					explodeSprite.animate(ANIMATED_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();

					myBody.setActive(false);
					myBody.setAwake(false);
					myBody.setTransform(0, 0, 0);
					mySprite.setPosition(0, 0);
					mySprite.setVisible(false);

					// The player's explosion effect is placed at the rotated test point, not at
					// the bullet's centre.
					myGameScreen.mainCharacter.explodeBullet(tempX, tempY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.setVisible(false);
				}
			}
		}
	}

	/**
	 * Hit only while running and with a visible bullet, using strict overlap. The explosion is
	 * centred from mySprite's position before the sprite is moved to the origin. Returning true
	 * makes the caller hide the bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		boolean result = false;
		if (pSprite.isVisible()
				&& myStt == STT_RUN
				&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - this
						.getCenterX()) < this.getRadiusX()
						+ pSprite.getWidth() / 2
				&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2 - this
						.getCenterY()) < this.getRadiusY()
						+ pSprite.getHeight() / 2) {
			myStt = STT_EXPLODE;
			explodeSprite.setVisible(true);
			explodeSprite.setPosition(
					mySprite.getX() + mySprite.getWidth() / 2
							- explodeSprite.getWidth() / 2,
					mySprite.getY() + mySprite.getHeight() / 2
							- explodeSprite.getHeight() / 2);
			explodeSprite.setCurrentTileIndex(0);
			explodeSprite.animate(ANIMATED_EXP, 0, 6, true);

			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(0, 0, 0);
			mySprite.setPosition(0, 0);
			mySprite.setVisible(false);

			myGameScreen.soundExplode.play();

			myGameScreen.mainCharacter.explodeBullet(pSprite.getX()
					+ pSprite.getWidth() / 2, pSprite.getY()
					+ pSprite.getHeight() / 2);
			result = true;
		}
		return result;
	}

	/**
	 * Touching the player calls getCollision every frame the overlap lasts; the enemy itself keeps
	 * running.
	 */
	private void testCollideMainCharacter() {
		if (mySprite.isVisible()
				&& Math.abs(this.getCenterX()
						- myGameScreen.mainCharacter.getCenterX()) < this
						.getRadiusX() + myGameScreen.mainCharacter.getRadiusX()
						&& Math.abs(this.getCenterY()
								- myGameScreen.mainCharacter.getCenterY()) < this
								.getRadiusY()
								+ myGameScreen.mainCharacter.getRadiusY()) {
			myGameScreen.mainCharacter.getCollision();

			System.out.println("CHẾT VÌ NHÂN VẬT có STT:" + type);
		}
	}

	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}

	/**
	 * The centre is (height/2 + 25)/2 below the top, not half the height. A 64 px sprite gives (32
	 * + 25)/2 = 28.5.
	 */
	private float getCenterY() {
		return mySprite.getY()
				+ (mySprite.getHeight() / 2 + 25.0F) / 2f;
	}

	/**
	 * The hitbox uses fixed half extents of 15 by 20 px, whatever the sprite's size.
	 */
	private float getRadiusX() {
		return 15;
	}

	private float getRadiusY() {
		return 20;
	}

	public void unload() {

	}

	/**
	 * Reports only the walking sprite, which is hidden after a hit or despawn even while the
	 * explosion or bullets are still shown.
	 */
	public boolean isVisible() {
		return mySprite.isVisible();
	}
}
