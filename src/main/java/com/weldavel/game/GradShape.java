/*
 * Base for gradient-filled shapes: each Stop pairs a position t on the gradient axis with an RGBA
 * colour, and subclasses turn the stop list, kept in insertion order, into geometry for Draw.
 */
package com.weldavel.game;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class GradShape {
    static class Stop {
        float[] col = new float[4];
        float t; // t is a normalized value on the gradient axis.
        Stop(float tIn, float rIn, float gIn, float bIn, float aIn) {
            col[0] = rIn;
            col[1] = gIn;
            col[2] = bIn;
            col[3] = aIn;
            t = tIn;
        }
    }

    protected List<Stop> stops = new LinkedList<>();

    abstract void Draw(GL10 gl);

    /**
     * Opaque variant: alpha is fixed at 1.0.
     */
    public void AddStop(float tIn, float rIn, float gIn, float bIn) {
        stops.add(new GradShape.Stop(tIn, rIn, gIn, bIn, 1.0f));
    }

    public void AddStop(float tIn, float rIn, float gIn, float bIn, float aIn) {
        stops.add(new GradShape.Stop(tIn, rIn, gIn, bIn, aIn));
    }

    /**
     * Empties only the list; geometry a subclass has already built stays until it is rebuilt.
     */
    public void Clear() { stops.clear();  }
}
