/*
 * Frames here run on the main looper through a Handler, so they advance only as that looper runs;
 * AndEngine's Engine updates from its own update thread instead.
 */
package org.andengine.engine;

import java.util.HashMap;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Stand-in for AndEngine's Engine. While running, a main-looper Handler runs a frame every FRAME_MILLIS ms; a frame
 * passes the seconds since the previous frame (SystemClock.uptimeMillis) to the camera (its HUD, then the chased
 * entity), then to the scene. Nothing is caught. Touches are handled at once (also while stopped):
 * view pixels are scaled to camera units and offered to the camera's HUD, then to the scene (its child scene, then its
 * touch areas); a pointer stays with whichever took its down until it is lifted.
 */
public class Engine {
    /**
     * Frames come every 16 ms, since 1000 / 60 uses integer division; AndEngine's plain Engine has
     * no fixed frame interval and updates as fast as its update thread loops.
     */
    public static final long FRAME_MILLIS = 1000 / 60;

    private final Camera mCamera;
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final HashMap<Integer, Scene> mTouchTargets = new HashMap<Integer, Scene>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            onTickFrame();
        }
    };
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMillis;

    public Engine(final EngineOptions pEngineOptions) {
        mCamera = pEngineOptions.getCamera();
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(final Scene pScene) {
        mScene = pScene;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public MusicManager getMusicManager() {
        return mMusicManager;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    /**
     * Only reports whether the vibrator service exists; AndEngine's Engine also keeps the Vibrator
     * for its vibrate calls.
     */
    public boolean enableVibrator(final Context pContext) {
        return pContext.getSystemService(Context.VIBRATOR_SERVICE) != null;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public synchronized void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTickMillis = SystemClock.uptimeMillis();
            mHandler.postDelayed(mFrame, FRAME_MILLIS);
        }
    }

    public synchronized void stop() {
        if (mRunning) {
            mRunning = false;
            mHandler.removeCallbacks(mFrame);
        }
    }

    private void onTickFrame() {
        final long now = SystemClock.uptimeMillis();
        final float secondsElapsed = (now - mLastTickMillis) / 1000f;
        mLastTickMillis = now;
        onUpdate(secondsElapsed);
        if (mRunning) {
            mHandler.removeCallbacks(mFrame);
            mHandler.postDelayed(mFrame, FRAME_MILLIS);
        }
    }

    /**
     * Only the camera and the scene are updated here; AndEngine's Engine also runs the update
     * handlers registered on the engine itself.
     */
    public void onUpdate(final float pSecondsElapsed) {
        mCamera.onUpdate(pSecondsElapsed);
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
    }

    /** Handles a MotionEvent from a view of the given size (pixels); one TouchEvent per affected pointer. */
    public boolean onTouchEvent(final MotionEvent pMotionEvent, final int pViewWidth, final int pViewHeight) {
        final float scaleX = pViewWidth > 0 ? mCamera.getWidth() / pViewWidth : 1;
        final float scaleY = pViewHeight > 0 ? mCamera.getHeight() / pViewHeight : 1;
        switch (pMotionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                dispatch(TouchEvent.ACTION_DOWN, pMotionEvent, pMotionEvent.getActionIndex(), scaleX, scaleY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                dispatch(TouchEvent.ACTION_UP, pMotionEvent, pMotionEvent.getActionIndex(), scaleX, scaleY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
                    dispatch(TouchEvent.ACTION_MOVE, pMotionEvent, i, scaleX, scaleY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
                    dispatch(TouchEvent.ACTION_CANCEL, pMotionEvent, i, scaleX, scaleY);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void dispatch(final int pAction, final MotionEvent pMotionEvent, final int pPointerIndex,
            final float pScaleX, final float pScaleY) {
        final Integer pointerID = Integer.valueOf(pMotionEvent.getPointerId(pPointerIndex));
        final TouchEvent event = new TouchEvent(pAction, pointerID.intValue(), pMotionEvent.getX(pPointerIndex) * pScaleX,
                pMotionEvent.getY(pPointerIndex) * pScaleY);
        final float xMin = mCamera.getXMin();
        final float yMin = mCamera.getYMin();
        if (event.isActionDown()) {
            mTouchTargets.remove(pointerID);
        }
        final Scene target = mTouchTargets.get(pointerID);
        if (target != null) {
            if (event.isActionUp() || event.isActionCancel()) {
                mTouchTargets.remove(pointerID);
            }
            target.onSceneTouchEvent(event, xMin, yMin);
            return;
        }
        final HUD hud = mCamera.getHUD();
        Scene handler = null;
        if (hud != null && hud.onSceneTouchEvent(event, xMin, yMin)) {
            handler = hud;
        } else if (mScene != null && mScene.onSceneTouchEvent(event, xMin, yMin)) {
            handler = mScene;
        }
        if (handler != null && (event.isActionDown() || event.isActionMove())) {
            mTouchTargets.put(pointerID, handler);
        }
    }
}
