/*
 * Draws a rectangle filled with a vertical gradient from the inherited stops. HandleResize turns
 * the current stops into direct GL buffers: one full-width row of two vertices per stop, coloured
 * by that stop, and two triangles between each pair of consecutive rows. Draw hands those buffers
 * to GL, so HandleResize must run before the first Draw and again after the stops change.
 */
package com.weldavel.game;

import android.support.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GradientRect extends GradShape {
    private FloatBuffer positions;
    private FloatBuffer colours;
    private ShortBuffer indices;

    public GradientRect() {
    }

    /**
     * Needs at least one stop: with none, totInd is -6 and allocateDirect throws
     * IllegalArgumentException. Example: stops at t 0, 0.5 and 1 over yPos 0 and height 100 give
     * rows at y 0, 50 and 100, which makes six vertices, two quads and twelve indices.
     */
    public void HandleResize(float xPos, float yPos, float width, float height) {
        int totStops = stops.size();
        int totVertex = totStops * 2;
        int totRectangles = totStops - 1;
        int totTriangles = totRectangles * 2;
        int totInd = totTriangles * 3;

        // Positions
        ByteBuffer vbb = ByteBuffer.allocateDirect(totVertex * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        positions = vbb.asFloatBuffer();

        // Colours
        ByteBuffer cbb = ByteBuffer.allocateDirect(totVertex * 4 * 4);
        cbb.order(ByteOrder.nativeOrder());
        colours = cbb.asFloatBuffer();

        // Indices
        ByteBuffer ibb = ByteBuffer.allocateDirect(totInd * 2);
        ibb.order(ByteOrder.nativeOrder());
        indices = ibb.asShortBuffer();

        float right = xPos + width;
        float top = yPos + height;

        for (int i = 0; i < totStops; ++i) {
            Stop currStop = stops.get(i);

            // A t outside 0..1 puts the row outside the rectangle, because flerp does not clamp.
            float y = MKMath.flerp(currStop.t, yPos, top);

            positions.put(xPos);
            positions.put(y);
            positions.put(0);

            positions.put(right);
            positions.put(y);
            positions.put(0);

            for (int j = 0; j < 2; ++j) {
                colours.put(currStop.col[0]);
                colours.put(currStop.col[1]);
                colours.put(currStop.col[2]);
                colours.put(currStop.col[3]);
            }
        }

        ((Buffer) colours).position(0);
        ((Buffer) positions).position(0);

        // Vertex 2i is the left end and 2i+1 the right end of row i, so quad i joins rows i and
        // i+1 in list order, whatever their t values.
        for (int i = 0; i < totRectangles; ++i) {
            short bL = (short)(i * 2);
            short bR = (short)(bL + 1);
            short tL = (short)(bL + 2);
            short tR = (short)(bL + 3);

            indices.put(bL);
            indices.put(bR);
            indices.put(tR);

            indices.put(bL);
            indices.put(tR);
            indices.put(tL);
        }
        ((Buffer) indices).position(0);
    }

    @Override public void Draw(@NonNull GL10 gl) {
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colours);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positions);
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
    }
}
