/*
 * Switches OpenGL ES 1.0 state between per-vertex-colour and textured drawing, sets the two blend
 * modes, and copies arrays into direct native-order buffers that GL can read as client arrays.
 */
package com.weldavel.blackjackplusthreefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MKoglHelp {
	/**
	 * Per-vertex colours with no texture. GotoTexMode sets the reverse.
	 */
	public static final void GotoColMode(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	public static final void GotoTexMode(GL10 gl) {
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
	
	public static final void ApplyTextureBlendFunc(GL10 gl) {
		// Source factor ONE expects texture colours already multiplied by their alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public static final void ApplyColourBlendFunc(GL10 gl) {
		// Standard alpha blending, where the colour is weighted by its own alpha.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public static final FloatBuffer RawFloatsToFloatButter(float rawFloatArray[]) {
        ByteBuffer sml_vbb = ByteBuffer.allocateDirect(rawFloatArray.length * 4); //4 bytes per float
        sml_vbb.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = sml_vbb.asFloatBuffer();
        floatBuffer.put(rawFloatArray);
        // Rewinding to position 0 lets the buffer go straight to glVertexPointer or
        // glTexCoordPointer.
        floatBuffer.position(0);
        return floatBuffer;
	}
	
	public static final ShortBuffer RawShortsToShortButter(short rawShortArray[]) {
        ByteBuffer ibb = ByteBuffer.allocateDirect(rawShortArray.length * 2); //2 bytes per short
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = ibb.asShortBuffer();
        shortBuffer.put(rawShortArray);
        shortBuffer.position(0);
        return shortBuffer;		
	}
}
