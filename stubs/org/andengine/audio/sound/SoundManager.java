package org.andengine.audio.sound;

/** Stand-in for AndEngine's SoundManager: an opaque handle, no audio is played. */
public class SoundManager {
}
