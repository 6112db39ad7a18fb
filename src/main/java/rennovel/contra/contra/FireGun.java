/*
 * Drives a stationary flame jet that repeatedly extends from a fixed base sprite and retracts, and
 * reports contact with the main character. The constructor attaches a base sprite, a hidden head
 * and nBody hidden body segments to the scene of the given GameScreen2D. update, called once per
 * frame, picks the direction-specific state method, which cycles through waiting, erupting,
 * erupt-delay and shrinking, showing or hiding one segment per call. Collision uses a box whose
 * center and half-extents grow with countLength. TOP grows toward larger y, RIGHT toward smaller x
 * and LEFT toward larger x.
 */
package rennovel.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;

public class FireGun {
	/**
	 * Direction values passed as type; the constructor, update and the geometry methods branch on
	 * TOP, RIGHT and LEFT.
	 */
	public static final int TYPE_TOP=1, TYPE_RIGHT =2, TYPE_BOTTOM=3, TYPE_LEFT=4;
	/**
	 * Calls spent waiting before each eruption; also the modulus for the off-screen countdown in
	 * update.
	 */
	private static final int countWaitMax=75;
	/**
	 * Per-frame durations in milliseconds for the two-frame loops used by every animate call here.
	 */
	private static final long ANIMATE[] =  new long[]{75, 75};
	/**
	 * Frame pairs of the horizontal fire texture: the idle flicker, then the head, body and tail
	 * frames shown while erupting.
	 */
	private static final int INDEX_MINI_FIRE[]= new int[]{3, 7};
	private static final int INDEX_HEAD_FIRE[]= new int[]{0, 4};
	private static final int INDEX_BODY_FIRE[]= new int[]{1, 5};
	private static final int INDEX_TAIL_FIRE[]= new int[]{2, 6};


	/**
	 * Pixels taken off the half-extent across the jet, narrowing the hit box.
	 */
	private static final int sub=3;

