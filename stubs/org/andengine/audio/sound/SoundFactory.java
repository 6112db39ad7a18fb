package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

/** Stand-in for AndEngine's SoundFactory: checks the asset (base path + name) opens, then returns a silent Sound. */
public final class SoundFactory {
    private static String sAssetBasePath = "";

    private SoundFactory() {
    }

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
            final String pAssetPath) throws IOException {
        final String path = sAssetBasePath + pAssetPath;
        pContext.getAssets().open(path).close();
        // The manager is ignored here; AndEngine loads the sound through it.
        return new Sound(path);
    }
}
