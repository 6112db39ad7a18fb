/*
 * Drives one stationary enemy of a side-scrolling shooter. The constructor builds the sprites for
 * one TYPE_ kind, and for some types Box2D bodies, and attaches them to the GameScreen2D scene;
 * create2 then builds the enemy's bullet pool, and update is called once per frame after that.
 * update2 ticks a per-type state machine every eighth frame (every second frame for the tank),
 * moves or simulates the enemy's bullets every frame, and tests the main character's shots against
 * the enemy, lowering health until the explosion runs. Plain bullets are sprites moved by a fixed
 * step per frame and checked against the character by box overlap, while water fort, special fort
 * and boss gun bullets are dynamic physics bodies. The counters timeFight, checkUpdate and
 * countWait are shared by the update methods and set the firing rhythm.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import java.util.Arrays;
import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Enemy2DStatic {

	/**
	 * States of the myStt machine. Each per-type update method reads only the states it uses, and
	 * STT_DIE is set only by testCollideBullet once health reaches zero.
	 */
	private static final int STT_WAITING = 1;
	private static final int STT_DIE = 2;
	private static final int STT_FIGHTING = 3;
	private static final int STT_APPEAR = 4;
	private static final int STT_DISAPPEAR = 5;

	/**
	 * Values for the TYPE constructor argument; they choose sprites, health, ranges and which
	 * update method update2 calls. create2 rewrites TYPE_HIDE_MAN2 to TYPE_HIDE_MAN, so after that
	 * call the two share every code path but keep different indexHide and offsetY values.
	 */
	public static final int TYPE_MINI_FORT = 1;
	public static final int TYPE_BIG_FORT = 2;
	public static final int TYPE_STAND_MAN = 3;
	public static final int TYPE_HIDE_MAN = 4;
	public static final int TYPE_HIDE_MAN2 = 6;
	public static final int TYPE_WATER_FORT = 7;
	public static final int TYPE_LAND_FORT = 8;
	public static final int TYPE_TANK = 9;
	public static final int TYPE_DRAGON = 10;
	public static final int TYPE_DINO = 11;
	public static final int TYPE_SHIELD = 12;
	public static final int TYPE_SPECIAL_FORT = 13;
	public static final int TYPE_BOSS2_PEARL = 14;
	public static final int TYPE_BOSS2_GUN = 15;

	/**
	 * Pixels a bullet moves per update for each unit of its direction. Shooters multiply it by a
	 * direction vector, e.g. the land fort's (-1, 0) gives a step of about -5.55 px in x and 0 in
	 * y.
	 */
	private static final float ADD_XY_BULLET = 5.5466666f;
	private static final float LinearVAdd = 12.0f;

	
	/**
	 * Seven explosion frames. The last is held for 6000 ms, so tile 6 stays on screen long enough
	 * for update2, updatePhysBullet and updateBullet to see it and hide the sprite.
	 */
	private static final long[] ANIMATED_EXP = new long[] { 60, 60, 60, 60, 60, 60, 6000 };
	private static final long[] ANIMATED_FLASH = new long[] { 100, 100 };
	private static final long[] ANIMATED_LAND_FORT = new long[] { 45, 45, 45 };
	private static final long[] ANIMATED_TANK = new long[] { 60, 60 };
	private static final long[] ANIMATED_DRAGON = new long[] { 500, 500 };
	private static final long[] ANIMATED_BALL = new long[] { 100, 100 };
	private static final long[] ANIMATED_PEARL = new long[] { 100, 100, 100 };
	/**
	 * Tile lists the big fort loops through with ANIMATED_FLASH once it opens: FORT_FRAME for the
	 * housing and FORT_GUN for the barrel.
	 */
	private static final int[] FORT_FRAME = new int[] { 2, 4 };
	private static final int[] FORT_GUN = new int[] { 3, 5 };

	/**
	 * Hide man tile at which the sprite counts as fully up (2 or 5, set in create2); it is also
	 * the bound of the random vertical bullet speed in updateHideMan.
	 */
	private int indexHide;
	/**
	 * Vertical offset in pixels from the hide man's top to where its bullet spawns.
	 */
	private int offsetY;

	/**
	 * Detection radius in pixels (320) used by testCharacter, and also the probe distance the
	 * forts use when choosing which way to turn.
	 */
	public int RadiusFort = 10 * 32;
	/**
	 * Side length in pixels of this enemy's bullet sprites. The constructor and create2 set it per
	 * type, and the collision tests use half of it as the bullet's half width.
	 */
	private int SIZE_BULLET_R = 12;
	/**
	 * Hit points. Each player shot that hits lowers it by one, and at zero testCollideBullet
	 * starts the explosion; the tank also reads it to choose how far to drive and when to shoot.
	 */
	public int health;
	/**
	 * This array and the bullet sprite and step arrays below form one pool of nBullet plain
	 * bullets indexed together: the in-use flag, the sprite, and the per-update x and y steps.
	 * checkBullet hands out the first free slot.
	 */
	private boolean[] isUseBullet = new boolean[nBullet];
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[nBullet];
	private float[] addXBullet = new float[nBullet];
	private float[] addYBullet = new float[nBullet];
	private AnimatedSprite explodeSprite;
	private boolean isDie = false;
	/**
	 * Tick counter for the per-type update methods. Each method wraps it at its own period (4, 6,
	 * 8, 12 or 15) and fires only when it is zero.
	 */
	private int timeFight;
	private int myStt = STT_WAITING;
	/**
	 * mySprite is the enemy body and hit target. frame is the opening housing for the forts and
	 * the flash for the boss gun, and stays null for other types.
	 */
	private AnimatedSprite mySprite, frame;
	/**
	 * Distance in pixels from the enemy center to the muzzle of the forts. The land fort and stand
	 * man also use twice its value as an alignment band.
	 */
	private int rGun;
	/**
	 * Frame counter that update2 uses to run the per-type update only when it is zero; it wraps at
	 * 8, or at 2 for the tank. updateBullet also uses it to switch ball tiles every fourth frame.
	 */
	private int checkUpdate = 0;
	private int myType;
	private Random rd = new Random();
	/**
	 * Size of the plain bullet pool. When all bullets are in flight, checkBullet returns -1 and
	 * the shot is skipped.
	 */
	private static final int nBullet = 5;
	/**
	 * Size of the physics bullet pool; every volley launches all three at once.
	 */
	private static final int nPhysBullet = 3;
	private AnimatedSprite[] physBulletSprite = new AnimatedSprite[nPhysBullet];
	private AnimatedSprite[] physBulletExpSprite = new AnimatedSprite[nPhysBullet];
	private Body[] physBulletBody = new Body[nPhysBullet];
	/**
	 * Set once a physics bullet's y velocity turns positive, so that a later non-positive y
	 * velocity in updatePhysBullet is read as a landing rather than the start of the launch.
	 */
	private boolean[] isBulletFall = new boolean[nPhysBullet];
	/**
	 * Per-bullet flag read by the connectors in create2. The constructor sets it true, and the
	 * first connector update clears it.
	 */
	private boolean[] isCollision = new boolean[nPhysBullet];
	private AnimatedSprite[] bulletExpSprite = new AnimatedSprite[nBullet];
	/**
	 * Countdown for the boss gun's wait and firing phases, reset to countWaitMax each time one of
	 * those phases starts.
	 */
	private int countWait = countWaitMax;
	private static final int countWaitMax = 10;
	private GameScreen2D myGameScreen;
	
	//TANK
	private AnimatedSprite gunTank, flashTank;
	//DRAGON
	private AnimatedSprite dragonEggSprite, expDragonEggSprite;
	/**
	 * Kinematic box body for the dragon's egg or, for the shield, for the shield sprite itself.
	 * testCollideBullet turns it off when the enemy dies.
	 */
	private Body dragonEggBody;

	/**
	 * Builds the sprites for the given type at (x, y) and attaches them to the scene. create2 must
	 * be called before the first update, because the bullet pool used by every update path is
	 * created there.
	 */
	public Enemy2DStatic(GameScreen2D myGameScreen, float x, float y, int TYPE) {
		this.myGameScreen = myGameScreen;
		this.myType = TYPE;
		// Marks each physics bullet so that its connector writes the collision filter on its first
		// update.
		Arrays.fill(isCollision, true);
		// Every type gets an explosion sprite, hidden until death; some types resize it below to
		// cover a larger body.
		explodeSprite = new AnimatedSprite(x, y, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(explodeSprite);
		explodeSprite.setVisible(false);

		switch (TYPE) {
		case TYPE_WATER_FORT:
			SIZE_BULLET_R = 20;
			rGun = 32;
			health = 1;
			mySprite = new AnimatedSprite(x, y, myGameScreen.waterFortRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			mySprite.setCurrentTileIndex(0);
			myGameScreen.getScene().attachChild(mySprite);
			break;
		// Mini and big forts use two sprites from one region. frame starts on tile 0 and steps to
		// tile 2 as the fort opens; the gun uses tile 3 and stays hidden until the fort is open.
		case TYPE_MINI_FORT:
			health = 8;
			rGun = 50;
			mySprite = new AnimatedSprite(x, y, myGameScreen.miniFortRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			frame = new AnimatedSprite(x, y, myGameScreen.miniFortRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			frame.setCurrentTileIndex(0);
			mySprite.setCurrentTileIndex(3);
			mySprite.setVisible(false);
			myGameScreen.getScene().attachChild(frame);
			myGameScreen.getScene().attachChild(mySprite);
			break;
		case TYPE_BIG_FORT:
			mySprite = new AnimatedSprite(x, y, myGameScreen.bigFortRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			frame = new AnimatedSprite(x, y, myGameScreen.bigFortRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			frame.setCurrentTileIndex(0);
			mySprite.setCurrentTileIndex(3);
			mySprite.setVisible(false);
			myGameScreen.getScene().attachChild(frame);
			myGameScreen.getScene().attachChild(mySprite);
			health = 8;
			rGun = 32;
			break;
		case TYPE_STAND_MAN:
			rGun = 32;
			health = 1;
			mySprite = new AnimatedSprite(x, y - 5, myGameScreen.standManRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			mySprite.setCurrentTileIndex(2);
			myGameScreen.getScene().attachChild(mySprite);
			break;
		// Both hide man variants share one sprite setup; create2 tells them apart later.
		case TYPE_HIDE_MAN2:
		case TYPE_HIDE_MAN:
			health = 1;
			rGun = 32;
			mySprite = new AnimatedSprite(x, y, myGameScreen.hideManRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setCurrentTileIndex(0);
			break;
		case TYPE_LAND_FORT:
			rGun = 32;
			health = 8;
			RadiusFort = 10 * 32;
			mySprite = new AnimatedSprite(x, y, myGameScreen.landFortRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			break;
		case TYPE_TANK:
			rGun = 32;
			health = 42;
			RadiusFort = 10 * 32;
			explodeSprite.setSize(128, 128);
			
			gunTank = new AnimatedSprite(x, y + 15, myGameScreen.gunTankRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			flashTank = new AnimatedSprite(x, y, myGameScreen.tankRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			// The tank body overrides its per-frame update so that the gun, the damage flash and
			// the explosion follow it as updateTank drives it left.
			mySprite = new AnimatedSprite(x, y, myGameScreen.tankRegion, myGameScreen.getEngine().getVertexBufferObjectManager()){
				@Override
				protected void onManagedUpdate(float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);
					gunTank.setPosition(getX(), getY()+15);
					flashTank.setPosition(getX(), getY());
					explodeSprite.setPosition(getX() + 32, getY());
				}};
			mySprite.animate(ANIMATED_TANK, 0, 1, true);
			// Attach order sets drawing order: the gun is drawn behind the body and the flash in
			// front of it.
			myGameScreen.getScene().attachChild(gunTank);
			myGameScreen.getScene().attachChild(mySprite);
			myGameScreen.getScene().attachChild(flashTank);
			flashTank.setCurrentTileIndex(2);
			// The flash starts fully transparent. testCollideBullet raises its alpha as health
			// drops, and update2 toggles its visibility.
			flashTank.setAlpha(0);
			break;
		case TYPE_DRAGON:
			rGun = 60;
			health = 16;
			RadiusFort = 10 * 32;
			explodeSprite.setSize(256, 256);
			mySprite = new AnimatedSprite(x, y, myGameScreen.dragonRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			
			// The egg sits 32 px left of and 224 px below the dragon's origin, with an explosion
			// sprite placed over it.
			dragonEggSprite = new AnimatedSprite(x - 32, y + 224, myGameScreen.dragonEggRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(dragonEggSprite);
			// A kinematic body is moved only by code, so the egg acts as a fixed physical block
			// until the dragon dies.
			dragonEggBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), dragonEggSprite, BodyDef.BodyType.KinematicBody,
					GameScreen2D.CIRCLE_FIXTURE_DEF2);
			expDragonEggSprite = new AnimatedSprite(x - 32, y + 224, myGameScreen.explodeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(expDragonEggSprite);
			expDragonEggSprite.setSize(100,100);
			expDragonEggSprite.setVisible(false);
			// Only the dragon and dino get a per-ball explosion sprite, because only their balls
			// can be shot down in testBulletSprite and testBulletF.
			for (int i = 0; i < nBullet; i++) {
				bulletExpSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bulletExpSprite[i]);
				bulletExpSprite[i].setVisible(false);
			}
			break;
		case TYPE_DINO:
			rGun = 60;
			health = 16;
			RadiusFort = 10 * 32;
			explodeSprite.setSize(64, 64);
			mySprite = new AnimatedSprite(x, y, myGameScreen.dinosaurRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			for (int i = 0; i < nBullet; i++) {
				bulletExpSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bulletExpSprite[i]);
				bulletExpSprite[i].setVisible(false);
			}
			break;
		case TYPE_SHIELD:
			health = 8;
			mySprite = new AnimatedSprite(x, y, myGameScreen.shieldRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setCurrentTileIndex(0);
			explodeSprite.setSize(128, 128);
			// The shield gets a kinematic box over its sprite, so it blocks physically as well as
			// taking hits.
			dragonEggBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), mySprite, BodyDef.BodyType.KinematicBody,
					GameScreen2D.CIRCLE_FIXTURE_DEF2);
			break;
		case TYPE_SPECIAL_FORT:
			SIZE_BULLET_R = 20;
			rGun = 32;
			health = 12;
			mySprite = new AnimatedSprite(x, y, myGameScreen.specialFortRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setCurrentTileIndex(0);
			break;
		case TYPE_BOSS2_PEARL:
			health = 16;
			mySprite = new AnimatedSprite(x, y, myGameScreen.pearlRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			// The pearl only loops its three tiles. update2 runs no state machine for it, but it
			// still takes hits every frame.
			mySprite.animate(ANIMATED_PEARL, 0, 2, true);
			break;
		case TYPE_BOSS2_GUN:
			SIZE_BULLET_R = 20;
			rGun = 32;
			health = 12;
			// The gun sprite is placed 32 px below the given point, and frame loops a flash above
			// it. updateBossGun steps the gun's tiles from 0 to 2 to raise it and back down to
			// lower it.
			mySprite = new AnimatedSprite(x, y + 32, myGameScreen.gunRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setCurrentTileIndex(0);
			frame = new AnimatedSprite(x, y, myGameScreen.flashGunRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(frame);
			frame.animate(ANIMATED_PEARL, 0, 2, true);
			break;
		}
	}

	/**
	 * Builds the bullet pool that suits the type: spinning balls for dragon and dino, three
	 * physics bodies with explosions for the water fort, special fort and boss gun, and small
	 * round sprites for the rest. It then sets the hide man values. It must run once before
	 * update, because updateBullet and updatePhysBullet index these arrays directly.
	 */
	public void create2() {
		if (myType==TYPE_DRAGON) {
			// Dragon balls are 64 px and dino balls 32 px; this overrides any size the constructor
			// set.
			SIZE_BULLET_R = 64;
			for (int i = 0; i < nBullet; i++) {
				bulletSprite[i] = new AnimatedSprite(100, 100, myGameScreen.dragonBallRegion,
						myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bulletSprite[i]);
				bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
				bulletSprite[i].setVisible(false);
			}
		} else if (myType==TYPE_DINO) {
			SIZE_BULLET_R = 32;
			for (int i = 0; i < nBullet; i++) {
				bulletSprite[i] = new AnimatedSprite(100, 100, myGameScreen.dinoBallRegion,
						myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bulletSprite[i]);
				bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
				bulletSprite[i].setVisible(false);
			}
		} else if (myType==TYPE_WATER_FORT || myType==TYPE_SPECIAL_FORT || myType==TYPE_BOSS2_GUN) {
			// 19 px matches the 19 by 19 box body below, so sprite and body are the same size at
			// launch.
			SIZE_BULLET_R = 19;
			for (int i = 0; i < nPhysBullet; i++) {
				physBulletSprite[i] = new AnimatedSprite(0, 0, myGameScreen.specialBulletRegion,
						myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(physBulletSprite[i]);
				// Each body starts at the origin; the update methods move it with setTransform
				// before each volley.
				physBulletBody[i] = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), 0, 0, 19, 19,
						BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
				physBulletExpSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion,
						myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(physBulletExpSprite[i]);
				physBulletExpSprite[i].setVisible(false);
			}
			// One connector per body copies the body's position and rotation to its sprite on
			// every physics step. On its first step each connector clears isCollision and writes
			// the fixture's filter. The flag is already false when the ternary runs, so the mask
			// written is MASKBITS_CIRCLE. Exceptions thrown during the update are swallowed.
			myGameScreen.getPhysicsWorld().registerPhysicsConnector(
					new PhysicsConnector(physBulletSprite[0], physBulletBody[0], true, true) {
						@Override
						public void onUpdate(float pSecondsElapsed) {
							try {
								super.onUpdate(pSecondsElapsed);
								if (isCollision[0] == true) {
									isCollision[0] = false;
									Filter filter = physBulletBody[0].getFixtureList().get(0)
											.getFilterData();
									filter.maskBits = (isCollision[0] == true ? GameScreen2D.MASKBITS_CIRCLE_1
											: GameScreen2D.MASKBITS_CIRCLE);
									physBulletBody[0].getFixtureList().get(0).setFilterData(filter);
								}
							} catch (Exception e) {
							}
						}
					});
				myGameScreen.getPhysicsWorld().registerPhysicsConnector(
					new PhysicsConnector(physBulletSprite[1], physBulletBody[1], true, true) {
						@Override
						public void onUpdate(float pSecondsElapsed) {
							try {
								super.onUpdate(pSecondsElapsed);
								if (isCollision[1] == true) {
									isCollision[1] = false;
									Filter filter = physBulletBody[1].getFixtureList().get(0)
											.getFilterData();
									filter.maskBits = (isCollision[1] == true ? GameScreen2D.MASKBITS_CIRCLE_1
											: GameScreen2D.MASKBITS_CIRCLE);
									physBulletBody[1].getFixtureList().get(0).setFilterData(filter);
								}
							} catch (Exception e) {
							}
						}
					});
					myGameScreen.getPhysicsWorld().registerPhysicsConnector(
					new PhysicsConnector(physBulletSprite[2], physBulletBody[2], true, true) {
						@Override
						public void onUpdate(float pSecondsElapsed) {
							try {
								super.onUpdate(pSecondsElapsed);
								if (isCollision[2] == true) {
									isCollision[2] = false;
									Filter filter = physBulletBody[2].getFixtureList().get(0)
											.getFilterData();
									filter.maskBits = (isCollision[2] == true ? GameScreen2D.MASKBITS_CIRCLE_1
											: GameScreen2D.MASKBITS_CIRCLE);
									physBulletBody[2].getFixtureList().get(0).setFilterData(filter);
								}
							} catch (Exception e) {
							}
						}
					});									
			// Bodies start inactive and asleep with their sprites hidden, so nothing falls or
			// collides until a volley launches them.
			for (int i = 0; i < nPhysBullet; i++) {
				physBulletSprite[i].setVisible(false);
				physBulletBody[i].setActive(false);
				physBulletBody[i].setAwake(false);
			}
			
		} else {
		// Every other type uses plain bullet sprites of SIZE_BULLET_R, which is 12 px here because
		// only physics-bullet types change the size in the constructor.
		for (int i = 0; i < nBullet; i++) {
			bulletSprite[i] = new AnimatedSprite(100, 100, myGameScreen.bullet_R_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
				bulletSprite[i].setVisible(false);
				bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
			}
		}
		if (myType == TYPE_HIDE_MAN) {
			// Type 4 rises over tiles 0 to 2 and fires from 43 px below its top; type 6 rises over
			// tiles 0 to 5 and fires from 14 px below its top.
			indexHide = 2;
			offsetY = 43;
		} else if (myType == TYPE_HIDE_MAN2) {
			// second hide man variant behaves as a hide man from here on
			indexHide = 5;
			myType = TYPE_HIDE_MAN;
			offsetY = 14;
		}
	}

	/**
	 * Moves each plain bullet in use by its step, tests it against the main character, and frees
	 * it when it leaves the camera. Dragon and dino balls are also spun, animated and sometimes
	 * turned around, and their explosion sprites are hidden once they reach the last tile.
	 */
	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (myType==TYPE_DINO || myType==TYPE_DRAGON) {
				if (bulletExpSprite[i].isVisible() && bulletExpSprite[i].getCurrentTileIndex() == 6)
					bulletExpSprite[i].setVisible(false);
				if (bulletSprite[i].isVisible()) {
					// Each frame a ball turns by 4 to 7 degrees, and its tile switches between 0
					// and 1 every fourth frame (when checkUpdate is 0 or 4).
					bulletSprite[i].setRotation(bulletSprite[i].getRotation() + 4 + rd.nextInt(4));
					if (checkUpdate % 4 == 0)
						bulletSprite[i].setCurrentTileIndex(1 - bulletSprite[i].getCurrentTileIndex());
				}
			}
			if (!isUseBullet[i])
				continue;
			// About once in 50 frames a ball may turn around: each axis then flips with a 1 in 4
			// chance, so the ball drifts along a new diagonal.
			if ((myType==TYPE_DINO || myType==TYPE_DRAGON) && rd.nextInt(50) == 1) {
				if (rd.nextInt(4) == 1)
					addXBullet[i] = -addXBullet[i];
				if (rd.nextInt(4) == 1)
					addYBullet[i] = -addYBullet[i];
			}
			// A bullet hidden elsewhere, such as one shot down by the player, gives back its slot
			// here, though the rest of this pass still runs for it.
			if (!bulletSprite[i].isVisible())
				isUseBullet[i] = false;
			float xBullet = bulletSprite[i].getX();
			float yBullet = bulletSprite[i].getY();
			// Overlap test between the bullet center (top left plus half size) and the character
			// center, compared with the sum of the half widths. With SIZE_BULLET_R 12, a bullet at
			// x 100 has its center at 106 and hits when |106 - cx| < 6 + radiusX. The bullet keeps
			// flying after a hit.
			if ((Math.abs(SIZE_BULLET_R / 2 + xBullet - myGameScreen.mainCharacter.getCenterX()) < SIZE_BULLET_R / 2 + myGameScreen.mainCharacter.getRadiusX())
					&& (Math.abs(SIZE_BULLET_R / 2 + yBullet - myGameScreen.mainCharacter.getCenterY()) < SIZE_BULLET_R / 2 + myGameScreen.mainCharacter.getRadiusY())) {
				myGameScreen.mainCharacter.getCollision();
			}
			// Leaving the camera rectangle on any side ends the bullet.
			if (bulletSprite[i].getX() < myGameScreen.getCamera().getXMin()
					|| bulletSprite[i].getX() > myGameScreen.getCamera().getXMax()
					|| bulletSprite[i].getY() < myGameScreen.getCamera().getYMin()
					|| bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
				bulletSprite[i].setVisible(false);
				isUseBullet[i] = false;
				continue;
			}
			// Advances by the step chosen when the bullet was fired; steps change only for balls,
			// in the random turn above.
			bulletSprite[i].setPosition(addXBullet[i] + xBullet, addYBullet[i] + yBullet);
		}
	}

	/**
	 * Box overlap between this enemy's body (getCenter and getRadius) and the main character; a
	 * hit calls getCollision on the character.
	 */
	private void testCollideMainCharacter() {
		if ((Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < getRadiusX() + myGameScreen.mainCharacter.getRadiusX())
				&& (Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < getRadiusY() + myGameScreen.mainCharacter.getRadiusY())) {
				myGameScreen.mainCharacter.getCollision();
		}
	}
	
	/**
	 * Skips all work, including bullet movement, while the enemy is right of the camera or more
	 * than two camera widths left of its left edge. For example, with the camera spanning x 1000
	 * to 1800 and width 800, it runs only for x between -600 and 1800.
	 */
	public void update() {
		if ((mySprite.getX() > myGameScreen.getCamera().getXMax())
				|| (mySprite.getX() < myGameScreen.getCamera().getXMin() - myGameScreen.getCameraWidth() * 2)) {
			return;
		}
		update2();
	}

	/**
	 * One frame of work. While the enemy is alive, this runs contact tests, the per-type state
	 * machine when checkUpdate is zero, and the player-shot test; once dying, it only waits for
	 * the explosion to reach its last tile. Bullets are updated in every case, so shots already in
	 * flight keep moving after death.
	 */
	private void update2() {
		if (!isDie) {
			if (myStt == STT_DIE) {
				// Tile 6 is the held last frame of ANIMATED_EXP. After it, the enemy is marked
				// done and takes no more turns.
				if (explodeSprite.getCurrentTileIndex() == 6) {
					explodeSprite.setVisible(false);
					isDie = true;
				}
			} else {
				// Stand men always hurt on contact and hide men only while up; other types that
				// test contact do it inside their own update methods.
				if (myType == TYPE_STAND_MAN) testCollideMainCharacter();
				if (myType == TYPE_HIDE_MAN && myStt == STT_FIGHTING) testCollideMainCharacter();
				// Type logic runs only when checkUpdate is zero, once per 8 frames or once per 2
				// for the tank, and this sets the pace of every timeFight cycle. For example, the
				// land fort's cycle of 4 gives one chance to shoot per 32 frames.
				if (checkUpdate == 0) {
					switch (myType) {
					case TYPE_MINI_FORT:
						updateMiniFort();
						break;
					case TYPE_BIG_FORT:
						updateBigFort();
						break;
					case TYPE_STAND_MAN:
						updateStandMan();
						break;
					case TYPE_HIDE_MAN:
						updateHideMan();
						break;
					case TYPE_WATER_FORT:
						updateWaterFort();
						break;
					case TYPE_LAND_FORT:
						updateLandFort();
						break;
					case TYPE_TANK:
						// The tank's damage flash blinks by toggling its visibility on each tank
						// tick.
						flashTank.setVisible(flashTank.isVisible()?false:true);
						updateTank();
						break;
					case TYPE_DRAGON:
						updateDragon();
						break;
					case TYPE_DINO:
						updateDino();
						break;
					case TYPE_SHIELD:
						updateShield();
						break;
					case TYPE_SPECIAL_FORT:
						updateSpecialFort();
						break;
					case TYPE_BOSS2_GUN:
						updateBossGun();
						break;
					}
				}
				if (myType==TYPE_TANK) checkUpdate = (checkUpdate + 1) % 2;
				else checkUpdate = (checkUpdate + 1) % 8;

				// Mini fort, big fort, shield and boss gun take player hits only while in the
				// fighting state; the listed types take hits in any living state.
				if (myStt == STT_FIGHTING || myType==TYPE_HIDE_MAN || myType==TYPE_STAND_MAN || myType==TYPE_WATER_FORT
						|| myType==TYPE_LAND_FORT || myType==TYPE_TANK || myType==TYPE_DRAGON
						|| myType==TYPE_DINO || myType==TYPE_SPECIAL_FORT || myType==TYPE_BOSS2_PEARL)
					testCollideBullet();
			}
		}
		// Dragon and dino balls can still be shot down after death, so the hit test runs whenever
		// at least one ball is visible. A dead enemy fails the body test in testBulletSprite,
		// which leaves only the ball test.
		if (myType==TYPE_DRAGON || myType==TYPE_DINO) {
			boolean test = false;
			for (int i=0;i<nBullet;i++) {
				if (bulletSprite[i].isVisible()) {
					test = true;
					break;
				}
			}
			if (test) testCollideBullet();
		}
		// Physics-bullet types use updatePhysBullet; all others use the plain pool.
		if (myType!=TYPE_WATER_FORT && myType!=TYPE_SPECIAL_FORT && myType!=TYPE_BOSS2_GUN) updateBullet();
		else updatePhysBullet();
	}

	/**
	 * Runs every frame for the three physics bullets. It hides explosions that reach tile 6 and
	 * explodes a visible bullet that overlaps the main character. A bullet that has been seen
	 * falling and then stops moving down shrinks until it vanishes, and its body is then turned
	 * off.
	 */
	private void updatePhysBullet() {
		for (int i = 0; i < nPhysBullet; i++) {
			if (physBulletExpSprite[i].getCurrentTileIndex() == 6)
				physBulletExpSprite[i].setVisible(false);
			if (physBulletSprite[i].isVisible()) {
				float xBullet = physBulletSprite[i].getX();
				float yBullet = physBulletSprite[i].getY();
				// Same box test as updateBullet, with a half size of 9 for the 19 px bullets
				// because of integer division.
				if ((Math.abs(SIZE_BULLET_R / 2 + xBullet - myGameScreen.mainCharacter.getCenterX()) < SIZE_BULLET_R / 2 + myGameScreen.mainCharacter.getRadiusX())
						&& (Math.abs(SIZE_BULLET_R / 2 + yBullet - myGameScreen.mainCharacter.getCenterY()) < SIZE_BULLET_R / 2 + myGameScreen.mainCharacter.getRadiusY())) {
					physBulletExpSprite[i].setVisible(true);
					physBulletExpSprite[i].setPosition(physBulletSprite[i]);
					myGameScreen.mainCharacter.getCollision();
					physBulletSprite[i].setVisible(false);
					physBulletExpSprite[i].setCurrentTileIndex(0);
					physBulletExpSprite[i].animate(ANIMATED_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();
				}
			}
			// Positive y velocity means moving toward larger y, which is down the screen because
			// positions are set from pixel y divided by the pixel-to-meter ratio.
			if (physBulletBody[i].getLinearVelocity().y > 0)
				isBulletFall[i] = true;
			// A fallen bullet whose y velocity is no longer positive has landed, so it is stopped
			// and shrinks 2 px per frame. From 19 px it goes to 17, 15 and so on down to 1 over
			// nine frames; on the next frame the body is turned off and the sprite is hidden and
			// reset to full size for reuse.
			if (physBulletBody[i].getLinearVelocity().y <= 0 && isBulletFall[i] == true) {
				physBulletBody[i].setLinearVelocity(0, 0);
				if (physBulletSprite[i].getWidth() > 2) {
					physBulletSprite[i].setSize(physBulletSprite[i].getWidth() - 2,
							physBulletSprite[i].getWidth() - 2);
				} else {
					physBulletBody[i].setActive(false);
					physBulletBody[i].setAwake(false);
					physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
					physBulletSprite[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * Waiting is the only state. The special fort hurts on contact and animates over a 12-tick
	 * cycle. On tick 0 it throws three physics bullets upward in a fan when the character is in
	 * range, the previous volley is spent, and the character is not spawning.
	 */
	private void updateSpecialFort() {
		switch (myStt) {
		case STT_WAITING:
			testCollideMainCharacter();
			// (timeFight + 2) % 12 / 4 gives tiles 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 0, 0 for ticks 0
			// to 11.
			mySprite.setCurrentTileIndex((timeFight + 2) % 12 / 4);
			if (timeFight == 0) {
				if (testCharacter() && checkPhysBullet() && !myGameScreen.mainCharacter.isCreating()) {
					for (int i = 0; i < 3; i++) {
						// Bullets start 20 px apart, at x offsets 12, 32 and 52 from the sprite's
						// left and 28 px down, converted to meters.
						physBulletBody[i].setTransform((mySprite.getX() + 32 + (i - 1) * 20) / PIXEL_TO_METER_RATIO_DEFAULT,
								(mySprite.getY() + 28) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
						physBulletBody[i].setAwake(true);
						physBulletBody[i].setActive(true);
						physBulletSprite[i].setVisible(true);
						physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
						isBulletFall[i] = false;
					}
					// Negative y is upward. The outer bullets get a sideways speed of 3.108 in
					// either direction and slightly less upward speed than the middle bullet.
					physBulletBody[0].setLinearVelocity(-3.108f, -17.388f);
					physBulletBody[1].setLinearVelocity(0, -18.0f);
					physBulletBody[2].setLinearVelocity(3.108f, -17.388f);
				}
			}
			timeFight = (timeFight + 1) % 12;
			break;
		}
	}

	/**
	 * Cycles WAITING → APPEAR → FIGHTING → DISAPPEAR → WAITING, one step per tick. Waiting counts
	 * countWait from 10 down to 0, appearing steps the gun tile up to 2, and fighting counts 10
	 * down and fires one slow downward volley when the count reaches 5. Disappearing steps the
	 * tile back to 0 and restores the count.
	 */
	private void updateBossGun() {
		switch (myStt) {
		case STT_WAITING:
			if (countWait>0) countWait--;
			else myStt = STT_APPEAR;
			break;
		case STT_FIGHTING:
			if (countWait>0) {
				countWait--;
				if (countWait==5) {
					for (int i = 0; i < 3; i++) {
						physBulletBody[i].setTransform((mySprite.getX() + 32 + (i - 1) * 20) / PIXEL_TO_METER_RATIO_DEFAULT,
								(mySprite.getY() + 28) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
						physBulletBody[i].setAwake(true);
						physBulletBody[i].setActive(true);
						physBulletSprite[i].setVisible(true);
						physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
						isBulletFall[i] = false;
					}
					// Positive y velocities send these bullets downward from the gun, unlike the
					// upward throws of the forts.
					physBulletBody[0].setLinearVelocity(-3.108f, 2.0f);
					physBulletBody[1].setLinearVelocity(0, 2.1f);
					physBulletBody[2].setLinearVelocity(3.108f, 2.0f);
				}
			}
			else myStt = STT_DISAPPEAR;
			break;
		case STT_DISAPPEAR:
			countWait = (countWait+1)%countWaitMax;
			if (mySprite.getCurrentTileIndex() > 0)
				mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
			else {
				myStt = STT_WAITING;
				countWait = countWaitMax;
			}
			break;
		case STT_APPEAR:
			countWait = (countWait+1)%countWaitMax;
			if (mySprite.getCurrentTileIndex() < 2)
				mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
			else {
				myStt = STT_FIGHTING;
				countWait = countWaitMax;
			}
			break;
		}
	}
	
	
	/**
	 * Waiting is the only state. The water fort hurts on contact, and on tick 0 of a 6-tick cycle,
	 * with the character in range and the last volley spent, it shows the firing tile and throws
	 * three physics bullets in a fan. On other ticks it shows tile 0.
	 */
	private void updateWaterFort() {
		switch (myStt) {
		case STT_WAITING:
			testCollideMainCharacter();
			if (timeFight == 0) {
				if (testCharacter() && checkPhysBullet()) {
					mySprite.setCurrentTileIndex(1);
					for (int i = 0; i < 3; i++) {
						physBulletBody[i].setTransform((mySprite.getX() + 32 + (i - 1) * 20) / PIXEL_TO_METER_RATIO_DEFAULT,
								(mySprite.getY() + 2) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
						physBulletBody[i].setAwake(true);
						physBulletBody[i].setActive(true);
						physBulletSprite[i].setVisible(true);
						physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
						isBulletFall[i] = false;
					}
					// (3.108, 11.592) has the same length, 12, as the middle bullet's (0, 12), so
					// the outer bullets leave about 15 degrees either side of straight up.
					physBulletBody[0].setLinearVelocity(-3.108f, -11.592f);
					physBulletBody[1].setLinearVelocity(0, -12.0f);
					physBulletBody[2].setLinearVelocity(3.108f, -11.592f);
				}
			} else
				mySprite.setCurrentTileIndex(0);
			timeFight = (timeFight + 1) % 6;
			break;
		}
	}

	/**
	 * Decides whether a new volley may fire. With no bullet visible it allows one; otherwise only
	 * the first visible bullet in index order is checked. The volley is allowed when that bullet
	 * is near or past the camera's left or right edge (within 16 px) or its bottom edge (within 12
	 * px).
	 */
	private boolean checkPhysBullet() {
		for (int i = 0; i < nPhysBullet; i++) {
			if (physBulletSprite[i].isVisible()) {
				if (physBulletSprite[i].getX() < (myGameScreen.getCamera().getXMin() + 16)
						|| physBulletSprite[i].getX() > (myGameScreen.getCamera().getXMax() - 16)
						|| physBulletSprite[i].getY() > (myGameScreen.getCamera().getYMax() - 12))
					return true;
				return false;
			}
		}
		return true;
	}

	/**
	 * The mini fort waits until the character is in range, then opens its housing over three ticks
	 * and starts fighting. While fighting, every eighth tick the gun turns 30 degrees toward the
	 * character and fires. Losing the character sends it back to opening, which then closes the
	 * housing step by step.
	 */
	private void updateMiniFort() {
		switch (myStt) {
		case STT_WAITING:
			if (testCharacter())
				myStt = STT_APPEAR;
			break;
		case STT_FIGHTING:
			if (timeFight == 0) {
				if (testCharacter()) {
					float rotation = mySprite.getRotation();
					// The gun points along angle 180 - rotation, so rotation 0 points left. Three
					// probe points at RadiusFort along the current angle and at ±30 degrees are
					// compared by squared distance to the character. At rotation 0 the probes lie
					// 320 px left of the center and 320 px out at 210 and 150 degrees, which are
					// 160 px below and above the center.
					float tempY = (float) (getCenterY() - RadiusFort * Math.sin(Math.PI * (180 - rotation) / 180));
					float tempX = (float) (getCenterX() + RadiusFort * Math.cos(Math.PI * (180 - rotation) / 180));
					float d0 = (tempX - myGameScreen.mainCharacter.getCenterX()) * (tempX - myGameScreen.mainCharacter.getCenterX())
							+ (tempY - myGameScreen.mainCharacter.getCenterY()) * (tempY - myGameScreen.mainCharacter.getCenterY());

					tempY = (float) (getCenterY() - RadiusFort * Math.sin(Math.PI * (180 - rotation + 30) / 180));
					tempX = (float) (getCenterX() + RadiusFort * Math.cos(Math.PI * (180 - rotation + 30) / 180));
					float d1 = (tempX - myGameScreen.mainCharacter.getCenterX()) * (tempX - myGameScreen.mainCharacter.getCenterX())
							+ (tempY - myGameScreen.mainCharacter.getCenterY()) * (tempY - myGameScreen.mainCharacter.getCenterY());

					tempY = (float) (getCenterY() - RadiusFort * Math.sin(Math.PI * (180 - rotation - 30) / 180));
					tempX = (float) (getCenterX() + RadiusFort * Math.cos(Math.PI * (180 - rotation - 30) / 180));
					float d2 = (tempX - myGameScreen.mainCharacter.getCenterX()) * (tempX - myGameScreen.mainCharacter.getCenterX())
							+ (tempY - myGameScreen.mainCharacter.getCenterY()) * (tempY - myGameScreen.mainCharacter.getCenterY());
					// If the +30 probe (d1) is nearest, rotation drops by 30 so that the gun's
					// angle becomes that probe's angle; d2 does the reverse. On a tie between d1
					// and d2, the second check runs last and its turn is the one kept.
					if (d1 <= d0 && d1 <= d2) {
						mySprite.setRotation(rotation - 30);
					}
					if (d2 <= d0 && d2 <= d1) {
						mySprite.setRotation(rotation + 30);
					}

					int index = checkBullet();
					if (index >= 0) {
						// The shot direction comes from the rotation read before this tick's turn,
						// so each bullet leaves along the previous aim. The bullet spawns rGun px
						// out from the center, and its step is ADD_XY_BULLET along that direction,
						// with y negated for screen coordinates.
						float checkY = (float) Math.sin(Math.PI * (180 - rotation) / 180);
						float checkX = (float) Math.cos(Math.PI * (180 - rotation) / 180);

						rotation = mySprite.getRotation();
						tempY = getCenterY() - rGun * checkY;
						tempX = getCenterX() + rGun * checkX;
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(tempX - SIZE_BULLET_R / 2, tempY - SIZE_BULLET_R / 2);
						isUseBullet[index] = true;
						addXBullet[index] = ADD_XY_BULLET * checkX;
						addYBullet[index] = -ADD_XY_BULLET * checkY;
					}
				} else {
					// When the character is out of range, the gun hides and the housing starts
					// closing.
					myStt = STT_APPEAR;
					mySprite.setVisible(false);
				}
			}
			timeFight = (timeFight + 1) % 8;
			break;
		// Opens one housing tile per tick until tile 2, then shows the gun at rotation 0 and
		// starts fighting. If the character leaves, it closes one tile per tick and returns to
		// waiting at tile 0.
		case STT_APPEAR:
			if (testCharacter()) {
				if (frame.getCurrentTileIndex() == 2) {
					myStt = STT_FIGHTING;
					timeFight = 0;
					mySprite.setVisible(true);
					mySprite.setRotation(0);
					return;
				}
				frame.setCurrentTileIndex(frame.getCurrentTileIndex() + 1);
			} else {
				if (frame.getCurrentTileIndex() > 0) {
					frame.setCurrentTileIndex(frame.getCurrentTileIndex() - 1);
				} else {
					myStt = STT_WAITING;
				}
			}
			break;
		}
	}

	/**
	 * Works like updateMiniFort but with a 15-tick firing cycle and a limited turn range. Once
	 * open it also loops the flash tiles, and it has no path from fighting back to closed.
	 */
	private void updateBigFort() {
		switch (myStt) {
		case STT_WAITING:
			if (testCharacter())
				myStt = STT_APPEAR;
			break;
		case STT_FIGHTING:
			if (timeFight == 0 && testCharacter()) {
				float rotation = mySprite.getRotation();
				float tempY = (float) (getCenterY() - RadiusFort * Math.sin(Math.PI * (180 - rotation) / 180));
				float tempX = (float) (getCenterX() + RadiusFort * Math.cos(Math.PI * (180 - rotation) / 180));
				float d0 = (tempX - myGameScreen.mainCharacter.getCenterX()) * (tempX - myGameScreen.mainCharacter.getCenterX())
						+ (tempY - myGameScreen.mainCharacter.getCenterY()) * (tempY - myGameScreen.mainCharacter.getCenterY());

				tempY = (float) (getCenterY() - RadiusFort * Math.sin(Math.PI * (180 - rotation + 30) / 180));
				tempX = (float) (getCenterX() + RadiusFort * Math.cos(Math.PI * (180 - rotation + 30) / 180));
				float d1 = (tempX - myGameScreen.mainCharacter.getCenterX()) * (tempX - myGameScreen.mainCharacter.getCenterX())
						+ (tempY - myGameScreen.mainCharacter.getCenterY()) * (tempY - myGameScreen.mainCharacter.getCenterY());

				tempY = (float) (getCenterY() - RadiusFort * Math.sin(Math.PI * (180 - rotation - 30) / 180));
				tempX = (float) (getCenterX() + RadiusFort * Math.cos(Math.PI * (180 - rotation - 30) / 180));
				float d2 = (tempX - myGameScreen.mainCharacter.getCenterX()) * (tempX - myGameScreen.mainCharacter.getCenterX())
						+ (tempY - myGameScreen.mainCharacter.getCenterY()) * (tempY - myGameScreen.mainCharacter.getCenterY());
				// A turn is allowed only if the new angle stays within 90 to 270 degrees, the left
				// half. From rotation -60 the +30 probe angle is 270 and passes, giving rotation
				// -90; from -90 it would be 300 and is refused. Adding 720 keeps the float
				// remainder positive.
				if (d1 <= d0 && d1 <= d2 && (180 - rotation + 30 + 720) % 360 <= 270) {
					mySprite.setRotation(rotation - 30);
				}
				// Mirror limit: from rotation 60 the -30 probe angle is 90 and passes, giving
				// rotation 90; from 90 it would be 60 and is refused.
				if (d2 <= d0 && d2 <= d1 && (180 - rotation - 30 + 720) % 360 >= 90) {
					mySprite.setRotation(rotation + 30);
				}

				int index = checkBullet();
				if (index >= 0) {
					float checkY = (float) Math.sin(Math.PI * (180 - rotation) / 180);
					float checkX = (float) Math.cos(Math.PI * (180 - rotation) / 180);

					rotation = mySprite.getRotation();
					tempY = getCenterY() - rGun * checkY;
					tempX = getCenterX() + rGun * checkX;
					bulletSprite[index].setVisible(true);
					bulletSprite[index].setPosition(tempX - SIZE_BULLET_R / 2, tempY - SIZE_BULLET_R / 2);
					isUseBullet[index] = true;
					addXBullet[index] = ADD_XY_BULLET * checkX;
					addYBullet[index] = -ADD_XY_BULLET * checkY;
				}
			}
			timeFight = (timeFight + 1) % 15;
			break;
		case STT_APPEAR:
			if (testCharacter()) {
				if (frame.getCurrentTileIndex() == 2) {
					myStt = STT_FIGHTING;
					timeFight = 0;
					mySprite.setVisible(true);
					// Each flash animation steps its two listed tiles at 100 ms each for 1000
					// loops.
					mySprite.animate(ANIMATED_FLASH, FORT_GUN, 1000);
					mySprite.setRotation(0);
					frame.animate(ANIMATED_FLASH, FORT_FRAME, 1000);
					return;
				}
				frame.setCurrentTileIndex(frame.getCurrentTileIndex() + 1);
			} else {
				if (frame.getCurrentTileIndex() > 0) {
					frame.setCurrentTileIndex(frame.getCurrentTileIndex() - 1);
				} else {
					myStt = STT_WAITING;
				}
			}
			break;
		}
	}

	/**
	 * Rises when the character is in range and within 64 px vertically, fires left while up, and
	 * sinks back when the character leaves that band.
	 */
	private void updateHideMan() {
		switch (myStt) {
		case STT_WAITING:
			// The band is 2 * 32 = 64 px between the two centers.
			if (testCharacter() && Math.abs(myGameScreen.mainCharacter.getCenterY() - getCenterY()) <= 2 * 32)
				myStt = STT_APPEAR;
			break;
		case STT_FIGHTING:
			testCollideMainCharacter();
			if (timeFight == 0) {
				if (testCharacter() && Math.abs(myGameScreen.mainCharacter.getCenterY() - getCenterY()) <= 2 * 32) {
					int index = checkBullet();
					if (index >= 0) {
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(mySprite.getX() - SIZE_BULLET_R / 2,
								mySprite.getY() + offsetY - SIZE_BULLET_R / 2);
						isUseBullet[index] = true;
						addXBullet[index] = -ADD_XY_BULLET;
						// Bullets always go left. The vertical step is (n + 1) / 1.5 for a random
						// n below indexHide: 0.67 or 1.33 px for type 4, and 0.67 to 3.33 px for
						// type 6. The step is always positive, so the shots drift toward larger y.
						addYBullet[index] = (float) ((rd.nextInt(indexHide) * 1.0 + 1) / 1.5);
					}
				} else
					myStt = STT_APPEAR;
			}
			timeFight = (timeFight + 1) % 8;
			break;
		case STT_APPEAR:
			if (testCharacter() && Math.abs(myGameScreen.mainCharacter.getCenterY() - getCenterY()) <= 2 * 32) {
				// The sprite rises one tile per tick until it reaches tile indexHide, then starts
				// fighting.
				if (mySprite.getCurrentTileIndex() == indexHide) {
					myStt = STT_FIGHTING;
					timeFight = 0;
				} else
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
			} else {
				if (mySprite.getCurrentTileIndex() > 0) {
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
				} else {
					myStt = STT_WAITING;
				}
			}
			break;
		}
	}
	
	/**
	 * Waiting is the only state, and the tank acts on even ticks of an 8-tick cycle. Movement, gun
	 * tile and firing all depend on health, which starts at 42.
	 */
	private void updateTank() {
		switch (myStt) {
		case STT_WAITING:
			testCollideMainCharacter();
			if (timeFight%2 == 0){
				// From health 40 down to 18, the tank drives 2 px left per action until it reaches
				// the camera's center x. From 17 down to 1, it keeps going to the camera's left
				// edge. At 41 and 42 it stands still.
				if (health<=40 && health>17) {
					if (mySprite.getX() > myGameScreen.getCamera().getCenterX()) {
						mySprite.setPosition(mySprite.getX()-2, mySprite.getY());
					}
				} else if (health<=17 && health>0) {
					if (mySprite.getX() > myGameScreen.getCamera().getXMin()) {
						mySprite.setPosition(mySprite.getX()-2, mySprite.getY());
					}
				}
				
				// At health 23 or less, the gun shows its second tile.
				if (health<=23) gunTank.setCurrentTileIndex(1);
				// Firing starts at health 20, once per 8 ticks, which is 16 frames given the
				// tank's 2-frame tick.
				if (timeFight==0 && health<=20 && health>0) {
					float pY = gunTank.getY() + 25;
					float pX = gunTank.getX() + 6;
					// A step of about (-4.63, 3.05) px per frame, down and to the left.
					float vy = 0.55f;
					float vx = -0.835f;
					int index = checkBullet();
					if (index >= 0) {
						if (vx != 0 || vy != 0) {
							bulletSprite[index].setVisible(true);
							bulletSprite[index].setPosition(pX - SIZE_BULLET_R / 2, pY - SIZE_BULLET_R / 2);
							isUseBullet[index] = true;
							addXBullet[index] = ADD_XY_BULLET * vx;
							addYBullet[index] = ADD_XY_BULLET * vy;
						}
					}
				}
			}
			timeFight = (timeFight + 1) % 8;
			break;
		}
	}
		
	/**
	 * Waiting is the only state. The dino hurts on contact, and on tick 0 of 8 with the character
	 * in range it flips its tile and fires a ball diagonally left from its center, heading toward
	 * the camera's vertical center.
	 */
	private void updateDino() {
		switch (myStt) {
		case STT_WAITING:
			testCollideMainCharacter();
			if (timeFight==0 && testCharacter()){
				mySprite.setCurrentTileIndex(1 - mySprite.getCurrentTileIndex());
				float pY = mySprite.getY() + mySprite.getHeight()/2;
				float pX = mySprite.getX() + mySprite.getWidth()/2;
				float vy = 0;
				// 0.3 × 5.55 gives about 1.66 px per frame on each axis. The sign of vy points the
				// ball back toward the middle of the view.
				if (mySprite.getY() > myGameScreen.getCamera().getCenterY()) vy = -0.3f;
				else vy = 0.3f;
				float vx = -0.3f;
				int index = checkBullet();
				if (index >= 0) {
					if (vx != 0 || vy != 0) {
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(pX - SIZE_BULLET_R / 2, pY - SIZE_BULLET_R / 2);
						isUseBullet[index] = true;
						addXBullet[index] = ADD_XY_BULLET * vx;
						addYBullet[index] = ADD_XY_BULLET * vy;
					}
				}
			}
			timeFight = (timeFight + 1) % 8;
			break;
		}
	}

	/**
	 * Like updateDino, but the ball leaves from 32 px right of and 192 px below the dragon's
	 * origin and always heads down-left at about 1.94 px per frame on each axis.
	 */
	private void updateDragon() {
		switch (myStt) {
		case STT_WAITING:
			testCollideMainCharacter();
			if (timeFight==0 && testCharacter()){
				mySprite.setCurrentTileIndex(1 - mySprite.getCurrentTileIndex());
				float pY = mySprite.getY() + 192;
				float pX = mySprite.getX() + 32;
				float vy = 0.35f;
				float vx = -0.35f;
				int index = checkBullet();
				if (index >= 0) {
					if (vx != 0 || vy != 0) {
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(pX - SIZE_BULLET_R / 2, pY - SIZE_BULLET_R / 2);
						isUseBullet[index] = true;
						addXBullet[index] = ADD_XY_BULLET * vx;
						addYBullet[index] = ADD_XY_BULLET * vy;
					}
				}
			}
			timeFight = (timeFight + 1) % 8;
			break;
		}
	}
	
	/**
	 * Opens through tiles 0 to 3 while the character is in range, then stays in the fighting
	 * state, where it only hurts on contact; it never closes again.
	 */
	private void updateShield() {
		switch (myStt) {
		case STT_WAITING:
			if (testCharacter())
				myStt = STT_APPEAR;
			break;
		case STT_FIGHTING:
			testCollideMainCharacter();
			break;
		case STT_APPEAR:
			if (testCharacter()) {
				if (mySprite.getCurrentTileIndex() == 3) {
					myStt = STT_FIGHTING;
					timeFight = 0;
					return;
				}
				mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
			} else {
				if (mySprite.getCurrentTileIndex() > 0) {
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
				} else {
					myStt = STT_WAITING;
				}
			}
			break;
		}
	}
	
	/**
	 * Fires straight left every 4 ticks, but only when the character is in range, to the left of
	 * the fort, and within 2 * rGun = 64 px vertically. Each shot plays tiles 0 to 2 with a loop
	 * count of 2.
	 */
	private void updateLandFort() {
		switch (myStt) {
		case STT_WAITING:
			testCollideMainCharacter();
			if (timeFight == 0 && testCharacter() && Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) <= 2*rGun 
					&& myGameScreen.mainCharacter.getCenterX() < getCenterX()){
				float pY = mySprite.getY() + 16;
				float pX = mySprite.getX() + 4;
				float vy = 0;
				float vx = -1;
				int index = checkBullet();
				if (index >= 0) {
					if (vx != 0 || vy != 0) {
						mySprite.setCurrentTileIndex(0);
						mySprite.animate(ANIMATED_LAND_FORT, 0, 2, 2);
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(pX - SIZE_BULLET_R / 2, pY - SIZE_BULLET_R / 2);
						isUseBullet[index] = true;
						addXBullet[index] = ADD_XY_BULLET * vx;
						addYBullet[index] = ADD_XY_BULLET * vy;
					}
				}
			}
			timeFight = (timeFight + 1) % 4;
			break;
		}
	}
	
	/**
	 * Aims by where the character is. Level with it (within 64 px), it fires sideways from its
	 * muzzle toward the character. When the character is above, it fires straight up if within 64
	 * px horizontally and diagonally up otherwise. When the character is below and outside the
	 * band, both steps stay 0 and no shot fires.
	 */
	private void updateStandMan() {
		switch (myStt) {
		case STT_WAITING:
			testCollideMainCharacter();
			if (timeFight == 0 && testCharacter()){
				float pY = 0;
				float pX = 0;
				float vy = 0;
				float vx = 0;
				if (Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) <= 2*rGun){
					pY = mySprite.getY() + 27;
					vy = 0;
					if (getCenterX() <= myGameScreen.mainCharacter.getCenterX()){
						mySprite.setFlippedHorizontal(false);
						mySprite.setCurrentTileIndex(2);
						pX = mySprite.getX() + mySprite.getWidth();
						vx = 1;	
					} else{
						mySprite.setFlippedHorizontal(true);
						mySprite.setCurrentTileIndex(2);
						pX = mySprite.getX();
						vx = -1;
					}
				} else if (getCenterY() >= myGameScreen.mainCharacter.getCenterY()){
					vy = -1;
					if (Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) <= 2*rGun){
						mySprite.setCurrentTileIndex(0);
						pX = mySprite.getX() + mySprite.getWidth()/2;
						pY = mySprite.getY();
						vx = 0;
					}else if (getCenterX() <= myGameScreen.mainCharacter.getCenterX()){
						mySprite.setFlippedHorizontal(false);
						mySprite.setCurrentTileIndex(1);
						pX = mySprite.getX() + 55;
						pY = mySprite.getY() + 6;
						vx = 1;
					} else{
						mySprite.setFlippedHorizontal(true);
						mySprite.setCurrentTileIndex(1);
						pX = mySprite.getX() + mySprite.getWidth()-55;
						pY = mySprite.getY() + 6;
						vx = -1;
					}
				}
				int index = checkBullet();
				if (index >= 0) {
					// Zero steps occur when the character is below the stand man, and in that case
					// no bullet slot is spent.
					if (vx != 0 || vy != 0) {
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(pX - SIZE_BULLET_R / 2, pY - SIZE_BULLET_R / 2);
						isUseBullet[index] = true;
						addXBullet[index] = ADD_XY_BULLET * vx;
						addYBullet[index] = ADD_XY_BULLET * vy;
					}
				}
			}
			timeFight = (timeFight + 1) % 6;
			break;
		}
	}

	/**
	 * The dragon's center is fixed at 77 px right of and 137 px below its origin rather than at
	 * its sprite middle; every other type uses the sprite middle.
	 */
	private float getCenterX() {
		return myType==TYPE_DRAGON?(mySprite.getX()+17+60):mySprite.getX() + mySprite.getWidth()/2;
	}

	/**
	 * The boss gun's center y is the sprite's top edge. Because getRadiusY returns the full height
	 * for it, its hit box spans one height above and below that edge.
	 */
	private float getCenterY() {
		return myType==TYPE_DRAGON?(mySprite.getY()+47+90):(myType==TYPE_BOSS2_GUN?mySprite.getY():mySprite.getY() + mySprite.getHeight()/2);
	}

	/**
	 * True when the character's center is strictly inside RadiusFort of this enemy's center,
	 * compared by squared distance. For example, 300 px right and 100 px down gives 90000 + 10000
	 * = 100000 < 102400, which is in range.
	 */
	private boolean testCharacter() {
		return ((myGameScreen.mainCharacter.getCenterX() - getCenterX()) * (myGameScreen.mainCharacter.getCenterX() - getCenterX()) + (myGameScreen.mainCharacter.getCenterY()
				- getCenterY()) * (myGameScreen.mainCharacter.getCenterY() - getCenterY()) < RadiusFort * RadiusFort);
	}

	/**
	 * Returns the first free plain-bullet slot, or -1 when all slots are in use.
	 */
	private int checkBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (!isUseBullet[i])
				return i;
		}
		return -1;
	}

	/**
	 * Tests every shot of the main character against this enemy, hides each shot that hits, then
	 * handles the F shots. When health is at or below zero while the body is still shown, it
	 * starts the death: it hides the body and housing, plays the explosion and sound, and turns
	 * off the tank parts or the physical block.
	 */
	private void testCollideBullet() {
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		testBulletF();
		// The visibility check makes the death path run only once, because the body is hidden here
		// and isDie() reports true from then on.
		if (health <= 0 && mySprite.isVisible()) {
			myStt = STT_DIE;
			if (mySprite.isAnimationRunning())
				mySprite.stopAnimation();
			mySprite.setVisible(false);
			if (frame != null)
				frame.setVisible(false);
			explodeSprite.setVisible(true);
			explodeSprite.setCurrentTileIndex(0);
			explodeSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			if (myType==TYPE_TANK) {
				flashTank.setVisible(false);
				gunTank.setVisible(false);
			} else if (myType==TYPE_DRAGON) {
				dragonEggBody.setActive(false);
				dragonEggBody.setAwake(false);
				dragonEggSprite.setVisible(false);
			}	else if (myType==TYPE_SHIELD) {
				dragonEggBody.setActive(false);
				dragonEggBody.setAwake(false);
			}
		}
		// Flash alpha rises as health falls, following 1 - health / 42: 0.5 at health 21 and about
		// 0.98 at health 1.
		if (myType==TYPE_TANK && health>0) flashTank.setAlpha(Math.min(1, 1-health*1.0f/42));
	}

	/**
	 * Handles the F bullets separately. Their hit point is offset 24 px along an angle taken from
	 * the tile index times ±45 degrees.
	 */
	private void testBulletF() {
		// Stops at once when the body is hidden or dying, so a dead enemy neither loses health nor
		// has its balls shot down through this path.
		for (int i = 0; i < MainCharacter2D.nBullet; i++) {
			if (!mySprite.isVisible() || myStt == STT_DIE)
				return;
			if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int alpha;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
					alpha = 45;
				else
					alpha = -45;

				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2;
				// The hit point is 24 px from the shot's center along tile × ±45 degrees. For
				// example, tile 2 when not flipped gives -90 degrees, so cos 0 and sin -1 move the
				// point 24 px up.
				pX += 24 * Math.cos((myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()) * alpha * Math.PI / 180);
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
				pY += 24 * Math.sin((myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()) * alpha * Math.PI / 180);

				// The hit box is the body's radii plus 8 px.
				if (Math.abs(getCenterX() - pX) <= 8 + getRadiusX()
						&& Math.abs(getCenterY() - pY) <= 8 + getRadiusY()) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				} else if (myType==TYPE_DINO || myType==TYPE_DRAGON) {
					// A shot that misses the body can still destroy a visible ball it touches,
					// exploding the ball in place; the same shot may end several overlapping
					// balls.
					for (int kt=0;kt<nBullet;kt++) if (bulletSprite[kt].isVisible() && Math.abs(pX - bulletSprite[kt].getX() - SIZE_BULLET_R/2) < SIZE_BULLET_R/2+8
							&& Math.abs(pY - bulletSprite[kt].getY() - SIZE_BULLET_R/2) < SIZE_BULLET_R/2+8){
						bulletExpSprite[kt].setVisible(true);
						bulletExpSprite[kt].setCurrentTileIndex(0);
						bulletExpSprite[kt].setPosition(bulletSprite[kt]);
						bulletSprite[kt].setVisible(false);
						bulletExpSprite[kt].animate(ANIMATED_EXP, 0, 6, true);
						myGameScreen.soundExplode.play();
						myGameScreen.mainCharacter.explodeBullet(pX, pY);
						myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * Returns true when the given player shot should be removed. That happens when the shot hits
	 * the living, shown body, which loses one health and shows a hit explosion, or, for dragon and
	 * dino, when it touches one of their visible balls, which is destroyed. Overlap is measured
	 * between centers against the summed half sizes.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (pSprite.isVisible() && myStt != STT_DIE && mySprite.isVisible() 
				&& (Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - getCenterX()) < getRadiusX() + pSprite.getWidth() / 2)
				&& (Math.abs(pSprite.getY() + pSprite.getHeight() / 2 - getCenterY()) < getRadiusY() + pSprite.getHeight() / 2)) {
			health--;
			myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,
					pSprite.getY() + pSprite.getHeight() / 2);
		} else {
			if (myType==TYPE_DINO || myType==TYPE_DRAGON) {
				for (int kt=0;kt<nBullet;kt++) if (pSprite.isVisible() && bulletSprite[kt].isVisible() 
						&& Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - bulletSprite[kt].getX()-SIZE_BULLET_R/2) < SIZE_BULLET_R/2+pSprite.getWidth()/2
						&& Math.abs(pSprite.getY() + pSprite.getHeight() / 2 - bulletSprite[kt].getY()-SIZE_BULLET_R/2) < SIZE_BULLET_R/2+pSprite.getHeight()/2){
					bulletExpSprite[kt].setVisible(true);
					bulletExpSprite[kt].setCurrentTileIndex(0);
					bulletExpSprite[kt].setPosition(bulletSprite[kt]);
					bulletSprite[kt].setVisible(false);
					bulletExpSprite[kt].animate(ANIMATED_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();
					myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,
							pSprite.getY() + pSprite.getHeight() / 2);
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Half width of the hit box: 96 for the tank, 48 for the dragon, 32 otherwise.
	 */
	private float getRadiusX() {
		return (myType==TYPE_TANK)?96:((myType==TYPE_DRAGON)?48:32);
	}
	
	/**
	 * Half height of the hit box: 32 for the tank, 60 for the dragon, 76 for the shield, the full
	 * sprite height for the boss gun, and 32 otherwise.
	 */
	private float getRadiusY() {
		return (myType==TYPE_TANK)?32:((myType==TYPE_DRAGON)?60:((myType==TYPE_SHIELD)?76:((myType==TYPE_BOSS2_GUN)?mySprite.getHeight():32)));
	}

	public void unload() {
	}
	
	/**
	 * Kills the enemy at once by zeroing health and running the death check in testCollideBullet,
	 * which also runs the usual player-shot tests.
	 */
	public void destroy() {
		health = 0;
		testCollideBullet();
	}

	/**
	 * Reports the body's visibility rather than the isDie field, so it is true as soon as death
	 * starts, before the explosion ends.
	 */
	public boolean isDie() {
		return (mySprite.isVisible() ? false : true);
	}

}