	private static final float addLength=8;
	/**
	 * Cycle order is WATING, ERUPTING, ERUPT_DELAY, SHRINKING, then back to WATING.
	 */
	private static final int STT_WATING=1,STT_ERUPTING=2,STT_SHRINKING=3,STT_ERUPT_DELAY=4;
	/**
	 * Calls the fully extended jet holds before shrinking; also the step size of the start
	 * stagger.
	 */
	private static final int countEruptDelayMax=25;
	private float x0,y0;
	private int myType;
	private float length;
	/**
	 * Number of visible body segments; a float that only moves by whole steps, so it is cast to
	 * int for indexing.
	 */
	private float countLength;
	private AnimatedSprite mySprite;
	private int myStt=STT_WATING;
	private int nBody;
	private AnimatedSprite bodySprite[];
	private AnimatedSprite headSprite;
	private int countWait =countWaitMax;
	private int countEruptDelay;
	private GameScreen2D myGameScreen;
	public FireGun(GameScreen2D myGameScreen,float pX,float pY, int type,float length ){

		this.myGameScreen=myGameScreen;
		myType=type;
		x0=pX;
		// stagger the start of the cycle based on position
		countWait =((int)(((x0)+pY)/32))%4*countEruptDelayMax;
		y0=pY;
		this.length=length;
		switch(type){
		case TYPE_TOP:
			mySprite= new AnimatedSprite(pX-16,pY,myGameScreen.fireVerticalRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);

			headSprite= new AnimatedSprite(0,0,myGameScreen.fireVerticalRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(headSprite);
			headSprite.setVisible(false);

			// Two 16-pixel units are left for base and head: length 96 gives 4 segments; a length
			// of 16 or less gives a negative size and the allocation throws.
			nBody=(int)(length/ 16f -2);
			bodySprite= new AnimatedSprite[nBody];
			for(int i=0;i<nBody;i++){
				bodySprite[i]= new AnimatedSprite(0,0,myGameScreen.fireVerticalRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bodySprite[i]);
				bodySprite[i].setVisible(false);
			}
			// TOP loops tile range 0 to 1 as its idle flicker; the horizontal types use
			// INDEX_MINI_FIRE with a loop count instead.
			mySprite.animate(ANIMATE, 0,1, true);
			break;
		case TYPE_RIGHT:
			mySprite= new AnimatedSprite(pX-16,pY-16,myGameScreen.fireHorizonRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 10000);

			headSprite= new AnimatedSprite(0,0,myGameScreen.fireHorizonRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(headSprite);
			headSprite.setVisible(false);

			nBody=(int)((length/16)-2);
			bodySprite= new AnimatedSprite[nBody];
			for(int i=0;i<nBody;i++){
				bodySprite[i]= new AnimatedSprite(0,0,myGameScreen.fireHorizonRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bodySprite[i]);
				bodySprite[i].setVisible(false);
			}
			break;
			
		case TYPE_LEFT:
			mySprite= new AnimatedSprite(pX,pY-16,myGameScreen.fireHorizonRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			
			myGameScreen.getScene().attachChild(mySprite);
			
			// Mirrors the horizontal fire frames used by RIGHT, matching a jet that grows toward
			// larger x.
			mySprite.setFlippedHorizontal(true);

			mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 10000);

			headSprite= new AnimatedSprite(0,0,myGameScreen.fireHorizonRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(headSprite);
			headSprite.setFlippedHorizontal(true);
			headSprite.setVisible(false);

			nBody=(int)((length/16)-2);
			bodySprite= new AnimatedSprite[nBody];
			for(int i=0;i<nBody;i++){
				bodySprite[i]= new AnimatedSprite(0,0,myGameScreen.fireHorizonRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bodySprite[i]);
				bodySprite[i].setFlippedHorizontal(true);
				bodySprite[i].setVisible(false);

			}			
			break;

		}		
	}
	public void update(){

		// When the camera's left edge lies 64 to 192 pixels beyond x0+length, the whole jet is
		// stopped and hidden; this repeats on every frame the camera stays in that band.
		if(x0+length+64<myGameScreen.getCamera().getXMin()&&x0+length+64*3>myGameScreen.getCamera().getXMin()){
			mySprite.stopAnimation();
			mySprite.setVisible(false);

			headSprite.stopAnimation();
			headSprite.setVisible(false);
			for(int i=0;i<nBody;i++){
				bodySprite[i].stopAnimation();
				bodySprite[i].setVisible(false);
			}
		}
		
		switch(myType){
		case TYPE_TOP:
			// TOP and RIGHT advance only while x0 is strictly inside the camera's horizontal
			// range.
			if(x0<myGameScreen.getCamera().getXMax()&&x0>myGameScreen.getCamera().getXMin()){
				updateFireTop();
				testCollideMainCharacter();
			}else countWait =(countWait +countWaitMax-1)%countWaitMax;
			break;
		case TYPE_RIGHT:
			if(x0<myGameScreen.getCamera().getXMax()&&x0>myGameScreen.getCamera().getXMin()){
				updateFireRight();
				testCollideMainCharacter();
			}else countWait =(countWait +countWaitMax-1)%countWaitMax;
			break;
		case TYPE_LEFT:
			// LEFT stays active until its far end plus 64 pixels passes the left edge, because its
			// flame extends toward larger x from x0.
			if(x0<myGameScreen.getCamera().getXMax()&&x0+length+64>myGameScreen.getCamera().getXMin()){
				updateFireLeft();
				testCollideMainCharacter();
			}else countWait =(countWait +countWaitMax-1)%countWaitMax;
			break;
		}		
	}
	/**
	 * Each call performs one step of the cycle. Segment k sits k base heights below the base, and
	 * the head sits one height beyond the last segment, so with nBody=4 the full jet spans 6
	 * heights.
	 */
	private void updateFireTop(){
		switch(myStt){
		case STT_WATING:			
			if(countWait >0)countWait--;
			else{
				myStt=STT_ERUPTING;
				mySprite.animate(ANIMATE, 2,3, true);
				headSprite.setVisible(true);
				headSprite.setPosition(mySprite.getX(), mySprite.getY()+mySprite.getHeight());
				headSprite.animate(ANIMATE, 6,7, true);

				countLength=0;
			}
			break;
		case STT_ERUPTING:
			// The call that finds countLength equal to nBody only switches state, so extending
			// takes nBody+1 calls.
			if(countLength<nBody){
				countLength++;
				bodySprite[(int)(countLength-1)].setVisible(true);
				bodySprite[(int)(countLength-1)].setPosition(mySprite.getX(), mySprite.getY()+mySprite.getHeight()*countLength);
				bodySprite[(int)(countLength-1)].animate(ANIMATE,4, 5, true);
				headSprite.setPosition(mySprite.getX(), mySprite.getY()+mySprite.getHeight()*(countLength+1));
			}else{
				myStt=STT_ERUPT_DELAY;
				countEruptDelay =countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			// Segments are hidden from the last one back toward the base; decrementing first makes
			// countLength the index of the segment being removed.
			if(countLength >0){
				countLength--;
				bodySprite[(int)(countLength)].stopAnimation();
				bodySprite[(int)(countLength)].setVisible(false);
				headSprite.setPosition(mySprite.getX(), mySprite.getY()+mySprite.getHeight()*(countLength+1));
			}else{
				myStt=STT_WATING;
				countWait =countWaitMax;
				headSprite.setVisible(false);
				mySprite.animate(ANIMATE, 0,1, true);
			}
			break;
		// Holds for countEruptDelayMax+1 calls: 25 decrements, then the switch to shrinking.
		case STT_ERUPT_DELAY:
			if(countEruptDelay >0)countEruptDelay--;
			else myStt=STT_SHRINKING;
			break;
		}		
	}
	/**
	 * Mirrors updateFireTop along x: the segments and head are placed at decreasing x, one base
	 * width apart, with the horizontal frame sets.
	 */
	private void updateFireRight(){
		switch(myStt){
		case STT_WATING:			
			if(countWait >0)countWait--;
			else{
				myStt=STT_ERUPTING;
				mySprite.animate(ANIMATE, INDEX_TAIL_FIRE, 1000);
				headSprite.setVisible(true);
				headSprite.setPosition(mySprite.getX()-mySprite.getWidth(), mySprite.getY());
				headSprite.animate(ANIMATE, INDEX_HEAD_FIRE, 1000);

				countLength=0;
			}
			break;
		case STT_ERUPTING:
			if(countLength<nBody){
				countLength++;
				bodySprite[(int)(countLength-1)].setVisible(true);
				bodySprite[(int)(countLength-1)].setPosition(mySprite.getX()-countLength*mySprite.getWidth(), mySprite.getY());
				bodySprite[(int)(countLength-1)].animate(ANIMATE, INDEX_BODY_FIRE, 1000);
				headSprite.setPosition(mySprite.getX()-mySprite.getWidth()*(countLength+1), mySprite.getY());
			}else{
				myStt=STT_ERUPT_DELAY;
				countEruptDelay =countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			if(countLength >0){
				countLength--;
				bodySprite[(int)(countLength)].stopAnimation();
				bodySprite[(int)(countLength)].setVisible(false);
				headSprite.setPosition(mySprite.getX()-mySprite.getWidth()*(countLength+1), mySprite.getY());
			}else{
				myStt=STT_WATING;
				countWait =countWaitMax;
				headSprite.setVisible(false);
				mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 1000);
			}
			break;
		case STT_ERUPT_DELAY:
			if(countEruptDelay >0)countEruptDelay--;
			else myStt=STT_SHRINKING;
			break;
		}		
	}
	/**
	 * Same steps as updateFireRight, but positions increase in x from the base.
	 */
	private void updateFireLeft(){
		switch(myStt){
		case STT_WATING:			
			if(countWait >0)countWait--;
			else{
				myStt=STT_ERUPTING;
				mySprite.animate(ANIMATE, INDEX_TAIL_FIRE, 1000);
				headSprite.setVisible(true);
				headSprite.setPosition(mySprite.getX()+mySprite.getWidth(), mySprite.getY());
				headSprite.animate(ANIMATE, INDEX_HEAD_FIRE, 1000);

				countLength=0;
			}
			break;
		case STT_ERUPTING:
			if(countLength<nBody){
				countLength++;
				bodySprite[(int)(countLength-1)].setVisible(true);
				bodySprite[(int)(countLength-1)].setPosition(mySprite.getX()+countLength*mySprite.getWidth(), mySprite.getY());
				bodySprite[(int)(countLength-1)].animate(ANIMATE, INDEX_BODY_FIRE, 1000);
				headSprite.setPosition(mySprite.getX()+mySprite.getWidth()*(countLength+1), mySprite.getY());
			}else{
				myStt=STT_ERUPT_DELAY;
				countEruptDelay =countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			if(countLength >0){
				countLength--;
				bodySprite[(int)(countLength)].stopAnimation();
				bodySprite[(int)(countLength)].setVisible(false);
				headSprite.setPosition(mySprite.getX()+mySprite.getWidth()*(countLength+1), mySprite.getY());
			}else{
				myStt=STT_WATING;
				countWait =countWaitMax;
				headSprite.setVisible(false);
				mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 1000);
			}
			break;
		case STT_ERUPT_DELAY:
			if(countEruptDelay >0)countEruptDelay--;
			else myStt=STT_SHRINKING;
			break;
		}		
	}


	/**
	 * Axis-aligned overlap test: a hit needs the center distance on both axes to be below the
	 * summed half-extents, and getCollision is called on every frame that overlaps.
	 */
	private void testCollideMainCharacter(){
		if(	Math.abs(getCenterX()-myGameScreen.mainCharacter.getCenterX())<getRadiusX()+myGameScreen.mainCharacter.getRadiusX()&&
				Math.abs(getCenterY()-myGameScreen.mainCharacter.getCenterY())<getRadiusY()+myGameScreen.mainCharacter.getRadiusY()){
			myGameScreen.mainCharacter.getCollision();
		}
	}
	private float getCenterX(){
		float pX=0;
		switch(myType){
		case TYPE_TOP:
			pX=mySprite.getX()+mySprite.getWidth()/2;
			break;
		case TYPE_LEFT:
		case TYPE_RIGHT:
			// While waiting only the base counts; otherwise the center is the average of the
			// base's x and the head's right edge.
			if(myStt==STT_WATING) pX=mySprite.getX()+mySprite.getWidth()/2;
			else pX=(mySprite.getX()+headSprite.getX()+headSprite.getWidth())/2;
			break;
		}
		return pX;
	}
	private float getCenterY(){
		float pY=0;
		switch(myType){
		case TYPE_TOP:
			if(myStt==STT_WATING) pY=mySprite.getY()+mySprite.getHeight()/2;
			else pY=(mySprite.getY()+headSprite.getY()+headSprite.getHeight())/2;
			break;
		case TYPE_LEFT:
		case TYPE_RIGHT:
			pY=mySprite.getY()+mySprite.getHeight()/2;
			break;
		}
		return pY;
	}
	private float getRadiusX(){
		float rX=0;
		switch(myType){
		case TYPE_TOP:
			rX=mySprite.getWidth()/2-sub;
			break;
		case TYPE_LEFT:
		case TYPE_RIGHT:
			// The half-extent grows by half a width per visible segment: width 16 and countLength
			// 4 give 16+32=48.
			rX=mySprite.getWidth()+countLength*mySprite.getWidth()/2;
			break;
		}
		// negative radius disables collision while waiting
		if(myStt==STT_WATING)rX=-1234;
		return rX ;
	}
	private float getRadiusY(){
		float rY=0;
		switch(myType){
		case TYPE_TOP:
			// Vertical counterpart of the horizontal radius, used for TOP.
			rY=mySprite.getHeight()+countLength*mySprite.getHeight()/2;
			break;
		case TYPE_LEFT:
		case TYPE_RIGHT:
			rY=mySprite.getHeight()/2-sub;
			break;
		}
		// negative radius disables collision while waiting
		if(myStt==STT_WATING)rY=-1234;
		return rY ;
	}
	/**
	 * Does nothing; the sprites stay attached to the scene.
	 */
	public void unload(){}
}
