/*
 * Builds one textured quad for OpenGL ES 1.x fixed-function drawing, held in direct native-order
 * buffers: four corner positions, four matching texture coordinates and four indices drawn as a
 * triangle fan. Draw sets both array pointers and draws in one call. BindBuffers followed by
 * DrawFast splits the same work, and DrawFast draws with whichever pointers were last set.
 * TranslateTexture shifts the texture coordinates in place.
 */
package com.weldavel.blackjackplusthreefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TexturedRect {

	private FloatBuffer vertexBuffer;
	private FloatBuffer texBufer;
	private ShortBuffer indexBuffer;

	/**
	 * The lower-left corner sits at (x, y), and the UV range picks the part of the bound texture
	 * that is shown.
	 */
	TexturedRect(float x, float y, float width, float height, float minU,
			float minV, float maxU, float maxV) {
		CreateIt(x, y, width, height, minU, minV, maxU, maxV);
	}

	TexturedRect(float width, float height, float minU, float minV, float maxU,
			float maxV) {
		CreateIt(0, 0, width, height, minU, minV, maxU, maxV);
	}

	@SuppressWarnings("checkstyle:MagicNumber")
	private void CreateIt(float x, float y, float width, float height,
			float minU, float minV, float maxU, float maxV) {

		// Corners in fan order with z 0; e.g. x=10, y=20, width=30, height=40 gives (10,20),
		// (40,20), (40,60), (10,60).
		final float[] vertices = { x, y, 0.0f, x + width, y, 0.0f,
				x + width, y + height, 0.0f, x, y + height, 0.0f, };

		final float u = minU;
		final float v = minV;
		final float w = maxU;
		final float h = maxV;
		// Each UV pair belongs to the vertex at the same position, so (minU, minV) maps to (x, y)
		// and (maxU, maxV) to the opposite corner.
		final float[] textureCoordinates = { u, v, w, v, w, h, u, h, };

		final short[] vIndex = { 0, 1, 2, 3 };

		// Four bytes per float, in native order for GL, rewound to 0 so GL reads from the first
		// element.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		byteBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		texBufer = byteBuffer.asFloatBuffer();
		texBufer.put(textureCoordinates);
		texBufer.position(0);

		// Two bytes per short index.
		byteBuffer = ByteBuffer.allocateDirect(vIndex.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		indexBuffer.put(vIndex);
		indexBuffer.position(0);
	}

	@SuppressWarnings("checkstyle:MagicNumber")
	public void Draw(GL10 gl) {

		// Client states are not enabled here, so the vertex and texture-coordinate arrays must
		// already be enabled.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);

	}

	public void BindBuffers(GL10 gl) {
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
	}

	/**
	 * Uses whatever pointers are currently bound, so BindBuffers must come first.
	 */
	@SuppressWarnings("checkstyle:MagicNumber")
	public void DrawFast(GL10 gl) {
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}

	/**
	 * Adds (x, y) to all four UV pairs by absolute index, leaving positions untouched; e.g. u from
	 * 0 to 0.25 with x=0.25 becomes 0.25 to 0.5.
	 */
	public void TranslateTexture(float x, float y) {

		for (int i = 0; i < 4; i++) {
			final float currX = texBufer.get(i * 2);
			final float currY = texBufer.get(i * 2 + 1);

			texBufer.put(i * 2, currX + x);
			texBufer.put(i * 2 + 1, currY + y);
		}
	}
}
