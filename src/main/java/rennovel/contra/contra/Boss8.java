/*
 * Runs a boss whose animated heart is flanked by four FlowerBoss objects and backed by a pool of
 * ten Spider objects. The constructor loads the heart and flower textures, and create places the
 * heart, a hidden explosion, the flowers and the spiders. update does anything only while the
 * heart's x lies inside the camera's horizontal range. While alive it checks contact with the main
 * character and bullet hits, and it updates the flowers and spiders on every such frame.
 * createSpider reuses the first hidden spider. At zero health the heart explodes, destroyMap runs
 * and each flower is destroyed.
 */
package rennovel.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Boss8 {	
	private BitmapTextureAtlas myAtlas;
	public  TiledTextureRegion myRegion;
	private AnimatedSprite     mySprite;
	private AnimatedSprite     myExpSprite;
	
	private BitmapTextureAtlas flowerAtlas;
	public  TiledTextureRegion flowerRegion;

	/**
	 * Two heart frames of 300 ms each.
	 */
	private static final long[] ANIMATED_HEART = new long[]{300,300};
	private static final long[] ANIMATED_FLOWER= new long[]{200,200,200};
	/**
	 * Tiles 0–5 play at 75 ms each and tile 6 is held 7500 ms. update2 hides the explosion when it
	 * reaches tile 6.
	 */
	private static final long[] ANIMATED_EXP   = new long[]{75,75,75,75,75,75,7500};
	/**
	 * Pool size. When all ten spiders are visible, createSpider drops the request.
	 */
	private static final int nSpider           = 10;
	
	private Spider[] spider       = new Spider[nSpider];
	private FlowerBoss[] flower    = new FlowerBoss[4];
	
	/**
	 * Set once, when health reaches zero. After that update2 skips the collision tests.
	 */
	private boolean isDie         = false;
	public  int health        	  = 40;
	public GameScreen2D myGameScreen;

	/**
	 * Textures load at once, so the screen's engine and assets must already be usable.
	 */
	public Boss8(GameScreen2D gameScreen2d){
		myGameScreen = gameScreen2d;
		onloadResource();
	}
	
	@SuppressWarnings("deprecation")
	private void onloadResource(){
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("boss/");
		
		// 360x288 split into two columns gives 180x288 heart frames; the explosion is sized
		// 180x180 to match the width.
		myAtlas     = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 360, 288, TextureOptions.BILINEAR);
		myRegion    = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(myAtlas,myGameScreen.mainGame.getAssets(),"boss8-heart.png",0,0,2,1);
		myAtlas.load();	
		
		// 192x32 split into three gives 64x32 tiles.
		flowerAtlas  = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),192,32, TextureOptions.BILINEAR);
		flowerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flowerAtlas,myGameScreen.mainGame.getAssets(),"boss8-flower.png",0,0,3,1);
		flowerAtlas.load();
	}
	
	/**
	 * Must run before update, which reads mySprite, the flowers and the spiders.
	 */
	public void create(float px, float py){
		mySprite     = new AnimatedSprite (px + 12,py,myRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(ANIMATED_HEART,0,1,true);
	     
		myExpSprite  = new AnimatedSprite (0,0,myGameScreen.explodeRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myExpSprite);
		myExpSprite.setSize(180, 180);
		myExpSprite.setVisible(false);
	    
		// The upper pair sits at py and the lower pair 256 px below; the last argument is false
		// for the upper pair and true for the lower one.
		flower[0]	= new FlowerBoss (this,px + 64,py,false);
		flower[1]	= new FlowerBoss (this,px + 128,py,false);
		flower[2]	= new FlowerBoss (this,px + 64,py + 256,true);
		flower[3]	= new FlowerBoss (this,px + 128,py + 256,true);
		
		// All spiders are built up front; createSpider only repositions them.
		for(int i=0;i<nSpider;i++)
			spider[i]= new Spider (myGameScreen);
	}
	
	/**
	 * Does nothing here.
	 */
	public void create2(float px, float py) {
		
	}

	/**
	 * Strict bounds on the heart's left edge. With XMin 0 and XMax 800, a heart at x = 800 is
	 * skipped, so the flowers and spiders freeze too.
	 */
	public void update(){
		if(mySprite.getX()>myGameScreen.getCamera().getXMin() &&
			mySprite.getX()<myGameScreen.getCamera().getXMax()){
			update2();
		}
	}
	
	private void update2(){
		if(!isDie){
			testCollideMainCharacter();
			testCollideBullet();
		}else{
			// The visibility check keeps this from running again after the explosion is hidden.
			if(myExpSprite.isVisible() == true && myExpSprite.getCurrentTileIndex()==6){
				myExpSprite.stopAnimation();
				myExpSprite.setVisible(false);			
			}
		}
		
		// Flowers and spiders keep updating after the boss dies.
		for(int i=0;i<4;i++)
			flower[i].update();
		
		for(int i=0;i<nSpider;i++)
			spider[i].update();
	}
	
	/**
	 * Linear scan for the first hidden spider. Spawns below the camera's centre get true: with
	 * centre y 240, py 300 passes true and py 100 passes false.
	 */
	public void createSpider(float px, float py){
		int ispider = -1;
		for(int i=0;i<nSpider;i++){
			if(spider[i].isVisible() == false){
				ispider = i;
				break;
			}
		}
		if(ispider >=0){
			if(py > myGameScreen.getCamera().getCenterY())
				spider[ispider].setPosition(px,py,true);
			else
				spider[ispider].setPosition(px,py,false);
		}
	}
	
	/**
	 * Strict box overlap between heart and main character. getCollision is called on every frame
	 * they overlap, but only while the boss is alive.
	 */
	private void testCollideMainCharacter(){
		if(Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < 
	       getRadiusX()+myGameScreen.mainCharacter.getRadiusX() &&
	       Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < 
	       getRadiusY()+myGameScreen.mainCharacter.getRadiusY())
			myGameScreen.mainCharacter.getCollision();
	}
	
	/**
	 * Checks all six straight-bullet arrays per slot, then the F bullets. A hit bullet is hidden
	 * so it is not counted twice.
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
		// Health can be below zero after several hits in one frame. This branch runs once, because
		// isDie stops later calls.
		if(health<=0){
			isDie = true;
			mySprite.setVisible(false);
			myExpSprite.setVisible(true);
			myExpSprite.setPosition(mySprite);
			myExpSprite.animate(ANIMATED_EXP,0,6,true);
			myGameScreen.soundExplode.play();
			myGameScreen.destroyMap();
			for(int i=0;i<4;i++)
				flower[i].destroy();
		}
	}
	
	/**
	 * The heart's box is widened by 8 px on each side, and the test is inclusive.
	 */
	private void testBulletF(){
		for(int i=0;i<MainCharacter2D.nBullet;i++)
			if(mySprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
				
				// Same forward hit point as other bosses: tile index times 45 degrees, 24 px from
				// the centre.
				int alpha = -45;
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
					alpha = 45;
				
				// hit point is offset 24px from the bullet centre along its frame angle
				float cX = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2;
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
	 * Axis-aligned overlap with strict <, applied only while both sprites are visible. Returns
	 * true so the caller hides the bullet.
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

	private float getRadiusX(){
		return mySprite.getWidth()/2 ;
	}
	
	private float getRadiusY(){
		return mySprite.getWidth()/2;
	}
	
	/**
	 * Centre of the heart sprite at its current position.
	 */
	private float getCenterX(){
		return mySprite.getX() + mySprite.getWidth()/2;
	}
	
	private float getCenterY(){
		return mySprite.getY() + mySprite.getHeight()/2;
	}

	/**
	 * Unloads both atlases, then clears the sprite references and the spider and flower arrays.
	 */
	public void unload(){
		if(myAtlas!=null)
		myAtlas.unload();
		if(flowerAtlas != null)
		flowerAtlas.unload();
		mySprite       = null;
		myExpSprite    = null;
		spider         = null;
		flower	       = null;
	}
}
