/*
 * Runs one falling rock: a sprite tied to a dynamic Box2D box that starts hidden and asleep and is
 * dropped in by setPosition. A physics connector copies the body's position, not its rotation,
 * onto the sprite. It also swaps the fixture's collision mask whenever the fall speed crosses 2.
 * Each update either parks the rock once it falls below the camera, setting the screen's
 * testRockFall flag for its index, or tests a box overlap with the main character.
 */
package rennovel.contra.contra;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class RockFall {
	private static final long[] ANIMATE_ROCK = { 75, 75, 75, 75 };
	private Body myBody;
	private AnimatedSprite mySprite;
	private GameScreen2D myGameScreen;
	/**
	 * True while the fixture uses mask 3 + 4 and false while it uses MASKBITS_CIRCLE; it starts
	 * true, so the first slow frame switches the mask.
	 */
	protected boolean isCollision;

	public RockFall(GameScreen2D pGameScreen, float pX, float pY) {
		this.myGameScreen = pGameScreen;
		this.isCollision = true;
		this.mySprite = new AnimatedSprite(pX, pY, this.myGameScreen.rockRegion,
				this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());

		this.myGameScreen.getScene().attachChild(this.mySprite);

		this.myBody = PhysicsFactory.createBoxBody(
				this.myGameScreen.getPhysicsWorld(), 0, 0, 24, 24, BodyDef.BodyType.DynamicBody, GameScreen2D.ROCK_FIXTURE_DEF);

		this.myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(this.mySprite, this.myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);

							// While the rock falls slowly it only collides with circle bodies
							if (myBody.getLinearVelocity().y <= 2) {
								// The flag means the filter is rewritten only when the speed
								// crosses 2, not on every frame.
								if (isCollision) {
									isCollision = false;
									Filter f = myBody.getFixtureList().get(0)
											.getFilterData();
									f.maskBits = (!isCollision ? GameScreen2D.MASKBITS_CIRCLE
											: 3 + 4);
									myBody.getFixtureList().get(0)
											.setFilterData(f);
								}
							} else {
								if (!isCollision) {
									isCollision = true;
									Filter f = myBody.getFixtureList().get(0)
											.getFilterData();
									f.maskBits = (isCollision ? 3 + 4
											: GameScreen2D.MASKBITS_CIRCLE);
									myBody.getFixtureList().get(0)
											.setFilterData(f);
								}
							}
						} catch (Exception ex) {
						}
					}
				});

		this.mySprite.setVisible(false);
		this.myBody.setActive(false);
		this.myBody.setAwake(false);
	}

	public void setPosition(float pX, float pY) {
		// Box2D works in meters, so pixel coordinates are divided by the ratio; the sprite is
		// offset by half its size so that pX, pY is its centre.
		this.myBody.setTransform(pX / PIXEL_TO_METER_RATIO_DEFAULT, pY / PIXEL_TO_METER_RATIO_DEFAULT, 0);

		this.mySprite.setPosition(pX - this.mySprite.getWidth() / 2, pY - this.mySprite.getHeight() / 2);

		this.myBody.setAwake(true);
		this.myBody.setActive(true);

		this.mySprite.setVisible(true);
		this.mySprite.setPosition(pX - this.mySprite.getWidth() / 2, pY - this.mySprite.getHeight() / 2);
		this.mySprite.animate(ANIMATE_ROCK, 0, 3, true);
	}

	public void update(final int pIndex) {
		// Once the sprite's top edge is past the camera's bottom, the fall ends and no hit test
		// runs that frame.
		if (this.mySprite.getY() > this.myGameScreen.getCamera()
				.getYMax()) {
			this.myBody.setActive(false);
			this.myBody.setAwake(false);
			this.myBody.setTransform(0, 0, 0);

			this.mySprite.setPosition(0, 0);
			this.mySprite.setVisible(false);
			this.myGameScreen.testRockFall[pIndex] = true;
			return;
		}

		this.testCollideMainCharacter();
	}

	private void testCollideMainCharacter() {
		// Box overlap on centres and half-extents: with the rock's half-width of 24 and a
		// character half-width of 20, centres must be under 44 pixels apart in x, and likewise in
		// y.
		if (Math.abs(this.getCenterX()
				- this.myGameScreen.mainCharacter
						.getCenterX()) < this.getRadiusX()
				+ this.myGameScreen.mainCharacter.getRadiusX()
				&& Math.abs(this.getCenterY()
						- this.myGameScreen.mainCharacter
								.getCenterY()) < this.getRadiusY()
						+ this.myGameScreen.mainCharacter
								.getRadiusY()) {
			this.myGameScreen.mainCharacter.getCollision();
		}
	}

	private float getCenterX() {
		return this.mySprite.getX() + this.mySprite.getWidth() / 2;
	}

	private float getCenterY() {
		// The fixed 26-pixel offset matches getRadiusY, so the hit box is 48 by 52 pixels starting
		// at the sprite's top edge.
		return this.mySprite.getY() + 26;
	}

	private float getRadiusX() {
		return 24;
	}

	private float getRadiusY() {
		return 26;
	}

	public void unload() {
	}
}
