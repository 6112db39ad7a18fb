/*
 * Animates a vertical hazard that grows downward from (x0, y0) in 16-pixel steps, retracts, and
 * reports contact with the main character. update works only while x0 is inside the camera's
 * horizontal range and steps a four-state cycle: wait, show one body segment per call, hold, hide
 * one per call. The animated head1 and the static head2 ride at the growing end, with head1 16
 * pixels below head2, and the collision box follows them.
 */
package rennovel.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;

public class Flower {
	private static final int sub=3;
	/**
	 * Calls held at full length and calls waited between eruptions; countDeleyMax is also the
	 * stagger step.
	 */
	private static final int countDeleyMax=25,countWaitMax=75;
	private int countDelay=countDeleyMax;
	private static final int STT_WATING=1,STT_ERUPTING=2,STT_SHRINKING=3,STT_ERUPT_DELAY=4;
	private float x0,y0;
	private float length;
	private int countLength;
	private int myStt=STT_WATING;
	private int nBody;
	private AnimatedSprite bodySprite[];
	private AnimatedSprite head1Sprite,head2Sprite;
	private long DURATION_HEADING_1[] = new long[] { 80, 80, 80 };
	private int FRAMES_HEADING_1[] = new int[] { 6, 7, 8 };
	private int countWait=countWaitMax;
	private GameScreen2D myGameScreen;
	public Flower(GameScreen2D myGameScreen,float pX,float pY, float length ){

		this.myGameScreen=myGameScreen;
		x0=pX;
		// stagger the start of the cycle based on position
		countWait =((int)((x0)/32))%4*countDeleyMax;
		y0=pY;
		this.length=length;
		head1Sprite= new AnimatedSprite(pX-16,pY+16,myGameScreen.flowerRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(head1Sprite);
		head1Sprite.setCurrentTileIndex(6);
		head1Sprite.animate(DURATION_HEADING_1, 6,8, true);

		head2Sprite= new AnimatedSprite(pX-16,pY,myGameScreen.flowerRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(head2Sprite);
		head2Sprite.setCurrentTileIndex(3);
		
		// Length 80 gives 3 segments; a length of 16 or less makes the array size negative.
		nBody= (int)(length/16f -2);
		bodySprite= new AnimatedSprite[nBody];
		for(int i=0;i<nBody;i++){
			bodySprite[i]= new AnimatedSprite(pX-16,pY,myGameScreen.flowerRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bodySprite[i]);
			bodySprite[i].setVisible(false);
		}
	}
	public void update(){
		if(x0<myGameScreen.getCamera().getXMax()&&x0>myGameScreen.getCamera().getXMin()){
			switch(myStt){
			case STT_WATING:			
				if(countWait>0)countWait--;
				else {
					myStt=STT_ERUPTING;
					countLength=0;
				}
				break;
			case STT_ERUPTING:
				if(countLength<nBody){
					countLength++;
					bodySprite[countLength-1].setVisible(true);
					// Segment k sits at y0+(k-1)*16, so the first covers the start position and
					// the heads move 16 pixels further down per step.
					bodySprite[countLength-1].setPosition(x0-16,y0+(countLength-1)*16);
					head2Sprite.setPosition(x0-16,y0+(countLength)*16);
					head1Sprite.setPosition(x0-16,y0+(countLength+1)*16);
				}else {
					myStt=STT_ERUPT_DELAY;
					countDelay =countDeleyMax;
				}
				break;
			case STT_SHRINKING:
				if(countLength >0){
					countLength--;
					bodySprite[countLength].setVisible(false);
					head2Sprite.setPosition(x0-16,y0+countLength*16);
					head1Sprite.setPosition(x0-16,y0+(countLength+1)*16);
				}else{
					myStt=STT_WATING;
					countWait =countWaitMax;
				}
				break;
			case STT_ERUPT_DELAY:
				if(countDelay >0)countDelay--;
				else myStt=STT_SHRINKING;
				break;
			}
			// Collision is tested in every state, including waiting, so the retracted heads still
			// register contact.
			testCollideMainCharacter();
		}else countWait =(countWait +countWaitMax-1)%countWaitMax;

	}
	private void testCollideMainCharacter(){
		if(	Math.abs(getCenterX()-myGameScreen.mainCharacter.getCenterX())<getRadiusX()+myGameScreen.mainCharacter.getRadiusX()&&
				Math.abs(getCenterY()-myGameScreen.mainCharacter.getCenterY())<getRadiusY()+myGameScreen.mainCharacter.getRadiusY()){
			myGameScreen.mainCharacter.getCollision();
		}
	}
	private float getCenterX(){
		return head1Sprite.getX()+head1Sprite.getWidth()/2;
	}
	private float getCenterY(){
		// Returns the top of head2, so the box spans one head1 height above and below that edge.
		return head2Sprite.getY();
	}
	private float getRadiusX(){
		return head1Sprite.getWidth()/2-sub;
	}
	private float getRadiusY(){
		return head1Sprite.getHeight();
	}
}
