/*
 * Draws a flat-coloured quad with OpenGL ES 1.x as a triangle fan of four vertices, each with its
 * own RGBA colour. The index buffer is static and shared by every instance, while each instance
 * owns direct position and colour buffers that Resize and SetColour rewrite in place and rewind to
 * 0. Draw sets both pointers and draws; BindBuffers and the static DrawFast split those steps, so
 * DrawFast uses whichever pointers were last bound.
 */
package com.weldavel.game;

import android.support.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ColourRect {

	private static final ShortBuffer indexBuffer = OGLHelp
			.RawShortsToShortButter(new short[] { 0, 1, 2, 3 });

	private static final int TOTAL_VERTEX = 4;

	/**
	 * Four vertices of three floats, four bytes each.
	 */
	private final FloatBuffer vertexBuffer = ByteBuffer
			.allocateDirect(3 * TOTAL_VERTEX * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Four vertices of RGBA floats, four bytes each.
	 */
	private final FloatBuffer colBuffer = ByteBuffer
			.allocateDirect(4 * TOTAL_VERTEX * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	/**
	 * Vertices stay at zero until Resize is called.
	 */
	public ColourRect() {
		SetColour(0, 0, 0, 1);
	}

	public ColourRect(float r, float g, float b, float a) {
		SetColour(r, g, b, a);
	}

	public ColourRect(float x, float y, float w, float h, float r, float g,
			float b, float a) {
		Resize(x, y, w, h);
		SetColour(r, g, b, a);
	}

	/**
	 * Writes from the current position, which every method here leaves at 0, in fan order from (x,
	 * y).
	 */
	public void Resize(float x, float y, float w, float h) {
		vertexBuffer.put(x);
		vertexBuffer.put(y);
		vertexBuffer.put(0);

		vertexBuffer.put(x + w);
		vertexBuffer.put(y);
		vertexBuffer.put(0);

		vertexBuffer.put(x + w);
		vertexBuffer.put(y + h);
		vertexBuffer.put(0);

		vertexBuffer.put(x);
		vertexBuffer.put(y + h);

		vertexBuffer.position(0);
	}

	public void SetColour(float r, float g, float b, float a) {

		colBuffer.put(r);
		colBuffer.put(g);
		colBuffer.put(b);
		colBuffer.put(a);

		colBuffer.put(r);
		colBuffer.put(g);
		colBuffer.put(b);
		colBuffer.put(a);

		colBuffer.put(r);
		colBuffer.put(g);
		colBuffer.put(b);
		colBuffer.put(a);

		colBuffer.put(r);
		colBuffer.put(g);
		colBuffer.put(b);
		colBuffer.put(a);
		colBuffer.position(0);
	}

	/**
	 * Overwrites one vertex's RGBA at float offset 4 * pointIndex, for pointIndex 0 to 3; e.g. 2
	 * writes floats 8 to 11. Index 0 relies on the position already being 0.
	 */
	@SuppressWarnings("checkstyle:MagicNumber")
	public void SetColour(int pointIndex, float r, float g, float b, float a) {
		final int floatStride = 4;

		if (pointIndex != 0) {
			colBuffer.position(floatStride * pointIndex);
		}

		colBuffer.put(r);
		colBuffer.put(g);
		colBuffer.put(b);
		colBuffer.put(a);
		colBuffer.position(0);
	}

	public void Draw(@NonNull GL10 gl) {
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4, GL10.GL_UNSIGNED_SHORT,
				indexBuffer);
	}

	public void BindBuffers(@NonNull GL10 gl) {
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
	}

	@SuppressWarnings("checkstyle:MagicNumber")
	public static void DrawFast(@NonNull GL10 gl) {
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4, GL10.GL_UNSIGNED_SHORT,
				indexBuffer);
	}

	/**
	 * Absolute puts at every fourth float from 3, the alpha slots 3, 7, 11 and 15, leaving RGB
	 * unchanged.
	 */
	public void SetAlpha(float a) {
		final int totFloats = colBuffer.capacity();
		if (totFloats >= 4) {
			for (int i = 3; i < totFloats; i += 4) {
				colBuffer.put(i, a);
			}
			colBuffer.position(0);
		}

	}
}
