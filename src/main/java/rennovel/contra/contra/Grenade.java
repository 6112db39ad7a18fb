/*
 * One reusable grenade: its sprites and a circular Box2D body are built once and parked inactive,
 * activate launches it from a point, and update, called repeatedly by its owner, moves it through
 * flight, explosion and release. Two physics connectors make the grenade sprite and the explosion
 * sprite both follow the same body, the explosion without rotation. isUse reports whether the
 * grenade is between activate and its release.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Grenade {
	private static final long[] ANIMATED_EXP = new long[] {100, 100, 100, 100, 100, 100, 10000};
	private GameScreen2D myGameScreen;
	private AnimatedSprite mySprite;
	private AnimatedSprite expSprite;
	private Body myBody;
	private float lastVy;
	private boolean isUse = false;
	public Grenade(GameScreen2D pGame){
		myGameScreen = pGame;
		create();
	}
	private void create(){
		mySprite = new AnimatedSprite(0, 0, myGameScreen.grenadeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		expSprite = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		// Radius 12 circle; it is switched off right after the connectors are registered and stays
		// so until activate runs.
		myBody = PhysicsFactory.createCircleBody(myGameScreen.getPhysicsWorld(), 0, 0, 12, BodyDef.BodyType.DynamicBody,GameScreen2D.CIRCLE_FIXTURE_DEF);
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mySprite, myBody, true, true) {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                 try{
                     super.onUpdate(pSecondsElapsed);
                 }
                 catch(Exception e){}
            }
		});
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(expSprite, myBody, true, false) {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                 try{
                     super.onUpdate(pSecondsElapsed);
                 }
                 catch(Exception e){}
            }
		});
		myBody.setActive(false);
		myBody.setAwake(false);
		mySprite.setVisible(false);
	}
	public void update(){
		if(mySprite.isVisible()){
			// Explodes when vertical speed is exactly 0 or falls below the last frame's value;
			// e.g. going from -2 to -1.5 keeps it flying, but a drop from 1.2 to 0.4 triggers the
			// blast. Otherwise the current value is stored for the next comparison.
			if(myBody.getLinearVelocity().y == 0 || lastVy > myBody.getLinearVelocity().y){
				mySprite.setVisible(false);
				expSprite.setVisible(true);
				expSprite.setCurrentTileIndex(0);
				expSprite.animate(ANIMATED_EXP, 0, 6, true);
				myGameScreen.soundExplode.play();
			}
			else lastVy = myBody.getLinearVelocity().y;
			// Within 32 px of either camera edge the grenade is withdrawn without exploding and
			// its body switched off.
			if(mySprite.getX() + mySprite.getWidth() + 32 > myGameScreen.getCamera().getXMax() || mySprite.getX() < myGameScreen.getCamera().getXMin()+32){
				mySprite.setVisible(false);
				isUse = false;
				myBody.setActive(false);
				myBody.setAwake(false);
			}
		}
		else if(expSprite.isVisible()){
			// While the explosion shows, any overlap of its box with the character's box counts as
			// a hit, once per frame.
			if(Math.abs(expSprite
					.getX() + expSprite.getWidth()/2- myGameScreen.mainCharacter
					.getCenterX()) < expSprite
					.getWidth() /2+ myGameScreen.mainCharacter
					.getRadiusX()
					&& Math
							.abs(expSprite.getY()
									+ expSprite
											.getHeight()
									/ 2 - myGameScreen.mainCharacter
									.getCenterY()) < expSprite
							.getHeight()
							/ 2+ myGameScreen.mainCharacter
							.getRadiusY())
				myGameScreen.mainCharacter.getCollision();
			// Last explosion frame: hide it and free the grenade; the body is only switched off
			// here, after the blast sprite no longer needs to follow it.
			if(expSprite.getCurrentTileIndex() == 6){
				expSprite.setVisible(false);
				isUse = false;
				myBody.setActive(false);
				myBody.setAwake(false);
			}
		}
	}
	public void activate(float pX, float pY){
		myGameScreen.soundGrenade.play();
		isUse = true;
		// The body is switched off before setTransform and back on after, then given a fixed
		// launch velocity and spin; setTransform takes metres, so pixel coordinates are divided by
		// the ratio.
		myBody.setActive(false);
		myBody.setAwake(false);
		myBody.setTransform(pX/PIXEL_TO_METER_RATIO_DEFAULT, pY/PIXEL_TO_METER_RATIO_DEFAULT, 0);
		myBody.setAwake(true);
		myBody.setActive(true);
		myBody.setLinearVelocity(3, -2);
		myBody.setAngularVelocity(2);
		mySprite.setVisible(true);
		// Seeds the comparison in update with the launch value of -2.
		lastVy = myBody.getLinearVelocity().y;
	}
	public boolean isUse(){
		return isUse;
	}
}
