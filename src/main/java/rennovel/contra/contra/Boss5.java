/*
 * Runs a boss fight in which a craft appears at one of four corners, fires falling physics bullets
 * and launches ufos, then hides again, until player shots bring its health to zero. The
 * constructor loads the textures, create must then build every sprite and physics body, and update
 * must be called once per frame after that. update drives the craft state machine in action, moves
 * bullets and ufos, and tests player shots against the craft and ufos. The craft, bullet and ufo
 * arrays are shared by all of these methods, and the slots are reused by toggling sprite
 * visibility rather than by creating new sprites.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss5 {
	/**
	 * Craft states stepped by action in the cycle hidden, appear, fire, hiding, then hidden again.
	 */
	private static final int STT_HIDDEN = 1;
	private static final int STT_APPEAR = 2;
	private static final int STT_HIDING = 3;
	private static final int STT_FIRE = 4;

	private static final int STT_UFO_MOVE = 1;
	private static final int STT_UFO_EXP = 2;
	private static final int STT_UFO_WAIT = 3;

	/**
	 * Explosion frame times in milliseconds: six 60 ms frames, then 6000 ms on tile 6. update and
	 * updateUfo hide an explosion once it reaches tile 6, so the looping animation is never seen
	 * to restart.
	 */
	private static final long[] ANIMATED_EXP = { 60, 60, 60, 60, 60, 60, 6000 };
	/**
	 * Craft alternates tiles 10 and 11 every 75 ms while in the fire state.
	 */
	private static final long[] ANIMATED_FIRE = { 75, 75 };
	/**
	 * Both counts are measured in update calls, not time: the craft stays hidden for 50 calls and
	 * fires for 100.
	 */
	private static final int countHiddenMax = 50;
	private static final int countFireMax = 100;
	private static final int nBullet = 10;
	private static final int nUfo = 10;

	/**
	 * Pixels a ufo moves per update along one axis.
	 */
	private static final int addXY = 4;

	private int countHidden = 0;
	private int countFire = 0;

	private AnimatedSprite craftSprite;
	private BitmapTextureAtlas craftAtlas;
	private TiledTextureRegion craftRegion;
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[nBullet];
	private AnimatedSprite[] ufoSprite = new AnimatedSprite[nUfo];
	private AnimatedSprite[] expUfoSprite = new AnimatedSprite[nUfo];
	private BitmapTextureAtlas ufoAtlas;
	private TiledTextureRegion ufoRegion;
	private BitmapTextureAtlas bulletAtlas;
	private TiledTextureRegion bulletRegion;
	private Body[] bulletBody = new Body[nBullet];
	/**
	 * Flight direction per ufo slot: true means it starts to the right. The length comes from
	 * nBullet, which equals nUfo at 10.
	 */
	private boolean[] isClockwise = new boolean[nBullet];
	private int[] sttUfo = new int[nUfo];
	private AnimatedSprite expCraftSprite;
	/**
	 * The four craft spawn corners, filled by create.
	 */
	private float[] postX = new float[4];
	private float[] postY = new float[4];
	private float neoLeft = 0;
	private float neoRight = 0;
	/**
	 * Lowest y a ufo descends to before turning back along the floor.
	 */
	private float neoDown = 0;

	private Random rd = new Random();
	/**
	 * Cycles from 0 to 29 across fire calls; values 0 and 15 pick a bullet spawn and a ufo spawn.
	 */
	private int checkUpdate = 0;
	private boolean isDie = false;
	/**
	 * Each craft hit removes one, so 30 hits destroy the craft.
	 */
	public int health = 30;

	private int myStt;
	private GameScreen2D myGameScreen;
	/**
	 * Last ufo slot handed out. It starts at 0, so the first ufo uses slot 1.
	 */
	private int lastUfo = 0;

	/**
	 * Starts hidden with the full countdown, so the first appearance happens 50 updates after
	 * fighting begins.
	 */
	public Boss5(GameScreen2D myGameScreen) {
		this.myGameScreen = myGameScreen;
		this.myStt = STT_HIDDEN;
		countHidden = countHiddenMax;
		onloadResource();
	}

	/**
	 * Each atlas is sized to its image's tile grid. For example, 1308 px across 12 columns gives
	 * 109 px wide craft tiles, and 129 px across 3 columns gives 43 px wide ufos.
	 */
	private void onloadResource() {
		// The base path is static factory state, so the asset names below resolve under "boss/".
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("boss/");

		craftAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 1308, 116, TextureOptions.BILINEAR);
		craftRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(craftAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss5-craft.png", 0, 0, 12, 1);
		craftAtlas.load();

		ufoAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 129, 31, TextureOptions.BILINEAR);
		ufoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(ufoAtlas, myGameScreen.mainGame
						.getAssets(), "boss5-ufo.png", 0, 0, 3, 1);
		ufoAtlas.load();

		bulletAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 30, 30, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletAtlas, myGameScreen.mainGame
						.getAssets(), "boss1-bullet.png", 0, 0, 1, 1);
		bulletAtlas.load();
	}

	public void create2(float pX, float pY) {
	}

	/**
	 * Builds every sprite hidden and attached to the scene, plus one parked physics body per
	 * bullet. It must run before update, which reads all of them.
	 */
	public void create(float pX, float pY) {

		expCraftSprite = new AnimatedSprite(pX, pY,
				myGameScreen.explodeRegion, myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expCraftSprite);
		expCraftSprite.setSize(110, 110);
		expCraftSprite.setVisible(false);

		craftSprite = new AnimatedSprite(pX, pY, craftRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(craftSprite);
		craftSprite.setVisible(false);

		// Corners of a 256 by 192 area whose top-left is (pX, pY), inset so the craft stays
		// inside. With a 109 by 116 craft, the right corners are at pX + 147 and the bottom
		// corners at pY + 76.
		postX[0] = pX;
		postY[0] = pY;

		postX[1] = pX;
		postY[1] = pY + 192 - craftSprite.getHeight();

		postX[2] = pX + 256 - craftSprite.getWidth();
		postY[2] = pY;

		postX[3] = pX + 256 - craftSprite.getWidth();
		postY[3] = pY + 192 - craftSprite.getHeight();

		// With pY = 100, ufos descend until y + 4 would pass 388.
		neoLeft = pX - 32;
		neoRight = pX + 320;
		neoDown = pY + 288;

		for (int i = 0; i < nUfo; i++) {
			expUfoSprite[i] = new AnimatedSprite(pX, pY,
					myGameScreen.explodeRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(expUfoSprite[i]);
			expUfoSprite[i].setVisible(false);

			ufoSprite[i] = new AnimatedSprite(pX, pY, ufoRegion, myGameScreen
					.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(ufoSprite[i]);
			ufoSprite[i].setVisible(false);

			// Every ufo slot is marked waiting at creation.
			sttUfo[i] = STT_UFO_WAIT;
		}

		for (int i = 0; i < nBullet; i++) {
			bulletSprite[i] = new AnimatedSprite(pX, pY, bulletRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);

			// Each bullet uses an 8 by 8 dynamic box with the screen's enemy fixture definition.
			bulletBody[i] = PhysicsFactory.createBoxBody(myGameScreen
					.getPhysicsWorld(), 0, 0, 8, 8, BodyDef.BodyType.DynamicBody,
					GameScreen2D.ENEMY_FIXTURE_DEF);
			// The mask is rewritten on the first fixture so the bullet only collides with the
			// categories in GameScreen2D.MASKBITS_CIRCLE.
			Filter filter = bulletBody[i].getFixtureList().get(0)
					.getFilterData();
			filter.maskBits = GameScreen2D.MASKBITS_CIRCLE;
			bulletBody[i].getFixtureList().get(0).setFilterData(filter);

			// The connector copies body position, but not rotation, onto the sprite. Any exception
			// raised while syncing is dropped so the scene update carries on.
			myGameScreen.getPhysicsWorld().registerPhysicsConnector(
					new PhysicsConnector(bulletSprite[i], bulletBody[i],
							true, false) {
						@Override
						public void onUpdate(float pSecondsElapsed) {
							try {
								super.onUpdate(pSecondsElapsed);
							} catch (Exception Ex) {
							}
						}
					});
			// Bodies stay inactive until fire launches them.
			bulletBody[i].setActive(false);
			bulletBody[i].setAwake(false);
		}
	}

	/**
	 * Per-frame entry point. Bullets and ufos keep moving and colliding after the craft dies; only
	 * action stops.
	 */
	public void update() {

		// Nothing runs until the camera centre reaches the left spawn corner, matching isFighting.
		if (postX[0] > myGameScreen.getCamera().getCenterX())
			return;

		if (!isDie) {
			action();
		}
		updateBullet();
		updateUfo();

		testCollideBullet();

		// Ends the craft explosion on its long last tile.
		if (isDie && expCraftSprite.isVisible()
				&& expCraftSprite.getCurrentTileIndex() == 6) {
			expCraftSprite.setVisible(false);
		}
	}

	/**
	 * Advances the craft state by one step per call. Each branch either consumes one tick and
	 * returns, or switches state.
	 */
	private void action() {
		int ranPost = 0;

		switch (myStt) {

		case STT_HIDDEN:
			// The countdown of 50 runs first, then the craft reappears on the next call.
			if (countHidden > 0) {
				countHidden--;
				return;
			}
			myStt = STT_APPEAR;
			craftSprite.setVisible(true);
			// change location
			ranPost = rd.nextInt(20) % 4;

			craftSprite.setCurrentTileIndex(0);
			// nextInt(20) % 4 gives 0 to 3, with each value hit by 5 of the 20 draws, so every
			// corner is equally likely.
			craftSprite.setPosition(postX[ranPost], postY[ranPost]);
			break;

		case STT_APPEAR:
			// Unfolds one tile per call from 0 to 10, taking 10 calls.
			if (craftSprite.getCurrentTileIndex() < 10) {
				craftSprite.setCurrentTileIndex(craftSprite
						.getCurrentTileIndex() + 1);
				return;
			}
			myStt = STT_FIRE;

			// set animate fire
			craftSprite.animate(ANIMATED_FIRE, 10, 11, true);
			// The fire phase then lasts countFireMax calls to fire.
			countFire = countFireMax;
			break;
		case STT_HIDING:
			// Folds back one tile per call from wherever the fire animation stopped, 10 or 11,
			// down to 0.
			if (craftSprite.getCurrentTileIndex() > 0) {
				craftSprite.setCurrentTileIndex(craftSprite
						.getCurrentTileIndex() - 1);
				return;
			}

			craftSprite.setVisible(false);
			myStt = STT_HIDDEN;
			countHidden = countHiddenMax;
			break;
		case STT_FIRE:
			// fire runs once for each of the 100 fire ticks.
			if (countFire > 0) {
				countFire--;
				fire();

				return;
			}
			myStt = STT_HIDING;
			// Stopping the animation freezes the current tile so that hiding can count it down.
			craftSprite.stopAnimation();
			break;
		}
	}

	/**
	 * checkUpdate is never reset, so spawn moments shift between fire phases. Over 100 calls it
	 * passes 0 and 15 three or four times each, giving that many bullets and ufos.
	 */
	private void fire() {

		checkUpdate = (checkUpdate + 1) % 30;
		int bulletId = 0;
		float craftX = 0;
		float craftY = 0;
		float aX = 0;
		// A velocity of 3 along +y in physics units, the same direction in which updateBullet
		// drops bullets past getYMax.
		float aY = 3;

		switch (checkUpdate) {
		case 0:
			// If all 10 bullets are still visible, no bullet is fired this cycle.
			bulletId = checkBullet();
			if (bulletId < 0)
				return;
			craftX = craftSprite.getX() + craftSprite.getWidth() / 2;
			craftY = craftSprite.getY() + craftSprite.getHeight() / 2;

			bulletSprite[bulletId].setVisible(true);
			// The body is switched off while it is moved, so the teleport to the craft centre
			// starts cleanly from the new point.
			bulletBody[bulletId].setActive(false);
			bulletBody[bulletId].setAwake(false);
			// pixels to physics units
			bulletBody[bulletId].setTransform(craftX / PIXEL_TO_METER_RATIO_DEFAULT, craftY / PIXEL_TO_METER_RATIO_DEFAULT, 0);

			// Pixel coordinates were divided by the pixel-to-meter ratio for setTransform; the
			// body is woken and activated only after it has been placed.
			bulletBody[bulletId].setAwake(true);
			bulletBody[bulletId].setActive(true);
			bulletBody[bulletId].setLinearVelocity(aX, aY);

			break;
		case 15:
			// Ufo slots are handed out in rotation, so a slot whose ufo is still flying is taken
			// back and repositioned at the craft.
			bulletId = checkUfo();
			if (bulletId < 0)
				return;
			craftX = craftSprite.getX() + craftSprite.getWidth() / 2;
			craftY = craftSprite.getY() + craftSprite.getHeight() / 2;

			ufoSprite[bulletId].setVisible(true);
			// Centred horizontally on the craft, with its top edge at the craft centre.
			ufoSprite[bulletId].setPosition(craftX - ufoSprite[bulletId].getWidth()/2, craftY);
			
			// Each direction has a one in two chance.
			if(rd.nextInt(2)==0){
				//start fly left
				isClockwise[bulletId]=false;
			}else{
				//start fly right
				isClockwise[bulletId]=true;
			}

			break;
		}

	}

	/**
	 * Returns the first hidden bullet slot, or -1 when all are in flight.
	 */
	private int checkBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (!bulletSprite[i].isVisible()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Cycles from 1 through 9 and then 0, regardless of visibility.
	 */
	private int checkUfo() {
		lastUfo = (lastUfo + 1) % nUfo;
		return lastUfo;
	}

	/**
	 * First retires ufo explosions that reached tile 6, then moves and tests each visible ufo.
	 */
	private void updateUfo() {
		for (int i = 0; i < nUfo; i++) {
			if (expUfoSprite[i].isVisible()
					&& expUfoSprite[i].getCurrentTileIndex() == 6) {
				expUfoSprite[i].setVisible(false);
			}
		}
		for (int i = 0; i < nUfo; i++) {
			if (!ufoSprite[i].isVisible()) {
				continue;
			}

			// collide with character
			if (Math
					.abs((ufoSprite[i].getX() + ufoSprite[i].getWidth() / 2)
							- myGameScreen.mainCharacter.getCenterX()) < ufoSprite[i]
					.getWidth()
					/ 2
					+ myGameScreen.mainCharacter.getRadiusX()
					&& Math
							.abs((ufoSprite[i].getY()
									+ ufoSprite[i].getHeight() / 2)
									- myGameScreen.mainCharacter.getCenterY()) < ufoSprite[i]
							.getHeight()
							/ 2 + myGameScreen.mainCharacter.getRadiusY()) {
				// Contact does not hide the ufo, so getCollision is called on every update while
				// the two overlap.
				myGameScreen.mainCharacter.getCollision();
			}

			// A right-bound ufo moves right until x + 4 passes the camera's XMax minus 4/3 of its
			// width (about 57 px for a 43 px ufo). It then drops 4 px per call to neoDown, then
			// travels left along the floor until it leaves past XMin.
			if (isClockwise[i]) {
				// fly right
				if (ufoSprite[i]
						.getX() + addXY <= myGameScreen.getCamera().getXMax()
						- ufoSprite[i].getWidth() * 4 / 3) {

					// Once the ufo is below neoDown, the left step applies even inside the
					// horizontal range, which keeps it moving back along the floor.
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(
								ufoSprite[i].getX() + addXY, ufoSprite[i]
										.getY());
					} else {
						ufoSprite[i].setPosition(
								ufoSprite[i].getX() - addXY, ufoSprite[i]
										.getY());
					}

				} else {
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(ufoSprite[i].getX(),
								ufoSprite[i].getY() + addXY);
					} else {
						ufoSprite[i].setPosition(
								ufoSprite[i].getX() - addXY, ufoSprite[i]
										.getY());
					}
				}
				// update auto hide
				if (ufoSprite[i].getX() < myGameScreen.getCamera().getXMin()) {
					ufoSprite[i].setVisible(false);
				}

			} else {
				// fly left
				if (ufoSprite[i]
						.getX() + addXY >= myGameScreen.getCamera().getXMin()
						+ ufoSprite[i].getWidth() / 3) {

					// Mirror of the right-bound path, with the turn made at XMin plus one third of
					// the width and the ufo hidden past XMax.
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(
								ufoSprite[i].getX() - addXY, ufoSprite[i]
										.getY());
					} else {
						ufoSprite[i].setPosition(
								ufoSprite[i].getX() + addXY, ufoSprite[i]
										.getY());
					}

				} else {
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(ufoSprite[i].getX(),
								ufoSprite[i].getY() + addXY);
					} else {
						ufoSprite[i].setPosition(
								ufoSprite[i].getX() + addXY, ufoSprite[i]
										.getY());
					}
				}
				// update auto hide
				if (ufoSprite[i].getX() > myGameScreen.getCamera().getXMax()) {
					ufoSprite[i].setVisible(false);
				}
			}

		}
	}

	/**
	 * Tests bullets against the player and retires those that fall below the camera.
	 */
	private void updateBullet() {
		// update collide character
		for (int i = 0; i < nBullet; i++) {
			// Axis-aligned overlap test between bullet box and the player's half extents, for
			// visible bullets only; hidden ones keep their last position.
			if (bulletSprite[i].isVisible() && Math.abs((bulletSprite[i].getX() + bulletSprite[i]
					.getWidth() / 2)
					- myGameScreen.mainCharacter.getCenterX()) < bulletSprite[i]
					.getWidth()
					/ 2
					+ myGameScreen.mainCharacter.getRadiusX()
					&& Math
							.abs((bulletSprite[i].getY()
									+ bulletSprite[i].getHeight() / 2)
									- myGameScreen.mainCharacter.getCenterY()) < bulletSprite[i]
							.getHeight()
							/ 2 + myGameScreen.mainCharacter.getRadiusY()) {
				// The bullet is not hidden on a hit, so it can report a collision on consecutive
				// updates.
				myGameScreen.mainCharacter.getCollision();
			}

			// Retiring a bullet also parks its body, making its slot available to checkBullet
			// again.
			if (bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
				bulletSprite[i].setVisible(false);
				bulletBody[i].setActive(false);
				bulletBody[i].setAwake(false);
			}
		}
	}

	/**
	 * Each player weapon array is indexed by i up to nBullet, so each array must hold at least
	 * ten sprites.
	 */
	private void testCollideBullet() {
		// A hit from any weapon hides that shot. testBulletSprite has already charged the health
		// loss or exploded the ufo.
		for (int i = 0; i < nBullet; i++) {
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

		// The F weapon is tested separately because its hit point is offset from the sprite
		// centre.
		testBulletF();

		// Health 0 or below triggers death only while the craft is visible, so the explosion
		// starts once. isDie then stops action and all craft hit tests.
		if (health <= 0 && craftSprite.isVisible()) {
			craftSprite.setVisible(false);
			isDie = true;

			expCraftSprite.setVisible(true);
			expCraftSprite.setCurrentTileIndex(0);
			expCraftSprite.setSize(craftSprite.getWidth(), craftSprite
					.getHeight());
			// The explosion takes the craft's size and position before the craft is hidden.
			expCraftSprite.setPosition(craftSprite);
			// set animate explode
			expCraftSprite
					.animate(ANIMATED_EXP, 0, ANIMATED_EXP.length - 1, true);

			myGameScreen.soundExplode.play();
		}
	}

	/**
	 * For each visible F shot, projects a hit point 24 px from the sprite centre and tests it
	 * against the craft and every ufo with an 8 px tolerance.
	 */
	private void testBulletF() {
		float pX = 0, pY = 0;
		// Degrees turned per tile; the sign follows the sprite's horizontal flip.
		int alpha = 45;

		for (int i = 0; i < nBullet; i++) {
			if (!myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				continue;
			}

			// rotation step per tile, sign depends on direction
			if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
					.isFlippedHorizontal())
				alpha = 45;
			else
				alpha = -45;

			// hit point of the fire bullet
			pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
					+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()
					/ 2;
			// The angle is the tile index times alpha. For example, tile 2 unflipped gives -90
			// degrees, so cos is 0 and sin is -1, moving pY by -24 and leaving pX at the centre.
			pX += 1.5 * 16
					* Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getCurrentTileIndex()
							* alpha * Math.PI / 180);
			pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
					+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getHeight()
					/ 2;
			pY += 1.5 * 16
					* Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.getCurrentTileIndex()
							* alpha * Math.PI / 180);

			// The hit point counts when it lies within 8 px plus the craft's half size on both
			// axes, inclusive.
			if (craftSprite.isVisible()
					&& !isDie
					&& (Math.abs(craftSprite.getX() + craftSprite.getWidth()
							/ 2 - pX) <= 8 + craftSprite.getWidth() / 2)
					&& (Math.abs(craftSprite.getY() + craftSprite.getHeight()
							/ 2 - pY) <= 8 + craftSprite.getHeight() / 2)) {
				// update health
				health--;

				myGameScreen.mainCharacter.explodeBullet(pX, pY);
				myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.setVisible(false);
			}

			// The ufo loop runs whether or not the craft test above hit.
			for (int it = 0; it < nUfo; it++) {
				if (ufoSprite[it].isVisible()
						&& Math.abs(ufoSprite[it].getX()
								+ ufoSprite[it].getWidth() / 2 - pX) <= 8
								+ ufoSprite[it].getWidth() / 2
						&& Math.abs(ufoSprite[it].getY()
								+ ufoSprite[it].getHeight() / 2 - pY) <= 8
								+ ufoSprite[it].getHeight() / 2) {
					// The explosion is offset by (-7, -13) from the ufo's top-left and restarted
					// from tile 0.
					expUfoSprite[it].setVisible(true);
					expUfoSprite[it].setPosition(ufoSprite[it].getX() - 7,
							ufoSprite[it].getY() - 13);
					expUfoSprite[it].setCurrentTileIndex(0);
					expUfoSprite[it].animate(ANIMATED_EXP, 0,
							ANIMATED_EXP.length - 1, true);

					myGameScreen.soundExplode.play();

					ufoSprite[it].setVisible(false);

					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.setVisible(false);
				}
			}
		}

	}

	/**
	 * Box overlap test of one player shot: it first tests the craft, then each ufo. It returns
	 * true on the first hit so the caller hides the shot.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (!pSprite.isVisible()) {
			return false;
		}

		// A dead or hidden craft cannot be damaged.
		if (!isDie && craftSprite.isVisible()) {
			if (Math.abs(pSprite.getX() + pSprite.getWidth() / 2
					- craftSprite.getX() - craftSprite.getWidth() / 2) < craftSprite
					.getWidth()
					/ 2 + pSprite.getWidth() / 2
					&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2
							- craftSprite.getY() - craftSprite.getHeight() / 2) < craftSprite
							.getHeight()
							/ 2 + pSprite.getHeight() / 2) {

				// update health
				health--;

				myGameScreen.mainCharacter
						.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,
								pSprite.getY() + pSprite.getHeight() / 2);

				// A craft hit returns at once, so one shot never also destroys a ufo.
				return true;
			}
		}

		// bullet vs ufo
		for (int i = 0; i < nUfo; i++) {
			// The first overlapping ufo explodes and is hidden; later ufos are not tested.
			if (ufoSprite[i].isVisible()
					&& pSprite.isVisible()
					&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2
							- ufoSprite[i].getX() - ufoSprite[i].getWidth()
							/ 2) < ufoSprite[i].getWidth() / 2
							+ pSprite.getWidth() / 2
					&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2
							- ufoSprite[i].getY() - ufoSprite[i].getHeight()
							/ 2) < ufoSprite[i].getHeight() / 2
							+ pSprite.getHeight() / 2) {
				expUfoSprite[i].setVisible(true);
				expUfoSprite[i].setPosition(ufoSprite[i].getX() - 7,
						ufoSprite[i].getY() - 13);
				expUfoSprite[i].setCurrentTileIndex(0);
				expUfoSprite[i].animate(ANIMATED_EXP, 0,
						ANIMATED_EXP.length - 1, true);

				myGameScreen.soundExplode.play();

				ufoSprite[i].setVisible(false);

				myGameScreen.mainCharacter.explodeBullet(pSprite.getX()
						+ pSprite.getWidth() / 2, pSprite.getY()
						+ pSprite.getHeight() / 2);
				return true;
			}
		}
		return false;
	}

	/**
	 * True once the camera centre has reached the left spawn corner, the same condition that lets
	 * update run.
	 */
	public boolean isFighting() {
		return (postX[0] <= myGameScreen.getCamera().getCenterX());
	}

	/**
	 * Frees the three atlases and drops the sprite, body and position references. update must not
	 * be called afterwards, since it reads postX first.
	 */
	public void unload() {
		if (craftAtlas != null) {
			craftAtlas.unload();
		}

		if (ufoAtlas != null) {
			ufoAtlas.unload();
		}

		if (bulletAtlas != null) {
			bulletAtlas.unload();
		}

		craftSprite = null;
		expCraftSprite = null;
		bulletSprite = null;
		ufoSprite = null;
		expUfoSprite = null;
		bulletBody = null;
		isClockwise = null;
		sttUfo = null;
		postX = null;
		postY = null;
		rd = null;
	}
}
