/*
 * Runs a two-stage boss fight: three static pearl enemies must all die before two heads appear,
 * each drawn as a red and a blue sprite that slide apart and back together. update drives
 * everything once per frame. It updates the pearls and gun, then hands over to updateHead, which
 * moves the heads, fires from a ten-slot bullet pool and checks the player's shots through
 * testCollideBullet, testBulletSprite and testBulletF. Heads lose health only while paused with
 * red and blue overlapping, that is while tDelay is above zero. The constructor loads textures;
 * create and then create2 must both run before update, and unload releases the atlases and drops
 * the sprites.
 */
package rennovel.contra.contra;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss4 {
	
	/**
	 * myStt starts at STT_PEARL and switches once to STT_HEAD in update; nothing switches it back.
	 */
	private final static int STT_PEARL = 1;
	private final static int STT_HEAD = 2;
	/**
	 * Filled in create; update calls all three every frame and checks isDie on each.
	 */
	private Enemy2DStatic[] pearl = new Enemy2DStatic[3];
	private Enemy2DStatic gun;
	private static final int countWaitMax = 50;
	private int countWait;
	
	private BitmapTextureAtlas myAtlas;
	private TiledTextureRegion myRegion;
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;
	private AnimatedSprite myRedSprite1;
	private AnimatedSprite myBlueSprite1;
	private AnimatedSprite myRedSprite2;
	private AnimatedSprite myBlueSprite2;
	
	private float x01;
	private float y0;
	private float x02;
	/**
	 * Limits for the head centres, set in create: with _x0 as origin, neoLeft is _x0+130 and
	 * neoRight is _x0+382. Leftward movement turns when red head 1's centre passes neoLeft,
	 * rightward when red head 2's centre passes neoRight.
	 */
	private float neoLeft;
	private float neoRight;
	/**
	 * Per-update step in pixels: heads slide addX sideways, and boss bullets move addX sideways
	 * and addY down.
	 */
	private static final float addX = 1;
	private static final float addY = 1.5f;
	/**
	 * Pause countdown. While above zero the heads hold still and can be damaged. It is reset to
	 * tDelayMax when red and blue line up again, fires a volley at the halfway value and picks a
	 * new direction on reaching zero.
	 */
	private int tDelay;
	private static final int tDelayMax = 30;
	private int myStt = STT_PEARL;
	private int direction = DIRECTION_RIGHT;
	private Random rd = new Random();
	
	private GameScreen2D myGameScreen;
	/**
	 * Each registered hit subtracts one, so a head survives 39 hits and is destroyed in
	 * testCollideBullet once its value reaches zero or below.
	 */
	public int health1 = 40;
	public int health2 = 40;

	/**
	 * Textures are loaded here, so the engine's texture manager and the game's assets must be
	 * ready when the boss is constructed.
	 */
	public Boss4(final GameScreen2D _gameScene2D) {
		this.myGameScreen = _gameScene2D;
		onloadResource();
	}
	
	private void onloadResource() {
		// setAssetBasePath is static on the factory, so later asset loads elsewhere also resolve
		// under boss/ until another path is set.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("boss/");
		// Four tiles in one row across 4*68 by 64 pixels gives 68x64 tiles; red sprites animate
		// tiles 2-3 and blue ones tiles 0-1.
		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 4*68, 64, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(myAtlas, myGameScreen.mainGame.getAssets(), "boss4-head.png", 0, 0, 4, 1);
		myAtlas.load();
		
		// Four 22x16 bullet tiles, advanced one per update in updateBullet.
		bulletAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 22*4, 16, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletAtlas, myGameScreen.mainGame.getAssets(), "boss4-bullet.png", 0, 0, 4, 1);
		bulletAtlas.load();
	}
	
	public void create(final float _x0, final float _y0) {
		
		pearl[0] = new Enemy2DStatic(myGameScreen, _x0+32*4, _y0+208, 14);
		pearl[1] = new Enemy2DStatic(myGameScreen, _x0+32*7, _y0+208, 14);
		pearl[2] = new Enemy2DStatic(myGameScreen, _x0+32*10, _y0+208, 14);
		
		gun = new Enemy2DStatic(myGameScreen, _x0+32*7, _y0+16+32*3, 15);
		gun.create2();
		
		// Worked example with _x0 = 0: x01 = 186 and x02 = 326 are the starting head centres,
		// neoLeft = 130 and neoRight = 382 the bounds.
		y0 = _y0 + 45;
		neoLeft = _x0+32*3 + 34;
		neoRight = _x0+32*13 - 34;
		x01 = _x0+32*3 + 90;
		x02 = _x0+32*3 + 230;
		
		// All four head sprites share myRegion, so they are the same size, which getRadiusX and
		// getRadiusY rely on when they read only myRedSprite1. They stay hidden until the pearl
		// stage ends.
		myRedSprite1 = new AnimatedSprite(_x0, _y0, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myRedSprite1);
		myRedSprite1.setAlpha(0.7f);
		myRedSprite1.setVisible(false);

		myRedSprite2 = new AnimatedSprite(_x0, _y0, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myRedSprite2);
		myRedSprite2.setAlpha(0.7f);
		myRedSprite2.setVisible(false);

		myBlueSprite1 = new AnimatedSprite(_x0, _y0, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myBlueSprite1);
		myBlueSprite1.setAlpha(0.7f);
		myBlueSprite1.setVisible(false);
		
		myBlueSprite2 = new AnimatedSprite(_x0, _y0, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myBlueSprite2);
		myBlueSprite2.setAlpha(0.7f);
		myBlueSprite2.setVisible(false);
	}
	
	/**
	 * Builds the two head explosions and the ten bullet and bullet-explosion pairs, all hidden at
	 * _x0,_y0; update uses these, so this must be called before the first update.
	 */
	public void create2(final float _x0, final float _y0) {
		expSprite1 = new AnimatedSprite(_x0, _y0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite1);
		expSprite1.setVisible(false);
		
		expSprite2 = new AnimatedSprite(_x0, _y0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite2);
		expSprite2.setVisible(false);
		
		for(int i=0; i<nBullet; i++) {
			bulletSprite[i] = new AnimatedSprite(_x0, _y0, bulletRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);
			
			bulletExpSprite[i] = new AnimatedSprite(_x0, _y0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}
	}
	
	/**
	 * Gun and pearls are updated every frame in both stages, not only during the pearl stage.
	 */
	public void update() {
		gun.update();
		pearl[0].update();
		pearl[1].update();
		pearl[2].update();
		
		if(myStt == STT_PEARL) {
			if(pearl[0].isDie() && pearl[1].isDie() && pearl[2].isDie() ) {
				//Tat ca vien ngoc da ly, bat dau update head
				myStt = STT_HEAD;
				
				// Each red/blue pair starts at the same position, centred on x01 or x02, animating
				// two frames at 100 ms each, looping.
				myRedSprite1.setVisible(true);
				myRedSprite1.setPosition(x01-myRedSprite1.getWidth()/2, y0);
				myRedSprite1.animate(ANIMATE_HEAD, 2, 3, true);
				
				myRedSprite2.setVisible(true);
				myRedSprite2.setPosition(x02-myRedSprite1.getWidth()/2, y0);
				myRedSprite2.animate(ANIMATE_HEAD, 2, 3, true);
				
				myBlueSprite1.setVisible(true);
				myBlueSprite1.setPosition(x01-myRedSprite1.getWidth()/2, y0);
				myBlueSprite1.animate(ANIMATE_HEAD, 0, 1, true);
				
				myBlueSprite2.setVisible(true);
				myBlueSprite2.setPosition(x02-myRedSprite1.getWidth()/2, y0);
				myBlueSprite2.animate(ANIMATE_HEAD, 0, 1, true);
				
				// An opening shot from each head. tDelay starts at 15, so updateHead's first
				// decrement gives 14 and skips the tDelay == 15 volley; these two bullets take its
				// place.
				final int index = getIndex();
				bulletSprite[index].setVisible(true);
				bulletSprite[index].setPosition(myRedSprite1.getX()+myRedSprite1.getWidth()/2, myRedSprite1.getY()+20);
				
				final int index2 = getIndex();
				bulletSprite[index2].setVisible(true);
				bulletSprite[index2].setPosition(myRedSprite2.getX()+myRedSprite2.getWidth()/2, myRedSprite2.getY()+20);
				
				tDelay = tDelayMax / 2;
			}
		}else {
			updateHead();
		}
	}
	
	private static final long[] ANIMATE_HEAD = new long[] {100, 100};
	private AnimatedSprite expSprite1;
	private AnimatedSprite expSprite2;
	/**
	 * Seven durations for frames 0 to 6; the long last one keeps frame 6 showing, and the code
	 * hides an explosion once its tile index reads 6.
	 */
	private static final long[] ANIMATE_EXP = new long[] {75, 75, 75, 75, 75, 75, 7500};
	private BitmapTextureAtlas bulletAtlas;
	private TiledTextureRegion bulletRegion;
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[nBullet];
	private AnimatedSprite[] bulletExpSprite = new AnimatedSprite[nBullet];
	private static final int nBullet = 10;
	/**
	 * Starts at 0, so the first getIndex call returns slot 1.
	 */
	private int lastIndex;
	
	/**
	 * Round-robin over the pool, wrapping 9 to 0. A slot is handed out whether or not its bullet
	 * is still visible, in which case that bullet is simply repositioned.
	 */
	private int getIndex() {
		lastIndex = (lastIndex + 1)%nBullet;
		return lastIndex;
	}
	
	private void updateHead() {
		// Movement, firing and hit tests run only while at least one head is alive.
		if(myRedSprite1.isVisible() || myRedSprite2.isVisible()) {
			if(tDelay > 0) {
				tDelay--;
				if(tDelay == 0) {
					// The direction is picked at random each time a pause ends.
					if(rd.nextInt(2) == 1) {
						direction = DIRECTION_LEFT;
					}else {
						direction = DIRECTION_RIGHT;
					}
				}else if(tDelay == (tDelayMax/2)) {
					if(myRedSprite1.isVisible()) {
						final int index = getIndex();
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(myRedSprite1.getX()+myRedSprite1.getWidth()/2, myRedSprite1.getY()+20);	
					}
					if(myRedSprite2.isVisible()) {
						final int index = getIndex();
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(myRedSprite2.getX()+myRedSprite2.getWidth()/2, myRedSprite2.getY()+20);	
					}
				}
			}else {
				// Red sprites move addX one way while blue ones move the other, so each pair
				// splits apart and, after turning at a bound, closes in by the same number of
				// steps. Example: red 1 moves 5 px left and blue 1 moves 5 px right; after the
				// turn, 5 steps bring their X values level again.
				if(direction == DIRECTION_LEFT) {
					if(myRedSprite1.getX()+myRedSprite1.getWidth()/2 < neoLeft) {
						direction = DIRECTION_RIGHT;
					}else {
						myRedSprite1.setPosition(myRedSprite1.getX()-addX, myRedSprite1.getY());
						myRedSprite2.setPosition(myRedSprite2.getX()-addX, myRedSprite1.getY());
						myBlueSprite1.setPosition(myBlueSprite1.getX()+addX, myBlueSprite1.getY());
						myBlueSprite2.setPosition(myBlueSprite2.getX()+addX, myBlueSprite1.getY());
					}
				}else {
					if(myRedSprite2.getX()+myRedSprite2.getWidth()/2 > neoRight) {
						direction = DIRECTION_LEFT;
					}else {
						myRedSprite1.setPosition(myRedSprite1.getX()+addX, myRedSprite1.getY());
						myRedSprite2.setPosition(myRedSprite2.getX()+addX, myRedSprite1.getY());
						myBlueSprite1.setPosition(myBlueSprite1.getX()-addX, myBlueSprite1.getY());
						myBlueSprite2.setPosition(myBlueSprite2.getX()-addX, myBlueSprite1.getY());
					}
				}
				// Tested after moving, so when a pause ends the first step separates the pair
				// before this check. Equality returns only when the pair closes again, which
				// restarts the pause at 30.
				if(myRedSprite1.getX() == myBlueSprite1.getX()) {
					tDelay = tDelayMax;
				}
			}
			testCollideBullet();
		}
		
		// Hides a head's explosion once it reaches its last frame, and only after that head is
		// gone.
		if(!myRedSprite1.isVisible() && expSprite1.isVisible() && expSprite1.getCurrentTileIndex() ==6) {
			expSprite1.setVisible(false);
		}
			
		if(!myRedSprite2.isVisible() && expSprite2.isVisible() && expSprite2.getCurrentTileIndex() == 6){
			expSprite2.setVisible(false);
		}
		
		// Bullets keep moving and exploding even after both heads are destroyed.
		updateBullet();
	}
	
	/**
	 * Each visible boss bullet drifts one pixel per update toward the player's centre X and falls
	 * 1.5 px.
	 */
	private void updateBullet() {
		for(int i=0; i<nBullet; i++) {
			if(bulletSprite[i].isVisible()) {
				if(bulletSprite[i].getX()+bulletSprite[i].getWidth()/2 < myGameScreen.mainCharacter.getCenterX() ) {
					bulletSprite[i].setPosition(bulletSprite[i].getX()+addX, bulletSprite[i].getY()+addY);
				}else {
					bulletSprite[i].setPosition(bulletSprite[i].getX()-addX, bulletSprite[i].getY()+addY);
				}
				bulletSprite[i].setCurrentTileIndex((bulletSprite[i].getCurrentTileIndex()+1)%4);

				// The hit box uses 2/5 of the bullet's size as half-extent plus the player's
				// radii; a 22x16 bullet gives 8.8 and 6.4 px.
				if(Math.abs(bulletSprite[i].getX()+bulletSprite[i].getWidth()/2 - myGameScreen.mainCharacter.getCenterX()) < 2*bulletSprite[i].getWidth()/5 + myGameScreen.mainCharacter.getRadiusX() 
						&& Math.abs(bulletSprite[i].getY()+bulletSprite[i].getHeight()/2 - myGameScreen.mainCharacter.getCenterY()) < 2*bulletSprite[i].getHeight()/5 + myGameScreen.mainCharacter.getRadiusY()
						) {
					bulletSprite[i].setVisible(false);
					
					bulletExpSprite[i].setVisible(true);
					bulletExpSprite[i].setPosition(bulletSprite[i]);
					bulletExpSprite[i].setCurrentTileIndex(0);
					bulletExpSprite[i].animate(ANIMATE_EXP, 0, 6, true);
					
					myGameScreen.soundExplode.play();
					myGameScreen.mainCharacter.getCollision();
				}
				
				// Bullets below the camera's bottom edge go back to the pool by being hidden.
				if(bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
					bulletSprite[i].setVisible(false);
				}
			}else {
				if(bulletExpSprite[i].isVisible() && bulletExpSprite[i].getCurrentTileIndex() == 6) {
					bulletExpSprite[i].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Checks every slot of the player's six box-tested bullet arrays; a shot that hits a head or a
	 * boss bullet is hidden here, and F bullets are handled separately.
	 */
	private void testCollideBullet() {
		for(int i=0; i<MainCharacter2D.nBullet; i++) {
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		
		testBulletF();
		
		// Acts only while the red sprite is still visible, so the explosion and sound fire once
		// per head.
		if(health1 <= 0 && myRedSprite1.isVisible()) {
			myRedSprite1.setVisible(false);
			myBlueSprite1.setVisible(false);
			expSprite1.setVisible(true);
			expSprite1.setPosition(myRedSprite1);
			expSprite1.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
		}
		if(health2 <= 0 && myRedSprite2.isVisible()) {
			myRedSprite2.setVisible(false);
			myBlueSprite2.setVisible(false);
			expSprite2.setVisible(true);
			expSprite2.setPosition(myRedSprite2);
			expSprite2.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
		}
		
		// Reached in the call that hides the last head; afterwards neither red sprite is visible,
		// so updateHead no longer calls this method.
		if(health1 <= 0 && health2 <= 0) {
			gun.destroy();
		}
	}
	
	private void testBulletF() {
		for(int i=0; i<MainCharacter2D.nBullet; i++) {
			if( (myRedSprite1.isVisible() || myRedSprite2.isVisible()) && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int factor;
				// F bullets are tested at a single point: 24 px from the sprite centre along an
				// angle of tile index times 45 degrees, negative unless flipped. Example: tile 2
				// unflipped gives -90 degrees, cos 0 and sin -1, so the point sits 24 px above the
				// centre.
				if( myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) {
					factor = 45;
				}else {
					factor = -45;
				}
				float pX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()+myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2;
				pX += 24*Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*factor*Math.PI/180);
				float pY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()+myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2;
				pY += 24*Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*factor*Math.PI/180);
				
				// An 8 px margin around each head. Damage counts only while tDelay is above zero,
				// and head 1 is tried before head 2.
				if( myRedSprite1.isVisible() && Math.abs(getCenterX1() - pX) <= 8+getRadiusX()
					&& Math.abs(getCenterY1() - pY) <= 8+getRadiusY()
					&& tDelay > 0
							) {
					health1--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}else if( myRedSprite2.isVisible() && Math.abs(getCenterX2() - pX) <= 8+getRadiusX()
						&& Math.abs(getCenterY2() - pY) <= 8+getRadiusY()
						&& tDelay > 0
						) {
					health2--;
					myGameScreen.mainCharacter.explodeBullet(pX, pY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}else {
					// With no head hit, the shot can destroy boss bullets instead, even outside
					// the pause. The loop does not stop at a match, so one F bullet clears every
					// boss bullet it overlaps in that frame.
					for(int it = 0; it<nBullet; it++) {
						if(bulletSprite[it].isVisible() 
								&& (Math.abs(pX - bulletSprite[it].getX()-bulletSprite[it].getWidth()/2) < bulletSprite[it].getWidth()/2+8)
								&& (Math.abs(pY - bulletSprite[it].getY()-bulletSprite[it].getHeight()/2) < bulletSprite[it].getHeight()/2+8)
								) {
							bulletSprite[it].setVisible(false);
							
							bulletExpSprite[it].setVisible(true);
							bulletExpSprite[it].setPosition(bulletSprite[it]);
							bulletExpSprite[it].setCurrentTileIndex(0);
							bulletExpSprite[it].animate(ANIMATE_EXP, 0, 6, true);
							
							myGameScreen.soundExplode.play();
							
							myGameScreen.mainCharacter.explodeBullet(pX, pY);
							myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns true when the shot is used up, so the caller hides it. Head 1 is tried first, then
	 * head 2, then the first overlapping boss bullet; overlap is a box test on half sizes.
	 */
	private boolean testBulletSprite(final AnimatedSprite pSprite) {
		if(pSprite.isVisible()&&
				(myRedSprite1.isVisible() || myRedSprite2.isVisible())
				) {
			if( myRedSprite1.isVisible() && Math.abs((pSprite.getX()+pSprite.getWidth()/2)-getCenterX1()) < getRadiusX()+pSprite.getWidth()/2 && Math.abs((pSprite.getY()+pSprite.getHeight()/2)-getCenterY1()) < getRadiusY()+pSprite.getHeight()/2 && tDelay > 0) {
				health1--;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX()+pSprite.getWidth()/2, pSprite.getY()+pSprite.getHeight()/2);
				return true;
			}else if( myRedSprite2.isVisible() && (Math.abs((pSprite.getX()+pSprite.getWidth()/2)-getCenterX2()) < getRadiusX()+pSprite.getWidth()/2) && (Math.abs((pSprite.getY()+pSprite.getHeight()/2)-getCenterY2()) < getRadiusY()+pSprite.getHeight()/2) && tDelay > 0) {
				health2--;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX()+pSprite.getWidth()/2, pSprite.getY()+pSprite.getHeight()/2);
				return true;
			}else {
				for(int i=0; i<nBullet; i++) {
					if(bulletSprite[i].isVisible() 
							&& (Math.abs((pSprite.getX()+pSprite.getWidth()/2)-bulletSprite[i].getX()-bulletSprite[i].getWidth()/2) < (bulletSprite[i].getWidth()/2+pSprite.getWidth()/2))
							&& (Math.abs((pSprite.getY()+pSprite.getHeight()/2)-bulletSprite[i].getY()-bulletSprite[i].getHeight()/2) < (bulletSprite[i].getHeight()/2+pSprite.getHeight()/2))
							) {
						bulletSprite[i].setVisible(false);
						
						bulletExpSprite[i].setVisible(true);
						bulletExpSprite[i].setPosition(bulletSprite[i]);
						bulletExpSprite[i].setCurrentTileIndex(0);
						bulletExpSprite[i].animate(ANIMATE_EXP, 0, 6, true);
						
						myGameScreen.soundExplode.play();
						myGameScreen.mainCharacter.explodeBullet(pSprite.getX()+pSprite.getWidth()/2, pSprite.getY()+pSprite.getHeight()/2);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Both heads share one size, so these read head 1 for either.
	 */
	private float getRadiusX() {
		return myRedSprite1.getWidth()/2;
	}
	
	private float getRadiusY() {
		return myRedSprite1.getHeight()/2;
	}
	
	/**
	 * Centres are derived from the top-left position plus half the size, as in all collision tests
	 * here.
	 */
	private float getCenterX1() {
		return (myRedSprite1.getX()+myRedSprite1.getWidth()/2);
	}
	
	private float getCenterX2() {
		return (myRedSprite2.getX()+myRedSprite2.getWidth()/2);
	}
	
	private float getCenterY1() {
		return (myRedSprite1.getY()+myRedSprite1.getHeight()/2);
	}
	
	private float getCenterY2() {
		return (myRedSprite2.getY()+myRedSprite2.getHeight()/2);
	}
	
	/**
	 * Releases both atlases and drops the references; update must not run afterwards, since it
	 * reads pearl and the sprite arrays.
	 */
	public void unload() {
		pearl = null;
		
		if(myAtlas != null) {
			myAtlas.unload();
		}
		if(bulletAtlas != null) {
			bulletAtlas.unload();
		}
		
		myRedSprite1 = null;
		myBlueSprite1 = null;
		myRedSprite2 = null;
		myBlueSprite2 = null;
		expSprite1 = null;
		expSprite2 = null;
		
		bulletSprite = null;
		bulletExpSprite = null;
		rd = null;
		
	}
}
