/*
 * Runs one fixed enemy for the 3D screen; its type is fixed at construction as door, gun, pearl,
 * mini pearl or roller maker. update() is called each frame and steps a small state machine. Guns
 * and mini pearls wait and then play an opening animation, while the other types start fighting at
 * once. While fighting, guns fire at random, the roller maker emits rollers on a fixed cycle, and
 * guns and both pearl types test the player's bullets until their health runs out. reset()
 * restores a type's starting state, and isFinishLayer() reports whether this enemy still holds up
 * its layer.
 */
package rennovel.contra.contra;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class Enemy3DStatic {
	private static final int STT_WAITING = 1;
	private static final int STT_APPEAR = 2;
	private static final int STT_FIGHTING = 3;
	/**
	 * The starting state; the constructor moves door, pearl and roller maker types straight to
	 * fighting.
	 */
	private int myStt = STT_WAITING;
	
	private static final long ANIMATED_FIGHT[] = {100,100,100};
	private static final long ANIMATED_PEARL[] = {100,100,100};	//quả cầu
	private static final long ANIMATED_EXP[] = {75,75,75,75,75,75,7500};    //nổ
	
	private AnimatedSprite mySprite;
	private AnimatedSprite expSprite;

	public static final int TYPE_PEARL = 1;
	public static final int TYPE_MINI_PEARL = 2;
	public static final int TYPE_GUN = 3;
	public static final int TYPE_DOOR = 4;
	public static final int TYPE_ROLLERCREATE = 5;
	
	private int myType;
	/**
	 * Frames to wait before appearing; the mini pearl sets 100 in its constructor.
	 */
	private int countWaitMax = 50;
	private boolean isDie = false;
	private int health;
	
	private static final int countFireMax = 75;
	private int countFire;
	private Random rd = new Random();
	private GameScreen3D myGameScreen;
	
	/**
	 * Builds the sprite for the type at (pX, pY) and an explosion sprite sized to match it. Door
	 * explosions are 72 by 72, and the roller maker's explosion keeps its own size. Door and
	 * roller maker leave health at 0, which has no effect because neither runs hit tests. The
	 * explosion is attached after the enemy sprite, so AndEngine draws it on top.
	 */
	public Enemy3DStatic(GameScreen3D myGameSceen, float pX, float pY, int myType) {
		this.myType = myType;
		myGameScreen = myGameSceen;
		
		expSprite = new AnimatedSprite(pX, pY, myGameSceen.expRegion, myGameSceen.getEngine().getVertexBufferObjectManager());
		expSprite.setVisible(false);
		switch(myType) {
		case TYPE_DOOR:
			myStt = STT_FIGHTING;
			mySprite = new AnimatedSprite(pX, pY, myGameSceen.doorRegion, myGameSceen.getEngine().getVertexBufferObjectManager());
			myGameSceen.getScene().attachChild(mySprite);
			
			expSprite.setSize(72, 72);
			break;
		case TYPE_GUN:
			countWaitMax = 50;
			health = 16;
			mySprite = new AnimatedSprite(pX, pY, myGameSceen.gunRegion, myGameSceen.getEngine().getVertexBufferObjectManager());
			myGameSceen.getScene().attachChild(mySprite);
			
			expSprite.setSize(mySprite.getWidth(), mySprite.getHeight());
			break;
		case TYPE_MINI_PEARL:
			countWaitMax = 100;
			countWait = countWaitMax;
			health = 16;
			mySprite = new AnimatedSprite(pX, pY, myGameSceen.miniPearlRegion, myGameSceen.getEngine().getVertexBufferObjectManager());
			myGameSceen.getScene().attachChild(mySprite);
			
			expSprite.setSize(mySprite.getWidth(), mySprite.getHeight());
			break;
		case TYPE_PEARL:
			myStt = STT_FIGHTING;
			health = 24;
			mySprite = new AnimatedSprite(pX, pY, myGameSceen.pearlRegion, myGameSceen.getEngine().getVertexBufferObjectManager());
			myGameSceen.getScene().attachChild(mySprite);
			mySprite.animate(ANIMATED_PEARL, 0, 2, true);
			
			expSprite.setSize(mySprite.getWidth(), mySprite.getHeight());
			break;
		case TYPE_ROLLERCREATE:
			myStt = STT_FIGHTING;
			mySprite = new AnimatedSprite(pX, pY, myGameSceen.createRollerRegion, myGameSceen.getEngine().getVertexBufferObjectManager());
			myGameSceen.getScene().attachChild(mySprite);
			
			break;
		}
		myGameSceen.getScene().attachChild(expSprite);
	}
	
	/**
	 * Brings the enemy back: visible, tile 0, health restored to its type's value and the wait
	 * restarted. The explosion sprite and countFire are not reset.
	 */
	public void reset() {
		isDie = false;
		mySprite.setVisible(true);
		mySprite.setCurrentTileIndex(0);
		countWait = countWaitMax;
		myStt = STT_WAITING;
		switch(myType) {
		case TYPE_DOOR:
			myStt = STT_FIGHTING;
			break;
		case TYPE_GUN:
			health = 16;
			break;
		case TYPE_MINI_PEARL:
			health = 16;
			break;
		case TYPE_PEARL:
			myStt = STT_FIGHTING;
			health = 24;
			mySprite.animate(ANIMATED_PEARL, 0, 2, true);
			break;
		case TYPE_ROLLERCREATE:
			myStt = STT_FIGHTING;
			break;
		}
	}
	
	public void turnOff() {
		mySprite.setVisible(false);
	}
	
	/**
	 * This is initialised from countWaitMax's default of 50, before the constructor runs; the
	 * mini pearl's constructor sets its own 100.
	 */
	private int countWait = countWaitMax;
	
	/**
	 * Waiting counts countWait down to 0 and switches state on the following frame. Appearing
	 * shows tiles 0 to 3 in turn, then loops tiles 3 to 5 as the fighting animation.
	 */
	public void update() {
		switch(myStt) {
		case STT_WAITING:
			if(countWait > 0) {
				countWait--;
			} else {
				myStt = STT_APPEAR;
			}
			break;
		case STT_APPEAR:
			// countFire toggles between 0 and 1, so from 0, tile 1 shows on the second frame, tile
			// 3 on the sixth, and fighting starts on the eighth.
			countFire = (countFire+1)%2;
			if(countFire%2 == 0) {
				if(mySprite.getCurrentTileIndex() < 3) {
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
				} else {
					myStt = STT_FIGHTING;
					mySprite.animate(ANIMATED_FIGHT, 3, 5, true);
				}
			}
			break;
		case STT_FIGHTING:
			updateFighting();
			break;
		}
	}
	
	/**
	 * The door does nothing here. A dead gun or pearl hides its explosion once it reaches tile 6,
	 * whose 7500 ms frame holds it there until this check runs.
	 */
	private void updateFighting() {
		switch(myType) {
		case TYPE_DOOR:
			break;
		case TYPE_GUN:
			if(!isDie && mySprite.isVisible()) {
				// countFire gains 1 to 3 each frame modulo 75, so the shot at 37 is skipped in
				// some cycles.
				countFire = (countFire+1+rd.nextInt(3))%countFireMax;
				if(countFire == countFireMax/2) {
					myGameScreen.createWeapon(getCenterX(),
							getCenterY(),
							Weapon3D.TYPE_BULLET);
				}
				
				testCollideBullet();
			} else if(expSprite.isVisible() && expSprite.getCurrentTileIndex() == 6) {
				expSprite.setVisible(false);
			}
			break;
		case TYPE_MINI_PEARL:
		case TYPE_PEARL:
			if(!isDie && mySprite.isVisible()) {
				testCollideBullet();
			} else if(expSprite.isVisible() && expSprite.getCurrentTileIndex() == 6) {
				expSprite.setVisible(false);
			}
			break;
		case TYPE_ROLLERCREATE:
			if(mySprite.isVisible()) {
				// After the first 99 frames, a roller is requested once every 160 frames, at
				// position (0, 0).
				countFire = (countFire+1)%160;
				if(countFire == 99) {
					myGameScreen.createWeapon(0,
							0,
							Weapon3D.TYPE_ROLLER);
				}
			}
			break;
		}
	}
	
	/**
	 * Tests each slot of every player bullet array, but only where the matching curH value is at
	 * least 961.5, and hides any bullet that hits. On death, the sprite stays visible on tile 3
	 * for a pearl and tile 6 otherwise, and isDie blocks further hits and shots.
	 */
	private void testCollideBullet() {
		for(int i=0; i<MainCharacter3D.nBullet; i++) {
			if(myGameScreen.mainCharacter.curH1[i] >= 961.5F) {
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
                }
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
				}
			}
			if(myGameScreen.mainCharacter.curH2[i] >= 961.5F) {
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
                }
			}
			if(myGameScreen.mainCharacter.curH3[i] >= 961.5F) {
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
                }
			}
			if(myGameScreen.mainCharacter.curH4[i] >= 961.5F) {
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
                }
			}
			if(myGameScreen.mainCharacter.curH5[i] >= 961.5F) {
				if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
                }
			}
		}
		testBulletF();
		
		if(health <= 0 && mySprite.isVisible()) {
			mySprite.stopAnimation();
			if(myType == TYPE_PEARL) {
				mySprite.setCurrentTileIndex(3);
			} else {
				mySprite.setCurrentTileIndex(6);
			}
			expSprite.setVisible(true);
			expSprite.setPosition(mySprite);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			isDie = true;
		}
	}
	
	/**
	 * Each F bullet is tested at a probe point 24 px from its centre. Example: a flipped bullet on
	 * tile 1 gives 45 degrees, which offsets the point by about (17, 17). It hits if it falls
	 * within the hit box widened by 8 px on each axis.
	 */
	private void testBulletF() {
		for(int i=0; i<MainCharacter3D.nBullet; i++) {
			if(mySprite.isVisible() && !isDie && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible() && myGameScreen.mainCharacter.curH1[i] >= 961.5F) {
				int alpha;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) {
					alpha = 45;
				} else {
					alpha = -45;
				}
				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2;
				// The tile index times ±45 is the angle in degrees. The probe point lies 24 px
				// from the bullet center.
				pX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
				pY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				
				if (Math.abs(getCenterX() - pX) <= getRadiusX() + 8
						&&
                        Math.abs(getCenterY() - pY) <= getRadiusY() + 8
                    ) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * A hit needs the centres to be closer than the summed half sizes on both axes. It costs one
	 * health, so a gun or mini pearl takes 16 hits and a pearl 24, and it starts a bullet
	 * explosion at the bullet centre.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if(pSprite.isVisible() && !isDie && mySprite.isVisible() &&
				Math.abs(pSprite.getX() + pSprite.getWidth() / 2 - getCenterX()) < getRadiusX() + pSprite.getWidth() / 2
                &&
                Math.abs(pSprite.getY() + pSprite.getHeight() /2 - getCenterY()) < getRadiusY() + pSprite.getHeight() / 2
                ) {
			health--;
			myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2, pSprite.getY() + pSprite.getHeight() / 2);
			return true;
		}
		return false;
	}
	
	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}
	
	private float getCenterY() {
		return mySprite.getY() + mySprite.getHeight() / 2;
	}
	
	/**
	 * Half the width less 2 px, so 30 for a 64 px wide sprite.
	 */
	private float getRadiusX() {
		return mySprite.getWidth() / 2-2;
	}
	
	private float getRadiusY() {
		return mySprite.getHeight() / 2-2;
	}
	
	/**
	 * Returns true for every type except the pearl and mini pearl, which return true only once
	 * dead.
	 */
	public boolean isFinishLayer() {
		if(myType == TYPE_MINI_PEARL || myType == TYPE_PEARL) {
			if(isDie) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
}
