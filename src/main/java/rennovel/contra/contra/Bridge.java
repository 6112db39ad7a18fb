/*
 * Models one segment of a destructible bridge: a static 64×64 physics box plus a deck sprite, a
 * hidden explosion sprite and a hidden wreck sprite, all stacked at the same spot. Each update
 * call advances a small state machine that waits, counts down, blows up and then stops once the
 * blast animation reaches its last frame. Head and body segments pass the blast on by asking the
 * screen to explode the segment at index + 1, while a tail segment ends the chain.
 */
package rennovel.contra.contra;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Bridge {
	private static final int STT_WAITING = 1;
	private static final int STT_EXPLODE = 2;
	private static final int STT_FINAL = 3;
	public static final int BRIDGE_HEAD = 1;
	public static final int BRIDGE_BODY = 2;
	public static final int BRIDGE_TAIL = 3;
 	/**
 	 * Length of the countdown; the value also marks "not yet triggered", so a count of 14 means
 	 * idle and anything below it means the fuse is running.
 	 */
 	private static final int timeCountMax = 14;
	/**
	 * Frame times for the seven explosion tiles; the long last frame holds tile 6 on screen so
	 * update can see it before the looping animation restarts.
	 */
	private static final long[] ANIMATE_EXP = { 75, 75, 75, 75, 75, 75, 7500 };
	private GameScreen2D myGameScreen;
	private AnimatedSprite mySprite;
	private AnimatedSprite finalSprite;
	private AnimatedSprite explodeSprite;
	private Body myBody;
	private int index;

	private int timeCount;
	private int stt;
	private int type;

	public Bridge(GameScreen2D myGameScreen, float pX, float pY, int typeBridge, int myIndex) {
		this.myGameScreen = myGameScreen;
		this.index=myIndex;
		this.type = typeBridge;
		stt = STT_WAITING;
		timeCount = timeCountMax;
		// Box2D box bodies are placed by their centre, so adding half of the 64-pixel side lines
		// the body up with the sprite whose top-left corner is pX, pY.
		myBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(),
				pX + 32.0f,
				pY + 32.0f,
				64.0f,
				64.0f,
				BodyDef.BodyType.StaticBody,
				GameScreen2D.BOX_FIXTURE_DEF);

		mySprite = new AnimatedSprite(pX, pY, myGameScreen.brideRegion,
				myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		finalSprite = new AnimatedSprite(pX, pY, myGameScreen.brideRegion,
				myGameScreen.getEngine()
						.getVertexBufferObjectManager());

		explodeSprite = new AnimatedSprite(pX, pY, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());

		myGameScreen.getScene().attachChild(mySprite);
		 myGameScreen.getScene().attachChild(explodeSprite);
		myGameScreen.getScene().attachChild(finalSprite);

		switch (typeBridge) {
		case BRIDGE_HEAD:
			mySprite.setCurrentTileIndex(2);
			break;
		case BRIDGE_BODY:
			mySprite.setCurrentTileIndex(3);
			break;
		case BRIDGE_TAIL:
			mySprite.setCurrentTileIndex(2);
			mySprite.setFlippedHorizontal(true);
			break;
		}
		finalSprite.setVisible(false);
		explodeSprite.setVisible(false);
	}

	/**
	 * Starts the fuse without the proximity check: setting the count just below the maximum makes
	 * the next update take the countdown branch. From 13 the count needs 13 updates to reach 0,
	 * and the blast happens on the 14th. A segment that has left the waiting state ignores this.
	 */
	public void explode() {
		timeCount = timeCountMax - 1;
	}

	public void update() {
		if (stt == STT_WAITING) {
			if (timeCount == timeCountMax) {
				// The fuse lights once the main character's centre reaches the segment's left
				// edge; this first decrement moves the count off the idle value.
				if (myGameScreen.mainCharacter.getCenterX() >= mySprite.getX()) {
					timeCount--;
				}
			} else if (timeCount > 0) {
				timeCount--;
			} else {

				// explode
				stt = STT_EXPLODE;
				// Deactivating the body removes it from collisions, opening a gap where this
				// segment stood.
				myBody.setActive(false);
				myBody.setAwake(false);

				explodeSprite.setVisible(true);
				explodeSprite.setCurrentTileIndex(0);
				explodeSprite.animate(ANIMATE_EXP, 0, 6, true);
				myGameScreen.soundExplode.play();
				switch (type) {
				case BRIDGE_HEAD:
					mySprite.setCurrentTileIndex(1);
					finalSprite.setVisible(true);
					finalSprite.setCurrentTileIndex(0);
					// Asks the screen to blow up the neighbouring segment at index + 1, so head
					// and body segments pass the blast along.
					myGameScreen.explodeBridge(index + 1);
					break;
				case BRIDGE_BODY:
					mySprite.setCurrentTileIndex(1);
					myGameScreen.explodeBridge(index + 1);
					break;
				case BRIDGE_TAIL:
					mySprite.setVisible(false);
					finalSprite.setVisible(true);
					finalSprite.setCurrentTileIndex(0);
					finalSprite.setFlippedHorizontal(true);
					break;
				}

			}

		} else if (stt == STT_EXPLODE) {
			// Tile 6 is the long final frame; reaching it ends the blast and hides both the deck
			// and the explosion, leaving any wreck sprite shown.
			if (explodeSprite.getCurrentTileIndex() == 6) {
				stt = STT_FINAL;
				explodeSprite.setVisible(false);
				mySprite.setVisible(false);
			}
		}
	}

	public void unload() {

	}


	public float getX() {
		return mySprite.getX();
	}

	public int getIndex() {
		return index;
	}
	public void setIndex(int myIndex) {
		index=myIndex;
	}
}
