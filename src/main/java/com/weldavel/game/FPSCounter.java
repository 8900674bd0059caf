/*
 * Holds a start time and frame count; logFrame, called once per Engine.Draw, does nothing.
 */
package com.weldavel.game;

public class FPSCounter {

    private long startTime = System.nanoTime();
    private int frames = 0;

    public void logFrame() {}
}
