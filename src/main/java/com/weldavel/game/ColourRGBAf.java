package com.weldavel.game;

/**
 * An RGBA colour with float channels from 0 to 1, as GL's colour arrays take them.
 */
public class ColourRGBAf {
    public final float r;
    public final float g;
    public final float b;
    public final float a;

    public ColourRGBAf(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
