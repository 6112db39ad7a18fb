/*
 * Runs a stationary boss made of a frame, a blinking core sprite and an opening door, all attached
 * to the game screen's scene. The constructor loads four textures from the "boss/" asset folder.
 * create then places the sprites relative to one anchor point, and create2 adds a second frame
 * piece 192 px to the right. Each update while alive tests the player's bullets against the core's
 * box, costing one health point per hit, and restarts the door cycle when it ends. At zero health
 * the core and door become explosions, and later updates hide each explosion once it reaches its
 * last frame.
 */
package rennovel.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss7 {	
	private BitmapTextureAtlas  frameAtlas;
	private TiledTextureRegion  frameRegion;
	private AnimatedSprite      frameSprite;

	private BitmapTextureAtlas  frame2Atlas;
	private TiledTextureRegion  frame2Region;
	private AnimatedSprite      frame2Sprite;

	private BitmapTextureAtlas  myAtlas;
	private TiledTextureRegion  myRegion;
	private AnimatedSprite      mySprite;
	private AnimatedSprite 		myExpSprite;
	
	private BitmapTextureAtlas  doorAtlas;
	private TiledTextureRegion  doorRegion;
	private AnimatedSprite      doorSprite;	
	private AnimatedSprite      doorExpSprite;	
	
	/**
	 * Two frames of 100 ms each, for tiles 0 and 1 of the core.
	 */
	private static final long[] ANIMATED_LED     = new long[]{100,100};	
	/**
	 * Paired with INDEX_DOOR, so tiles 0,1,2,1 are held 100,100,600,100 ms and the door lingers on
	 * tile 2.
	 */
	private static final long[] ANIMATED_DOOR    = new long[]{100,100,600,100};
	private static final int[]  INDEX_DOOR       = new int[] {0,1,2,1};
	/**
	 * Tiles 0–5 play at 75 ms each and tile 6 is held 7500 ms. update stops and hides the
	 * explosion when it sees tile 6, about 450 ms after it starts.
	 */
	private static final long[] ANIMATED_EXP     = new long[]{75,75,75,75,75,75,7500};
	
	/**
	 * Set once, in testCollideBullet, when health reaches zero. From then on update only runs the
	 * explosion cleanup.
	 */
	public boolean isDie      = false;
	
	/**
	 * Each bullet hit removes one point, so the core takes 40 hits.
	 */
	public int health         = 40;
	
	private GameScreen2D myGameScreen;

	/**
	 * Textures load right away, so the screen's engine and asset manager must already be usable.
	 */
	public Boss7(GameScreen2D gameScreen2d){
		this.myGameScreen = gameScreen2d;
		onloadResource();
	}
	
	/**
	 * (px, py) is the frame's top-left corner; the core sits at (+124, +196) and the door at
	 * (+124, +256). Must run before update, which reads mySprite and doorSprite.
	 */
	public void create(float px ,float py){
		frameSprite  = new AnimatedSprite (px,py,frameRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(frameSprite);
	     
		mySprite     = new AnimatedSprite (px + 124,py + 196,myRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(ANIMATED_LED,0,1,true);
	     
		// Starts hidden at the origin, sized 64x64, and is moved onto the core when it dies.
		myExpSprite  = new AnimatedSprite (0,0,myGameScreen.explodeRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myExpSprite);
		myExpSprite.setSize(64, 64);
		myExpSprite.setVisible(false);  
	     
		doorSprite  = new AnimatedSprite   (px + 124,py + 256,doorRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorSprite);
		// The 10000 is a loop count, so the four-frame door cycle stops after that many loops
		// until update restarts it.
		doorSprite.animate(ANIMATED_DOOR,INDEX_DOOR,10000);
		
		doorExpSprite  = new AnimatedSprite (px ,py,myGameScreen.explodeRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorExpSprite);
		doorExpSprite.setSize(72, 72);
		doorExpSprite.setVisible(false);		
	}
	
	/**
	 * Adds only scenery; nothing here is hit-tested.
	 */
	public void create2(float px, float py) {
		frame2Sprite = new AnimatedSprite (px + 192,py,frame2Region,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(frame2Sprite);
	}
	
	@SuppressWarnings("deprecation")
	private void onloadResource(){
		// The factory's base path is static, so it stays "boss/" for any later asset loads until
		// it is changed.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("boss/");
		
		// 128x64 split into 2x1 tiles gives two 64x64 core frames.
		myAtlas       = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		myRegion      = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(myAtlas,myGameScreen.mainGame.getAssets(),"boss7-heart.png",0,0,2,1);
		myAtlas.load();	
		
		// 201 px across three columns gives door tiles 67 px wide and 81 px high.
		doorAtlas     = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 201, 81, TextureOptions.BILINEAR);
		doorRegion    = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas,myGameScreen.mainGame.getAssets(),"boss7-door.png",0,0,3,1);
		doorAtlas.load();
		
		frameAtlas    = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),192,448, TextureOptions.BILINEAR);
		frameRegion   = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frameAtlas,myGameScreen.mainGame.getAssets(),"boss7-frame.png",0,0,1,1);
		frameAtlas.load();
		
		frame2Atlas    = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),64,448, TextureOptions.BILINEAR);
		frame2Region   = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frame2Atlas,myGameScreen.mainGame.getAssets(),"boss7-frame2.png",0,0,1,1);
		frame2Atlas.load();
	}
	
	public void update(){
		if(!isDie){
			testCollideBullet();
			// Restarts the door once its 10000 loops have run out.
			if(doorSprite.isAnimationRunning()==false)
				doorSprite.animate(ANIMATED_DOOR,INDEX_DOOR,10000);
		}else{
			// Tile 6 is the last entry of ANIMATED_EXP.
			if(myExpSprite.getCurrentTileIndex()==6){
				myExpSprite.stopAnimation();
				myExpSprite.setVisible(false);			
			}
			if(doorExpSprite.getCurrentTileIndex()==6){
				doorExpSprite.stopAnimation();
				doorExpSprite.setVisible(false);			
			}
		}
	}
	
	/**
	 * Checks all six straight-bullet arrays per slot, then the F bullets. A hit bullet is hidden
	 * so it cannot count again next frame.
	 */
	private void testCollideBullet(){
		for(int i=0;i<MainCharacter2D.nBullet;i++){
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
		}
		testBulletF();
		// Runs after all hits are counted, so health may already be below zero; the <= catches
		// that.
		if(health<=0){
			isDie = true;
			mySprite.setVisible(false);
			myExpSprite.setVisible(true);
			// Copies the core's position, so the explosion's top-left corner lines up with the
			// core's.
			myExpSprite.setPosition(mySprite);
			myExpSprite.animate(ANIMATED_EXP,0,6,true);
			myGameScreen.soundExplode.play();
			doorSprite.setVisible(false);
			doorExpSprite.setVisible(true);
			doorExpSprite.setPosition(doorSprite);
			doorExpSprite.animate(ANIMATED_EXP,0,6,true);
			myGameScreen.soundExplode.play();
			myGameScreen.destroyMap();
		}
	}
	
	/**
	 * Unlike other bullets, an F bullet hits at a point 24 px ahead of its centre. The core's box
	 * is widened by 8 px on each side, and the test is inclusive.
	 */
	private void testBulletF(){
		for(int i=0;i<MainCharacter2D.nBullet;i++)
			if(mySprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
				
				// Gives the sign of the angle step per tile. For example, unflipped tile 2 gives
				// -90 degrees, so cos is 0, sin is -1, and the hit point lies 24 px above the
				// centre in y.
				int alpha = -45;
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
					alpha = 45;
				
				// hit point is offset 24px from the bullet centre along its frame angle
				float cX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2;
				// The tile index times 45 is an angle in degrees, turned into radians for Math.cos;
				// flipped bullets use +45, others -45.
				cX += Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*alpha*Math.PI/180)*24;
				float cY = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2;
				cY += Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*alpha*Math.PI/180)*24;
				if(Math.abs(getCenterX() - cX) <= getRadiusX()+8 &&
				   Math.abs(getCenterY() - cY) <= getRadiusY()+8){
					health--;
					myGameScreen.mainCharacter.explodeBullet(cX,cY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
	}
	
	/**
	 * Axis-aligned overlap of the bullet's box and the core's box, with strict <. For a 64-wide
	 * core and a 16-wide bullet, the centres must be under 40 px apart horizontally. Returns true
	 * so the caller hides the bullet; once the core is hidden, nothing hits.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite){
		boolean isTest = false;
		if(pSprite.isVisible() && mySprite.isVisible()){
			if(Math.abs(pSprite.getX() + pSprite.getWidth()/2 - getCenterX()) < 
			   getRadiusX() + pSprite.getWidth()/2 &&
			   Math.abs(pSprite.getY() + pSprite.getHeight()/2 - getCenterY()) < 
			   getRadiusY() + pSprite.getHeight()/2){
				health--;
				isTest = true;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth()/2,pSprite.getY() + pSprite.getHeight()/2);
			}
		}
		return isTest;
	}
	
	/**
	 * Radii and centres come from the core sprite's current position and size.
	 */
	private float getRadiusX(){
		return mySprite.getWidth()/2 ;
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
	
	/**
	 * Clears the sprite references, then unloads each atlas that was created.
	 */
	public void unload(){
		mySprite      	= null;
		frame2Sprite	= null;
		doorSprite    	= null;
		frameSprite   	= null;
		myExpSprite     = null;
		doorExpSprite   = null;
		
		if(myAtlas !=null)
			myAtlas.unload();
		
		if(doorAtlas !=null)
			doorAtlas.unload();
		
		if(frameAtlas !=null)
			frameAtlas.unload();
		
		if(frame2Atlas !=null)
		frame2Atlas.unload();
	}
}
