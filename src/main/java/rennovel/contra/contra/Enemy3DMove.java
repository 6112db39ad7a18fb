/*
 * Runs one reusable walking enemy for the 3D screen, shown as either a red or a green soldier. The
 * constructor builds and hides both soldier sprites and an explosion sprite once. create() then
 * picks one soldier, places it beside the camera centre and sets its direction. update() is called
 * each frame to move the soldier, fire, test the player's bullets against it and retire the
 * explosion. Each create() resets health, direction and firing state, so one object can spawn
 * again after its soldier leaves or dies.
 */
package rennovel.contra.contra;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class Enemy3DMove {
	
	private static final int addX = 4;
	
	/**
	 * Length of the random fire cycle: a green soldier with no firing position shoots when
	 * countFire reaches 15 within 0..29.
	 */
	private static final int countFireMax = 30;
	private int countFire = 0;
	private Random rd = new Random();
	
	private AnimatedSprite redSprite;
	private AnimatedSprite greenSprite;
	private AnimatedSprite expSprite;
	/**
	 * Points at redSprite or greenSprite; all movement, hit boxes and hit tests use it.
	 */
	private AnimatedSprite mySprite;
	private boolean isRed;
	
	private boolean isLeft;
	private float addCurX;
	private int health;
	
	private int checkUpdate = 0;
		
	private boolean isFired;
	
	private static final int countDelayMax = 5;
	private int countDelay = 0;
	private float xFire;
	
	/**
	 * Frame times for explosion tiles 0 to 6. The long last frame keeps tile 6 on screen until
	 * update() sees it and hides the sprite, so the looping animation is never seen restarting.
	 */
	private static final long ANIMATED_EXP[] = {75,75,75,75,75,75,7500};    //nổ
	private GameScreen3D myGameScreen;
	
	public Enemy3DMove(GameScreen3D myGameScreen) {
		this.myGameScreen = myGameScreen;
		redSprite = new AnimatedSprite(0, 0, myGameScreen.enemyRedRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(redSprite);
		redSprite.setVisible(false);
		
		greenSprite = new AnimatedSprite(0, 0, myGameScreen.enemyGreenRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(greenSprite);
		greenSprite.setVisible(false);
		
		expSprite= new AnimatedSprite(0, 0, myGameScreen.expRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		
		mySprite = greenSprite;
	}
	
	/**
	 * Health 1 means a single hit kills. Positions are measured from camera centre X minus 64.
	 * With a left spawn and xFire 200, the centre starts at offset 100 and gains 4 px a frame,
	 * reaching 200 after 25 frames. A right spawn starts at offset 300 and loses 4 px a frame.
	 * With xFire 0, the centre starts 64 px to the left or right of the camera centre.
	 */
	public void create(boolean isLeft,float pXFire, boolean isRed) {
		health = 1;
		this.isLeft = isLeft;
		this.isRed = isRed;
		xFire = pXFire;
		if(isRed) {
			mySprite = redSprite;
		}else {
			mySprite = greenSprite;
		}
		mySprite.setVisible(true);
		if(isLeft) {
			mySprite.setFlippedHorizontal(true);
			
			if(xFire != 0) {
				mySprite.setPosition(myGameScreen.getCamera().getCenterX() - mySprite.getWidth() / 2 - 64 + xFire - 100, myGameScreen.getCamera().getCenterY() - mySprite.getHeight());
			} else {
				mySprite.setPosition(myGameScreen.getCamera().getCenterX() - 64 - mySprite.getWidth() / 2, myGameScreen.getCamera().getCenterY() - mySprite.getHeight());
			}
			addCurX = addX;
		}else {
			mySprite.setFlippedHorizontal(false);
			
			if(xFire != 0) {
				mySprite.setPosition(myGameScreen.getCamera().getCenterX() - mySprite.getWidth() / 2 - 64 + xFire + 100, myGameScreen.getCamera().getCenterY() - mySprite.getHeight());
			} else {
				mySprite.setPosition(myGameScreen.getCamera().getCenterX() + 64 - mySprite.getWidth() / 2, myGameScreen.getCamera().getCenterY() - mySprite.getHeight());
			}
			addCurX = -addX;
		}
		countDelay = 0;
		isFired = false;
		mySprite.setCurrentTileIndex(0);
	}
	
	/**
	 * The explosion check runs even when the soldier is hidden, so an explosion can finish after
	 * the soldier is gone.
	 */
	public void update() {
		if(mySprite.isVisible()) {
			update2();
			testCollideBullet();
		}
		if(expSprite.isVisible() && expSprite.getCurrentTileIndex() == 6) {
			expSprite.setVisible(false);
		}
	}
	
	/**
	 * A green soldier with a positive xFire walks to that point, fires once, waits countDelayMax
	 * frames, then walks on. Other green soldiers fire at random, and red ones run at twice the
	 * speed. Any soldier is hidden once its centre passes 64 px beyond the camera centre on the
	 * far side.
	 */
	public void update2() {
		if(mySprite == greenSprite) {
			if(xFire > 0) {
				// walk until reaching the firing position, shoot once, pause, then walk on
				if(mySprite.getX() + mySprite.getWidth() / 2 - (myGameScreen.getCamera().getCenterX() - 64) != xFire) {
					// Cycles the walking tiles: 2 gives 3, 3 gives 4, 4 gives 2, and the firing
					// tile 5 gives 3.
					mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex() + 2) % 3 + 2);
					mySprite.setPosition(mySprite.getX() + addCurX, mySprite.getY());
				} else {
					// The soldier walks on only after it has fired and the delay has run out; its
					// first step moves it off the firing point, so this branch is not entered
					// again.
					if(isFired && countDelay == countDelayMax) {
						mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex() + 2) % 3 + 2);
						mySprite.setPosition(mySprite.getX() + addCurX, mySprite.getY());
					} else {
						// countDelay 0 means no shot yet at this spot, so exactly one bullet is
						// made here.
						if(countDelay == 0) {
							isFired = true;
							mySprite.setCurrentTileIndex(5);
	
							myGameScreen.createWeapon(mySprite.getX() + mySprite.getWidth() / 2, 
									mySprite.getY() + 8,
									Weapon3D.TYPE_BULLET);
							countDelay = 1;
						} else if(countDelay < countDelayMax) {
							countDelay++;
						}
					}
				}
			} else {
				mySprite.setPosition(mySprite.getX() + addCurX, mySprite.getY());
				// countFire steps by 1 or 2 each frame, so some cycles skip 15 and the fire rate
				// varies.
				countFire = (countFire + 1 + rd.nextInt(2)) % countFireMax;
				if(countFire == 15) {
					mySprite.setCurrentTileIndex(5);
					// Every 15 shows the firing pose, but a bullet is made only while the
					// soldier's centre is within 64 px of the camera centre.
					if(Math.abs(mySprite.getX() + mySprite.getWidth()/2 - myGameScreen.getCamera().getCenterX()) < 64) {
						myGameScreen.createWeapon(mySprite.getX() + mySprite.getWidth() / 2, mySprite.getY() + 8,
								Weapon3D.TYPE_BULLET);
					}
				} else {
					mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex() + 2) % 3 + 2);
				}
			}
		} else {
			mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex() + 1) % 2);
			mySprite.setPosition(mySprite.getX() + (addCurX*2), mySprite.getY());
		}

		if(isLeft) {
			if(mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen.getCamera().getCenterX() + 64) {
				mySprite.setVisible(false);
			}
		} else {
			if(mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen.getCamera().getCenterX() - 64) {
				mySprite.setVisible(false);
			}
		}
	}
	
	/**
	 * Tests each slot of every player bullet array, but only where the matching curH value is at
	 * least 961.5, and hides any bullet that hits. After the F bullets are tested, health at or
	 * below zero replaces the soldier with the explosion at its position.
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
			mySprite.setVisible(false);
			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			expSprite.setPosition(mySprite);
			expSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();;
		}
	}
	
	/**
	 * Uses the same explosion path as a kill, for removing a visible soldier without a hit; it
	 * does nothing if the soldier is already hidden.
	 */
	public void destroy() {
		if(mySprite.isVisible()) {
			mySprite.stopAnimation();
			mySprite.setVisible(false);
			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			expSprite.setPosition(mySprite);
			expSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();;
		}
	}
	
	/**
	 * Example: a bullet on tile 2 that is not flipped gives -90 degrees, so the probe point sits
	 * at the bullet centre offset by (0, -24). It hits if it falls within the hit box widened by 8
	 * px on each axis.
	 */
	private void testBulletF() {
		for(int i=0; i<MainCharacter3D.nBullet; i++) {
			if(mySprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible() && myGameScreen.mainCharacter.curH1[i] >= 961.5F) {
				int alpha;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) {
					alpha = 45;
				} else {
					alpha = -45;
				}
				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2;
				// Tile index times ±45 is the angle in degrees. The probe point sits 24 px from the
				// bullet center.
				pX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
				pY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * alpha * Math.PI / 180) * 24;
				
				if (Math.abs(getCenterX() - pX) <= getRadiusX() + 8
						&& Math.abs(getCenterY() - pY) <= getRadiusY() + 8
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
	 * health and starts a bullet explosion at the bullet centre; the caller hides the bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if(pSprite.isVisible() && mySprite.isVisible() &&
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
	 * A third of the width, so the box is narrower than the sprite: 16 px for a 48 px wide sprite.
	 */
	private float getRadiusX() {
		return mySprite.getWidth() / 3;
	}
	
	private float getRadiusY() {
		return mySprite.getHeight() / 2-2;
	}
}
