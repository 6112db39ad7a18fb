/*
 * Moves a platform back and forth horizontally between x0 and x0 + LengthPath. Its box body is
 * kinematic, so it moves only by the velocity set here. Each physics step the registered connector
 * copies the body's position onto the sprite, then checks the ends of the path and reverses the
 * velocity when one is reached.
 */
package rennovel.contra.contra;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class RockChair {
	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = 2;
	
	public static final float VX = 2;
	
	private GameScreen2D myGameScreen;
	private float x0, LengthPath;
	
	private AnimatedSprite mySprite;
	private Body myBody;
	private int myDirection;

	public RockChair(GameScreen2D gamescn, float x, float y, float pLengthPath) {
		myGameScreen = gamescn;
		x0 = x;
		LengthPath = pLengthPath;
		mySprite = new AnimatedSprite(x, y, gamescn.rockChairRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		// A 70 px wide body with zero height, centred 32 px right of the sprite origin.
		myBody = PhysicsFactory.createBoxBody(gamescn.getPhysicsWorld(), x +32, y, 70, 0,
				BodyDef.BodyType.KinematicBody, GameScreen2D.ROCK_CHAIR_FIXTURE_DEF);
		// While myDirection is DIRECTION_LEFT the body moves with +VX, and it moves with -VX
		// otherwise.
		myDirection = DIRECTION_LEFT;
		myBody.setLinearVelocity(VX, 0);
		
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mySprite, myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
							// Reverse direction at either end of the path
							if (myDirection == DIRECTION_LEFT) {
								// Example: with x0 100 and LengthPath 300, the platform turns back
								// once the sprite's right edge reaches 400 px.
								if (mySprite.getX() + mySprite.getWidth() >= x0 + LengthPath) {
									myDirection = DIRECTION_RIGHT;
									myBody.setLinearVelocity(-VX, 0);
								}
							} else {
								// The return leg ends when the sprite's left edge reaches x0.
								if (mySprite.getX() <= x0) {
									myDirection = DIRECTION_LEFT;
									myBody.setLinearVelocity(VX, 0);
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	public void unload() {
	}
}
