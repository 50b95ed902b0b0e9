package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound class, which no registry serves. It holds only the members
 * HoldemCanvasHelper calls, so the game compiles and runs under MicroEmulator; it plays nothing.
 * A phone's own com.nokia classes take its place there.
 */
public class Sound {

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }
}
