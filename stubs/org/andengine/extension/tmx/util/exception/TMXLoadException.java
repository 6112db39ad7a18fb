package org.andengine.extension.tmx.util.exception;

/** Stand-in for the AndEngine TMX extension's TMXLoadException: a map could not be loaded. */
public class TMXLoadException extends Exception {
    public TMXLoadException(final String pMessage) {
        super(pMessage);
    }

    public TMXLoadException(final String pMessage, final Throwable pCause) {
        super(pMessage, pCause);
    }
}
