package org.andengine.input.touch;

/** Stand-in for AndEngine's TouchEvent: one pointer's action at a position (in the receiving scene's coordinates). */
public class TouchEvent {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_CANCEL = 3;

    private final int mAction;
    private final int mPointerID;
    private final float mX;
    private final float mY;

    public TouchEvent(final int pAction, final int pPointerID, final float pX, final float pY) {
        mAction = pAction;
        mPointerID = pPointerID;
        mX = pX;
        mY = pY;
    }

    /** The same touch moved by (pDeltaX, pDeltaY), to pass it on in another coordinate space. */
    public TouchEvent offset(final float pDeltaX, final float pDeltaY) {
        // Returns a new event; AndEngine's offset moves this event in place.
        return new TouchEvent(mAction, mPointerID, mX + pDeltaX, mY + pDeltaY);
    }

    public int getAction() {
        return mAction;
    }

    public int getPointerID() {
        return mPointerID;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public boolean isActionDown() {
        return mAction == ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mAction == ACTION_UP;
    }

    public boolean isActionMove() {
        return mAction == ACTION_MOVE;
    }

    public boolean isActionCancel() {
        return mAction == ACTION_CANCEL;
    }
}
