/*
 * A destructible flower part of the Boss8 fight: it draws an animated flower plus a hidden
 * explosion sprite at one spot, and its update, called repeatedly by its owner, checks player
 * bullets and body contact while alive. Each bullet hit costs one of ten health points, and when
 * health reaches zero or less the flower hides, the explosion starts and update then only waits
 * for that animation to end. While alive, each update has a one-in-forty chance to ask the Boss8
 * to spawn a spider at the flower's centre.
 */
package rennovel.contra.contra;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class FlowerBoss {
	//boss8
	private static final long[] ANIMATED_EXP = new long[] {75, 75, 75, 75, 75, 75, 7500};
	private static final long[] ANIMATED_FLOWER = new long[] {200,200,200};
	private int health = 10;
	/**
	 * Set once health is zero or below inside testCollideBullet and never cleared.
	 */
	public boolean isDie;
	private Boss8 myBoss;
	private AnimatedSprite mySprite;
	private AnimatedSprite myExpSprite;
	private Random rd = new Random();
	private GameScreen2D myGameScreen;
	public FlowerBoss(Boss8 pBoss8,float pX,float pY,boolean pIsUp){
		myBoss = pBoss8;
		mySprite = new AnimatedSprite(pX, pY, pBoss8.flowerRegion,pBoss8.myGameScreen.getEngine().getVertexBufferObjectManager());
		pBoss8.myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(ANIMATED_FLOWER,0,2,true);
		// Flowers not facing up are drawn upside down.
		mySprite.setFlippedVertical(!pIsUp);
		// The explosion sprite is made up front at the same position and hidden, so death only has
		// to show and animate it.
		myExpSprite = new AnimatedSprite(pX, pY, pBoss8.myGameScreen.explodeRegion,pBoss8.myGameScreen.getEngine().getVertexBufferObjectManager());
		pBoss8.myGameScreen.getScene().attachChild(myExpSprite);
		myExpSprite.setVisible(false);
		myGameScreen = myBoss.myGameScreen;
	}
	public void update(){
		if(!isDie){
			testCollideBullet();
			testCollideMainCharacter();
			if(rd.nextInt(40) == 1)myBoss.createSpider(getCenterX(), getCenterY());
		}
		else if(myExpSprite.isVisible() && myExpSprite.getCurrentTileIndex() == 6){
			myExpSprite.stopAnimation();
			myExpSprite.setVisible(false);
		}
	}
	/**
	 * Forces health to zero but does not mark the flower dead; the next update's bullet test sees
	 * health <= 0 and runs the death sequence. Contact with the character is still checked here
	 * first.
	 */
	public void destroy(){
		health = 0;
		testCollideMainCharacter();
	}
	/**
	 * Axis-aligned box overlap from centres and half-sizes; e.g. flower centre x 100 with
	 * half-width 20 and character centre x 130 with half-width 15 overlap on x since 30 < 35.
	 */
	private void testCollideMainCharacter(){
		if(Math.abs(getCenterX()-myGameScreen.mainCharacter.getCenterX())<getRadiusX()+myGameScreen.mainCharacter.getRadiusX()
				&&Math.abs(getCenterY()-myGameScreen.mainCharacter.getCenterY())<getRadiusY()+myGameScreen.mainCharacter.getRadiusY())
			myGameScreen.mainCharacter.getCollision();
	}
	private void testCollideBullet(){
		// Each slot is tested for every bullet kind; a hit hides that bullet so it cannot strike
		// again next frame.
		for(int i = 0;i<MainCharacter2D.nBullet;++i){
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
		}
		testBulletF();
		// Checked after all hits of this frame, so several bullets can take health below zero in
		// one frame; the sequence still runs once because isDie stops further tests.
		if(health <= 0){
			isDie = true;
			mySprite.setVisible(false);
			myExpSprite.setVisible(true);
			myExpSprite.setPosition(mySprite);
			myExpSprite.animate(ANIMATED_EXP,0,6,true);
			myGameScreen.soundExplode.play();
		}
	}
	/**
	 * Works out the tip of each visible F bullet from its tile index times plus or minus 45
	 * degrees, at a radius of 24.
	 */
	private void testBulletF(){
		float pX, pY;
		for(int i = 0; i<MainCharacter2D.nBullet; ++i){
			if(mySprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
				int alpha;
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) alpha = 45;
				else alpha = -45;
				pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2;
				pX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*alpha*Math.PI/180)*24;
				pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2;
				pY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*alpha*Math.PI/180)*24;
				// Example: tile index 2 on a flipped bullet gives 2*45 = 90 degrees, so the tip
				// lies 24 px along y from the bullet centre (cos 0, sin 1); the flower's box is
				// widened by 8 px each way for this point.
				if(Math.abs(getCenterX()-pX) <= getRadiusX()+8 && Math.abs(getCenterY()-pY) <= getRadiusY()+8){
					health--;
					myGameScreen.mainCharacter.explodeBullet(pX,pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}
	private boolean testBulletSprite(AnimatedSprite pSprite){
		// Both sprites must be visible, so hidden bullets and a dead flower never register; the
		// hit point handed to explodeBullet is the bullet's centre.
		if(pSprite.isVisible() && mySprite.isVisible() && Math.abs(pSprite.getX()+pSprite.getWidth()/2-getCenterX()) < getRadiusX()+pSprite.getWidth()/2
				&& Math.abs(pSprite.getY()+pSprite.getHeight()/2-getCenterY()) < getRadiusY()+pSprite.getHeight()/2){
			health--;
			myGameScreen.mainCharacter.explodeBullet(pSprite.getX()+pSprite.getWidth()/2,pSprite.getY()+pSprite.getHeight()/2);
			return true;
		}
		else return false;
	}
	
	private float getRadiusX(){
		return mySprite.getWidth()/2;
	}
	
	private float getRadiusY(){
		return mySprite.getHeight()/2;
	}
	
	private float getCenterX(){
		return mySprite.getX() + mySprite.getWidth()/2;
	}
	
	private float getCenterY(){
		return mySprite.getY() + mySprite.getHeight()/2;
	}
}
