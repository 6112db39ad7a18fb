package org.andengine.opengl.view;

import org.andengine.engine.Engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for AndEngine's RenderSurfaceView: a plain focusable View (nothing is drawn) that hands touches to the engine. */
public class RenderSurfaceView extends View {
    private Engine mEngine;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        // Listener ignored; AndEngine's renderer calls it on surface events.
        mEngine = pEngine;
    }

    public Engine getEngine() {
        return mEngine;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        if (mEngine != null) {
            mEngine.onTouchEvent(pMotionEvent, getWidth(), getHeight());
        }
        return true;
    }
}
