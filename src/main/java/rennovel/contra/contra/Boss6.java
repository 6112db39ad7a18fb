/*
 * Runs a stage boss that waits behind a door sprite, wakes when the camera's right edge reaches
 * the door, then runs, jumps and launches a single flying UFO inside the camera bounds until the
 * player's bullets drain its health. The owning screen calls the constructor to load textures,
 * then create to build sprites and Box2D bodies, then update every frame, and finally unload.
 * While fighting, update calls actionFight, which checks bullets and player contact before
 * stepping a run, jump and gun action machine whose poses come from setAnimatedSprite. Hits are
 * found by hand-written box overlap tests on sprite positions, not by physics contacts; the bodies
 * only move the sprites.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss6 {
	/**
	 * Seven explosion frame durations in milliseconds; the last frame is held 6000 ms, long enough
	 * for update or updateUfo to see tile 6 and hide the sprite before the loop restarts.
	 */
	private static final long[] ANIMATED_EXP = { 60, 60, 60, 60, 60, 60, 6000 };
	private static final long[] ANIMATE_RUN = { 100, 100 };
	/**
	 * Horizontal body speeds in Box2D velocity units, set directly with setLinearVelocity each
	 * frame rather than applied as forces.
	 */
	private static final float addVBoss = 3.2f;
	private static final float addVUfo = 9f;
	private static final int ACTION_RUN = 1;
	private static final int ACTION_JUMP = 2;
	private static final int ACTION_GUN = 3;
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;
	/**
	 * Full health; each bullet hit removes 1, so 100 hits kill the boss, and testCollideBullet
	 * derives the overlay alpha from health over this value.
	 */
	private static final int healthMax = 100;
	private static final int STT_WAITING = 1;
	private static final int STT_FITING = 2;
	private static final int STT_DIE = 3;
	/**
	 * Used twice: the count that sets how long the gun pose is held, and the number of slots
	 * scanned in each of the player's bullet arrays, which therefore must hold at least this many
	 * sprites.
	 */
	private static final int countGunMax = 10;
	/**
	 * Current action (run, jump or gun) read by actionFight and setAnimatedSprite; only meaningful
	 * once myStt is fighting.
	 */
	public int actStt;
	public int health = healthMax;
	/**
	 * Lifecycle: waiting until the door comes into view, then fighting; death is marked by isDie,
	 * not by this field.
	 */
	private int myStt = STT_WAITING;
	private int countGun;
	private GameScreen2D myGameScreen;

	private BitmapTextureAtlas myAtlas;
	private TiledTextureRegion myRegion;
	private Body myBody;
	private AnimatedSprite mySprite;

	/**
	 * Overlay drawn over the body with the same tile and flip; its alpha rises as health falls,
	 * and update blinks it while fighting.
	 */
	private BitmapTextureAtlas flashAtlas;
	private TiledTextureRegion flashRegion;
	private AnimatedSprite flashSprite;

	private AnimatedSprite expSprite;

	private int direction, directionUfo;

	private BitmapTextureAtlas ufoAtlas;
	private TiledTextureRegion ufoRegion;
	private AnimatedSprite ufoSprite;
	private Body ufoBody;
	private AnimatedSprite expUfoSprite;

	private BitmapTextureAtlas doorAtlas;
	private TiledTextureRegion doorRegion;
	private AnimatedSprite doorSprite;
	private Random rd = new Random();

	private boolean isDie = false;

	/**
	 * Only loads textures; create must be called before update, since update dereferences the
	 * sprites that create builds.
	 */
	public Boss6(GameScreen2D pGameScreen) {
		myGameScreen = pGameScreen;
		onloadResource();
	}

	private void onloadResource() {
		// The base path is static state of the region factory and stays set for later asset loads.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("boss/");
		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 520, 128, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(myAtlas, myGameScreen.mainGame
						.getAssets(), "boss6-body.png", 0, 0, 4, 1);
		myAtlas.load();

		flashAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 520, 128, TextureOptions.BILINEAR);
		flashRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flashAtlas, myGameScreen.mainGame
				.getAssets(), "boss6-flash.png", 0, 0, 4, 1);
		flashAtlas.load();

		ufoAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 80, 24, TextureOptions.BILINEAR);
		ufoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(ufoAtlas, myGameScreen.mainGame
						.getAssets(), "boss6-ufo.png", 0, 0, 2, 1);
		ufoAtlas.load();

		doorAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 128, 384, TextureOptions.BILINEAR);
		doorRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(doorAtlas, myGameScreen.mainGame
						.getAssets(), "boss6-door.png", 0, 0, 1, 1);
		doorAtlas.load();
	}

	/**
	 * Builds the door at the given point plus the boss, overlay, UFO and two explosion sprites,
	 * all hidden and with their bodies inactive until update starts the fight.
	 */
	public void create(float pX, float pY) {
		doorSprite = new AnimatedSprite(pX, pY, doorRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorSprite);

		// The body is an 80 by 80 box created at the origin; update moves it beside the door when
		// the fight starts.
		myBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(),
				0, 0, 80, 80, BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);
		flashSprite = new AnimatedSprite(0, 0, flashRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		// The override copies the body's current tile to the overlay each frame while the overlay
		// is visible, so the overlay follows the running animation; exceptions raised during the
		// update are swallowed.
		mySprite = new AnimatedSprite(0, 0, myRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				try {
					super.onManagedUpdate(pSecondsElapsed);
					if (flashSprite.isVisible()) {
						flashSprite.setCurrentTileIndex(getCurrentTileIndex());
					}
				} catch (Exception e) {

				}
			}
		};
		myGameScreen.getScene().attachChild(mySprite);
		myGameScreen.getScene().attachChild(flashSprite);
		// Both sprites follow the same body; the false flag leaves their rotation untouched so the
		// boss stays upright, while the UFO connector below also follows rotation.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mySprite, myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
						} catch (Exception e) {
						}
					}
				});
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(flashSprite, myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
						} catch (Exception e) {
						}
					}
				});
		// With health nonzero this evaluates to 0, so the overlay starts fully transparent.
		flashSprite.setAlpha(1f
				- (health * 1f / (health * 1f)));
		mySprite.setVisible(false);
		flashSprite.setVisible(false);
		// Deactivating the body keeps it out of the simulation until the fight begins.
		myBody.setActive(false);
		myBody.setAwake(false);

		ufoSprite = new AnimatedSprite(0, 0, ufoRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(ufoSprite);
		ufoBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(),
				0, 0, 32, 16, BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(ufoSprite, ufoBody, true, true) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
						} catch (Exception e) {
						}
					}
				});
		ufoSprite.setVisible(false);
		ufoBody.setActive(false);
		ufoBody.setAwake(false);

		// The two explosion sprites share the screen's explosion region and are reused for every
		// blast rather than created per hit.
		expUfoSprite = new AnimatedSprite(pX, pY, myGameScreen.explodeRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expUfoSprite);
		expUfoSprite.setVisible(false);
		expSprite = new AnimatedSprite(pX, pY, myGameScreen.explodeRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
	}

	public void create2(float pX, float pY) {
	}

	/**
	 * Per-frame entry point. Boss logic runs only while alive and while the door's x lies in the
	 * last 130 pixels before the camera's right edge; for example, with the right edge at 1000 the
	 * door must sit at x from 870 up to, but not including, 1000.
	 */
	public void update() {
		if (!isDie) {
			if (myGameScreen.getCamera().getXMax() - 130 <= doorSprite.getX()
					&& myGameScreen.getCamera().getXMax() > doorSprite.getX()) {
				System.out.println("UPDATE BOSS 66666666666666666666666666");
				switch (myStt) {
				case STT_WAITING:
					// This branch runs once: the body is deactivated, moved to 128 pixels left of
					// the door (converted to meters) and reactivated, and the boss starts in the
					// jump action so it falls until its vertical speed reads zero.
					myStt = STT_FITING;

					mySprite.setVisible(true);
					flashSprite.setVisible(true);
					myBody.setActive(false);
					myBody.setAwake(false);
					myBody.setTransform(
							(doorSprite.getX() - 128) / PIXEL_TO_METER_RATIO_DEFAULT,
							doorSprite.getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
					myBody.setAwake(true);
					myBody.setActive(true);

					actStt = ACTION_JUMP;

					direction = DIRECTION_LEFT;
					setAnimatedSprite();
					break;
				case STT_FITING:
					// Toggling on every call makes the overlay blink at frame rate while fighting.
					flashSprite.setVisible(!flashSprite.isVisible());
					actionFight();
					break;
				}
			}
		} else {// die
			// After death only the boss explosion is managed; it is hidden as soon as it reaches
			// frame 6, after six 60 ms frames.
			if (expSprite.isVisible()) {
				if (expSprite.getCurrentTileIndex() == 6) {
					expSprite.setVisible(false);
				}
			}
		}
		// Runs outside the alive check, so a UFO already in flight keeps moving and can still hit
		// the player after the boss dies.
		updateUfo();
	}

	/**
	 * Box overlap of the boss sprite against the player's center and radii. The boss box is
	 * shifted down 10 pixels and its half-height cut by 10, which trims 20 pixels off the top
	 * only: for a sprite at y with height h, the box spans y+20 to y+h.
	 */
	private void testCollideMainCharacter() {
		if ((Math.abs((mySprite.getX() + mySprite.getWidth() / 2)
				- myGameScreen.mainCharacter.getCenterX()) < (mySprite
				.getWidth() / 2 + myGameScreen.mainCharacter.getRadiusX()))
				&& (Math.abs((mySprite.getY() + mySprite.getHeight() / 2 + 10)
						- myGameScreen.mainCharacter.getCenterY()) < (mySprite
						.getHeight() / 2 - 10 + myGameScreen.mainCharacter
						.getRadiusY()))) {
			myGameScreen.mainCharacter.getCollision();
		}
	}

	/**
	 * Moves the single UFO and checks it against the player; horizontal speed is reset each frame
	 * while the vertical speed is kept, so physics alone drives its vertical motion.
	 */
	private void updateUfo() {
		if (ufoSprite.isVisible()) {
			// test collide wall
			if ((ufoSprite.getX() < myGameScreen.getCamera().getXMin() + 32)
					|| (ufoSprite.getX() > myGameScreen.getCamera().getXMax()
							- 32 - ufoSprite.getWidth())) {
				ufoSprite.setVisible(false);
				ufoBody.setActive(false);
				ufoBody.setAwake(false);
			} else {
				if (directionUfo == DIRECTION_LEFT) {
					ufoBody.setLinearVelocity(-addVUfo,
							ufoBody.getLinearVelocity().y);
				} else
					ufoBody.setLinearVelocity(addVUfo, ufoBody
							.getLinearVelocity().y);
			}

			// Touching the player destroys the UFO, centers the explosion on it and reports a
			// collision to the player.
			if ((Math.abs((ufoSprite.getX() + ufoSprite.getWidth() / 2)
					- myGameScreen.mainCharacter.getCenterX()) < (ufoSprite
					.getWidth() / 2 + myGameScreen.mainCharacter.getRadiusX()))
					&& (Math.abs((ufoSprite.getY() + ufoSprite.getHeight() / 2)
							- myGameScreen.mainCharacter.getCenterY()) < (ufoSprite
							.getHeight() / 2 + myGameScreen.mainCharacter
							.getRadiusY()))) {
				ufoSprite.setVisible(false);
				ufoBody.setActive(false);
				ufoBody.setAwake(false);
				// exp
				expUfoSprite.setVisible(true);
				expUfoSprite.setCurrentTileIndex(0);
				expUfoSprite.setPosition(ufoSprite.getX()
						+ ufoSprite.getWidth() / 2 - expUfoSprite.getWidth()
						/ 2, ufoSprite.getY() + ufoSprite.getHeight() / 2
						- expUfoSprite.getHeight() / 2);
				expUfoSprite.animate(ANIMATED_EXP, 0, 6, true);
				myGameScreen.soundExplode.play();

				myGameScreen.mainCharacter.getCollision();
			}
		} else {// ufo not visible
			// While the UFO is hidden, its explosion is hidden once it shows frame 6.
			if (expUfoSprite.isVisible()) {
				if (expUfoSprite.getCurrentTileIndex() == 6)
					expUfoSprite.setVisible(false);
			}
		}
	}

	/**
	 * Called once per fighting frame. Damage and contact checks run first, so a boss killed inside
	 * testCollideBullet still finishes this step of the action machine.
	 */
	private void actionFight() {

		testCollideBullet();
		testCollideMainCharacter();
		switch (actStt) {
		case ACTION_RUN:
			// test collide wall
			if (mySprite.getX() < myGameScreen.getCamera().getXMin() + 32
					&& direction == DIRECTION_LEFT) {
				direction = DIRECTION_RIGHT;
				setAnimatedSprite();
			}
			if ((mySprite.getX() + mySprite.getWidth()) > myGameScreen
					.getCamera().getXMax() - 32
					&& direction == DIRECTION_RIGHT) {
				direction = DIRECTION_LEFT;
				setAnimatedSprite();
			}

			// Vertical speed is forced to 0 on every running frame.
			if (direction == DIRECTION_LEFT) {
				myBody.setLinearVelocity(-addVBoss, 0);
			} else
				myBody.setLinearVelocity(addVBoss, 0);

			// Each running frame has a 1 in 30 chance to try a UFO launch. Otherwise a second,
			// independent draw jumps with chance 1 in 30, giving 29/30 × 1/30, about 3.2 percent
			// per frame.
			if (rd.nextInt(30) == 1) {
				// UFO
				if (ufoSprite.getX() <= (myGameScreen.getCamera().getXMin() + 32)
						|| (ufoSprite.getX() + ufoSprite.getWidth()) >= myGameScreen
								.getCamera().getXMax() - 32
						|| !ufoSprite.isVisible()) {
					actStt = ACTION_GUN;
					countGun = countGunMax;
					setAnimatedSprite();

					// The UFO leaves from the boss's leading edge, 16 pixels in and 40 below its
					// top, with speed 9 forward and a positive vertical speed of 2. The body is
					// deactivated around setTransform and then reactivated.
					if (direction == DIRECTION_LEFT) {
						ufoSprite.setVisible(true);
						ufoBody.setActive(false);
						ufoBody.setAwake(false);
						ufoBody.setTransform(
								(mySprite.getX() + 16) / PIXEL_TO_METER_RATIO_DEFAULT,
								(mySprite.getY() + 40) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
						ufoBody.setAwake(true);
						ufoBody.setActive(true);
						ufoBody.setLinearVelocity(-addVUfo, 2);
						directionUfo = DIRECTION_LEFT;
					} else {
						ufoSprite.setVisible(true);
						ufoBody.setActive(false);
						ufoBody.setAwake(false);
						ufoBody.setTransform(
								(mySprite.getX() + mySprite.getWidth() - 16) / PIXEL_TO_METER_RATIO_DEFAULT,
								(mySprite.getY() + 40) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
						ufoBody.setAwake(true);
						ufoBody.setActive(true);
						ufoBody.setLinearVelocity(addVUfo, 2);
						directionUfo = DIRECTION_RIGHT;
					}
				}
			} else if (rd.nextInt(30) == 2) {
				actStt = ACTION_JUMP;
				setAnimatedSprite();
				// A negative vertical speed lifts the body; ACTION_JUMP then waits for gravity to
				// bring its vertical speed back to zero.
				myBody.setLinearVelocity(0, -10f);
			}
			break;
		case ACTION_JUMP:
			// Exact float comparison: the jump ends on the first frame the vertical speed reads
			// exactly zero, as when the body rests on ground.
			if (myBody.getLinearVelocity().y == 0) {
				actStt = ACTION_RUN;
				setAnimatedSprite();
			}
			break;
		case ACTION_GUN:
			// Starting from 10, ten calls count down to 0 and the eleventh returns to running, so
			// the gun pose lasts 11 fighting frames.
			if (countGun > 0)
				countGun--;
			else {
				actStt = ACTION_RUN;
				setAnimatedSprite();
			}
			break;
		}
	}

	/**
	 * Applies direction as a horizontal flip to both body and overlay, so the unflipped art faces
	 * left. It then picks the pose: tiles 2 and 3 looped at 100 ms for running, tile 1 for jumping
	 * and tile 0 for firing.
	 */
	private void setAnimatedSprite() {
		if (direction == DIRECTION_RIGHT) {
			mySprite.setFlippedHorizontal(true);
			flashSprite.setFlippedHorizontal(true);
		} else {
			mySprite.setFlippedHorizontal(false);
			flashSprite.setFlippedHorizontal(false);
		}
		switch (actStt) {
		case ACTION_RUN:
			mySprite.animate(ANIMATE_RUN, 2, 3, true);
			break;
		case ACTION_JUMP:
			mySprite.setCurrentTileIndex(1);
			break;
		case ACTION_GUN:
			mySprite.setCurrentTileIndex(0);
			break;
		}
	}

	/**
	 * Tests slot i of each of the six straight-bullet arrays and hides any bullet that struck the
	 * boss or the UFO, then tests the angled F bullets.
	 */
	private void testCollideBullet() {
		for (int i = 0; i < countGunMax; i++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i]
						.setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i]
						.setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i]
						.setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i]
						.setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i]
						.setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
		}
		testBulletF();
		// Alpha is 1 minus health over 100; for example, health 75 gives 0.25, so the overlay
		// grows more opaque as the boss weakens.
		if (health > 0)
			flashSprite.setAlpha(Math.min(1, (1 - (float) health
					/ healthMax)));
		// Death handling runs once, because update stops calling actionFight after isDie is set.
		// The explosion is sized to 100 by 100 and centered on the boss's last position.
		if (health <= 0) {
			isDie = true;
			mySprite.setVisible(false);
			flashSprite.setVisible(false);
			// exp
			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			expSprite.setSize(100, 100);
			expSprite.setPosition(mySprite.getX() + mySprite.getWidth() / 2
					- expSprite.getWidth() / 2, mySprite.getY()
					+ mySprite.getHeight() / 2 - expSprite.getHeight() / 2);
			expSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
		}
	}

	// F weapon bullets: test a point offset along the bullet's angle against boss and UFO
	private void testBulletF() {
		for (int i = 0; i < countGunMax; i++) {
			if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int alpha;
				// Flipped bullets use +45 degrees per tile and unflipped ones -45. For example,
				// tile 2 unflipped gives -90 degrees, cos 0 and sin -1, placing the test point 24
				// pixels above the bullet's center.
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) {
					alpha = 45;
				} else
					alpha = -45;

				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getWidth() / 2;
				// The tile index times plus or minus 45 is an angle in degrees, turned into radians
				// for cos and sin; the test point lies 24 pixels from the bullet centre.
				pX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getHeight() / 2;
				pY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				// Uses the same top-trimmed boss box as the straight bullets, with the horizontal
				// reach a quarter of the width plus 8 pixels, since the test point has no size of
				// its own.
				if (mySprite.isVisible() && !isDie && Math.abs(mySprite.getX()
						+ mySprite.getWidth() / 2 - pX) <= mySprite.getWidth()
						/ 4 + 8
						&& Math.abs(mySprite.getY() + mySprite.getHeight() / 2
								+ 10 - pY) <= mySprite.getHeight() / 2 + 8 - 10) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.setVisible(false);
				}
				// Checked independently of the boss test, with the UFO box widened by 8 pixels on
				// each side.
				if (ufoSprite.isVisible()
						&& Math.abs((ufoSprite.getX() + ufoSprite.getWidth()
								/ 2)
								- pX) <= (ufoSprite.getWidth() / 2 + 8)
						&& Math.abs((ufoSprite.getY() + ufoSprite.getHeight()
								/ 2)
								- pY) <= (ufoSprite.getHeight() / 2 + 8)) {
					// explodeBullet
					expUfoSprite.setVisible(true);
					expUfoSprite.setPosition(
							ufoSprite.getX() - 7f,
							ufoSprite.getY() - 13f);
					expUfoSprite.setCurrentTileIndex(0);
					expUfoSprite.animate(ANIMATED_EXP, 0, 6, true);
					// exp Sound
					myGameScreen.soundExplode.play();
					ufoSprite.setVisible(false);
					ufoBody.setActive(false);
					ufoBody.setAwake(false);
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.setVisible(false);
				}
			}
		}

	}

	/**
	 * Returns true when the bullet hit the boss or the UFO, and leaves hiding the bullet to the
	 * caller. The boss is tested first, so a bullet overlapping both only damages the boss. Its
	 * horizontal reach is a quarter of the sprite width each side of center, which covers the
	 * middle half of the sprite.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		boolean hit = true;
		// An invisible bullet, or a hidden or dead boss, skips straight to the UFO test.
		if (pSprite.isVisible() && !isDie
				&& mySprite.isVisible()
				&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2
						- mySprite.getX() - mySprite.getWidth() / 2) < (mySprite
						.getWidth() / 4 + pSprite.getWidth() / 2)
				&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2
						- mySprite.getY() - mySprite.getHeight() / 2 - 10) < (mySprite
						.getHeight() / 2 - 10 + pSprite.getHeight() / 2)) {
			health--;
			// explodeBullet
			myGameScreen.mainCharacter.explodeBullet(
					pSprite.getX() + pSprite.getWidth() / 2,
					pSprite.getY() + pSprite.getHeight() / 2);
		} else if (ufoSprite.isVisible()
				&& pSprite.isVisible()
				&& Math.abs((pSprite.getX() + pSprite.getWidth() / 2)
						- ufoSprite.getX() - ufoSprite.getWidth() / 2) < (ufoSprite
						.getWidth() / 2 + pSprite.getWidth() / 2)
				&& Math.abs((pSprite.getY() + pSprite.getHeight() / 2)
						- ufoSprite.getY() - ufoSprite.getHeight() / 2) < (ufoSprite
						.getHeight() / 2 + pSprite.getHeight() / 2)) {
			// explodeBullet
			expUfoSprite.setVisible(true);
			expUfoSprite.setPosition(
					ufoSprite.getX() - 7f,
					ufoSprite.getY() - 13f);
			expUfoSprite.setCurrentTileIndex(0);
			expUfoSprite.animate(ANIMATED_EXP, 0, 6, true);
			// exp Sound
			myGameScreen.soundExplode.play();
			ufoSprite.setVisible(false);
			ufoBody.setActive(false);
			ufoBody.setAwake(false);
			myGameScreen.mainCharacter.explodeBullet(
					pSprite.getX() + pSprite.getWidth() / 2,
					pSprite.getY() + pSprite.getHeight() / 2);
		} else
			hit = false;
		return hit;

	}

	/**
	 * Releases the four atlases and drops the sprite references. The object must not be updated
	 * afterwards, because update and its helpers dereference these fields.
	 */
	public void unload() {
		if (myAtlas != null)
			myAtlas.unload();
		if (flashAtlas != null)
			flashAtlas.unload();
		if (ufoAtlas != null)
			ufoAtlas.unload();
		if (doorAtlas != null)
			doorAtlas.unload();
		
		mySprite = null;
		flashSprite = null;
		ufoSprite = null;
		doorSprite = null;
		expSprite = null;
		rd = null;
		expUfoSprite = null;
	}
}
