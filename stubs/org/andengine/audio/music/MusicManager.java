package org.andengine.audio.music;

/** Stand-in for AndEngine's MusicManager: an opaque handle, no audio is played. */
public class MusicManager {
}
