/*
 * A textured quad held as four xyz vertices and four texture coordinates in native-order direct
 * buffers. It is drawn as a triangle fan through a shared index buffer 0 to 3. Constructors and
 * Resize fill the buffers, and Draw sets both pointers and draws. BindBuffers followed by repeated
 * DrawFast calls draws the same quad again without resetting the pointers.
 */
package com.weldavel.game;

import android.support.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TexturedRect 
{
	/**
	 * One index buffer shared by every instance.
	 */
	private static final ShortBuffer indexBuffer = 
		OGLHelp.RawShortsToShortButter(new short[] { 0, 1, 2, 3});
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer texBuffer;
	
	public TexturedRect()
	{
		// A unit square at the origin showing the whole texture.
		CreateIt(0, 0, 1, 1, 0, 0, 1, 1);
	}
	
	public TexturedRect( 	
		final float x0, final float y0, 
		final float x1, final float y1)
	{
		CreateIt(0, 0, 1, 1, x0, y0, x1, y1);
	}
	
	public TexturedRect( 
			final float x,  final float y, 
			final float w,  final float h, 
			
			final float x0, final float y0, 
			final float x1, final float y1 )
	{
		CreateIt(x,y,w,h,x0,y0,x1,y1);
	}
	
	
	public TexturedRect( 
		final float w,  final float h, 
		final float x0, final float y0, 
		final float x1, final float y1)
	{
		CreateIt(0, 0, w, h, x0, y0, x1, y1);
	}
	
	private void CreateIt( 
			final float x, final float y, 
			final float w,  final float h, 
			final float x0, final float y0, 
			final float x1, final float y1 )
	{	
		// Corners go bottom-left, bottom-right, top-right, top-left; the texture coordinates
		// follow the same order.
		float[] rawPos = new float[12]; 
		
		rawPos[0] = x;
		rawPos[1] = y;
		rawPos[2] = 0;
		
		rawPos[3] = x + w;
		rawPos[4] = y;
		rawPos[5] = 0;
	
		rawPos[6] = x + w;
		rawPos[7] = y + h;
		rawPos[8] = 0;
	
		rawPos[9] = x;
		rawPos[10] = y + h;
		rawPos[11] = 0;
		
		float[] rawTex = new float[] {
				x0, y0,
				x1, y0,
				x1, y1,
				x0, y1 };
		
		// Four bytes per float, in a direct buffer in native byte order so GL can read it.
		ByteBuffer sml_vbb = ByteBuffer.allocateDirect(rawPos.length * 4);
		sml_vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = sml_vbb.asFloatBuffer();
		vertexBuffer.put(rawPos);
		((Buffer) vertexBuffer).position(0);
		
		ByteBuffer cbb = 
			ByteBuffer.allocateDirect(rawTex.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		texBuffer = cbb.asFloatBuffer();
		texBuffer.put(rawTex);
		((Buffer) texBuffer).position(0);
	}	
	
	/**
	 * Resizes just the geometry of this rectangle, leaving the texture
	 * coordinates intact. 
	 * 
	 * @param xPos	new x corner
	 * @param yPos	new y corner
	 * @param w		new width
	 * @param h		new height
	 */
	public void Resize(final float xPos, final float yPos, final float w, final float h)
	{
		final float r = xPos + w;
		final float t = yPos + h;
		
		// Relative puts start at position 0, where every method leaves the buffer. Only 11 values
		// are written, and the last z keeps its 0 from creation.
		vertexBuffer.put(xPos);		
		vertexBuffer.put(yPos);
		vertexBuffer.put(0);		
		vertexBuffer.put(r);
		vertexBuffer.put(yPos);		
		vertexBuffer.put(0);
		vertexBuffer.put(r);		
		vertexBuffer.put(t);
		vertexBuffer.put(0);		
		vertexBuffer.put(xPos);
		vertexBuffer.put(t);
		((Buffer) vertexBuffer).position(0);			
	}
	
	/**
	 * Resizes both the position and texture coordinates, located from the origin.
	 */
	public void Resize(final float w, final float h, final float x0, final float y0, final float x1, final float y1)
	{
		Resize(0, 0, w, h, x0, y0, x1, y1);
	}
	
	/**
	 * Resizes both the position and the texture coordinates of this rectangle.
	 * 
	 * @param x0 corner point 
	 * @param y0 corner point
	 * @param x1 opposing corner point
	 * @param y1 opposing corner point
	 */
	public void Resize(final float xPos, final float yPos, final float w, final float h, final float x0, final float y0, final float x1, final float y1)
	{
		Resize(xPos, yPos, w, h);
		SetCoords(x0, y0, x1, y1);
	}


	public void SetCoords(final float x0, final float y0, final float x1, final float y1)
	{
		// Same corner order as CreateIt.
		texBuffer.put(x0);		
		texBuffer.put(y0);

		texBuffer.put(x1);		
		texBuffer.put(y0);
		
		texBuffer.put(x1);		
		texBuffer.put(y1);

		texBuffer.put(x0);		
		texBuffer.put(y1);
		
		((Buffer) texBuffer).position(0);		
	}
	
	/**
	 * Requires the vertex and texture-coordinate client arrays enabled and a texture bound
	 * beforehand.
	 */
	public void Draw( @NonNull GL10 gl )
	{
		gl.glTexCoordPointer(
		        2, 
		        GL10.GL_FLOAT, 
		        0,
		        this.texBuffer);
		
		gl.glVertexPointer(
		        3, 
		        GL10.GL_FLOAT, 
		        0,
		        this.vertexBuffer);
		
		gl.glDrawElements(
		    GL10.GL_TRIANGLE_FAN, 
		    4,
				GL10.GL_UNSIGNED_SHORT, 
				indexBuffer);
	}

	public void BindBuffers( @NonNull GL10 gl )
	{
		gl.glTexCoordPointer(
				2,
				GL10.GL_FLOAT,
				0,
				this.texBuffer);

		gl.glVertexPointer(
				3,
				GL10.GL_FLOAT,
				0,
				this.vertexBuffer);
	}

	/**
	 * Draws with whatever pointers were set last, for example by BindBuffers.
	 */
	public static void DrawFast( @NonNull GL10 gl )
	{
		gl.glDrawElements(
				GL10.GL_TRIANGLE_FAN,
				4,
				GL10.GL_UNSIGNED_SHORT,
				indexBuffer);
	}
	
	public void TranslateTexture(float x, float y)
	{
		int i;
		int b2;
		float v;
		
		for( i = 0; i<4; ++i )
		{
			// Absolute get and put leave the position alone. Example: coordinates 0..1 shifted by
			// x 0.25 become 0.25..1.25.
			b2 = i*2;
			v = texBuffer.get(b2) + x;
			texBuffer.put(b2, v);
			v = texBuffer.get(b2 + 1) + y;			
			texBuffer.put(b2+1, v);
		}		
			
		((Buffer) texBuffer).position(0);
	}
}
