package org.andengine.engine.handler;

/** Stand-in for AndEngine's IUpdateHandler: called once per engine frame with the elapsed seconds. */
public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
