package org.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

/** Stand-in for AndEngine's MusicFactory: checks the asset (base path + name) opens, then returns a silent Music. */
public final class MusicFactory {
    private static String sAssetBasePath = "";

    private MusicFactory() {
    }

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
            final String pAssetPath) throws IOException {
        final String path = sAssetBasePath + pAssetPath;
        pContext.getAssets().open(path).close();
        // The manager is ignored here; AndEngine adds the new music to it.
        return new Music(path);
    }
}
