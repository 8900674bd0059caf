/*
 * Draws the loading screen: a 128-wide image at the screen centre, with a 119 by 32 progress bar
 * below it. The bar is drawn as a light-blue outline and then a fill whose width is percent times
 * 119. Both shapes share one four-vertex buffer, and Draw rewrites the x of vertices 1 and 2
 * between the two passes. SetScreenSize must be called before Draw, or the centring uses zero.
 */
package com.weldavel.blackjackplusthreefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class LoadingMeshes {
	private TexturedRect loadRect;
	
	/**
	 * Holds four vertices as x, y, z: (0,0), (119,0), (119,32) and (0,32). Vertices 1 and 2 carry
	 * the width that Draw changes.
	 */
	private FloatBuffer progressVertexBuffer;
	private ShortBuffer progressIndexBuffer;
	private int screenW, screenH;
	private TextureManager.Texture loadingTex;
	
	LoadingMeshes(TextureManager tManIn) {
		loadingTex = tManIn.UseTexture("tex/ui/loading.png", false);
		BuildLoadingMesh();
	}
	
	private void BuildLoadingMesh() {
		// The x offset of -64 is half the 128 width.
		loadRect = new TexturedRect(-(128 / 2), 0, 128, 128, 0, 0, 1, 1);
		
		// 12 floats of 4 bytes each, in native order as GL requires for a client array.
		ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);
		vbb.order(ByteOrder.nativeOrder());
		progressVertexBuffer = vbb.asFloatBuffer();
		
		progressVertexBuffer.put(0);
		progressVertexBuffer.put(0);
		progressVertexBuffer.put(0);
		progressVertexBuffer.put(119);
		progressVertexBuffer.put(0);
		progressVertexBuffer.put(0);
		progressVertexBuffer.put(119);
		progressVertexBuffer.put(32);
		progressVertexBuffer.put(0);
		progressVertexBuffer.put(0);
		progressVertexBuffer.put(32);
		progressVertexBuffer.put(0);		
		
		ByteBuffer ibb = ByteBuffer.allocateDirect(4 * 3);
		ibb.order(ByteOrder.nativeOrder());
	    progressIndexBuffer = ibb.asShortBuffer();
	    progressIndexBuffer.put((short) 0);
	    progressIndexBuffer.put((short) 1);
	    progressIndexBuffer.put((short) 2);
	    progressIndexBuffer.put((short) 3);
	    // Only the index buffer is rewound here; the vertex buffer is rewound in Draw before each
	    // use.
	    progressIndexBuffer.position(0);	   
	}
	
	public void SetScreenSize(int newW, int newH) {
		screenW = newW; screenH = newH;
	}
	
	/**
	 * percent is a fraction, so 1 fills the outline exactly. The colour buffer is cleared on every
	 * call.
	 */
	public void Draw(GL10 gl, float percent) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        //Draw the loading image
        gl.glEnable(GL10.GL_BLEND);
		MKoglHelp.GotoTexMode(gl);		
        loadingTex.Bind();
		gl.glTranslatef(screenW / 2.0f, screenH / 2.0f, 0);
		loadRect.Draw(gl);
		// 59 and 16 are roughly half the bar's 119 by 32 size, which centres the bar before it
		// moves by -80 on y.
		gl.glTranslatef(-59, -16, 0);
		int progressY = -80;
		gl.glTranslatef(0, progressY, 0);
		
		// Puts the full width back, because the previous frame left the bar width in these slots.
		progressVertexBuffer.position(3);
		progressVertexBuffer.put(119);
		progressVertexBuffer.position(6);
		progressVertexBuffer.put(119);
		progressVertexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, progressVertexBuffer);	
		
		//Draw progress bar outline
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(0.4431372549f, 0.8235294118f, 1, 1);
		gl.glDrawElements(GL10.GL_LINE_LOOP, 4, GL10.GL_UNSIGNED_SHORT, progressIndexBuffer);		
		
		//Draw progress bar itself
		float barW = percent * 119.0f;
		progressVertexBuffer.position(3);
		progressVertexBuffer.put(barW);
		progressVertexBuffer.position(6);
		progressVertexBuffer.put(barW);
		progressVertexBuffer.position(0);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4, GL10.GL_UNSIGNED_SHORT, progressIndexBuffer);			
		
		// Resets the colour to white so later draws are not tinted blue.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Undoes the earlier translations: screenW / 2 - 59 across, screenH / 2 - 16 + progressY up.
		gl.glTranslatef(-(screenW / 2.0f - 59), -(screenH / 2.0f - 16 + progressY), 0);		
	}
}
