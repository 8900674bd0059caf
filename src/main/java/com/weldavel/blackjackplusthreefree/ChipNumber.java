/*
 * Draws a number as a row of equal textured squares, one glyph per square, from a digit atlas laid
 * out 4 cells across and 3 down. The constructor sizes direct, native-order buffers for the square
 * count. HandleResize writes the quad geometry and indices, and SetValue rewrites only the texture
 * coordinates, right-aligning the text and filling leading squares with a filler cell.
 * HandleResize reapplies the stored value, so a row resized before any SetValue call shows "0".
 */
package com.weldavel.blackjackplusthreefree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ChipNumber {
	
	/**
	 * Width of one square. It is public so callers can shift by part of a glyph.
	 */
	public float squareW;
	
	private TextureManager.Texture tex;
	
	private FloatBuffer texBuffer;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	
	private int totSquares;
	private int value;
	private boolean half;
	
	public static final int TOT_TEXTURES = 1;
	
	ChipNumber(TextureManager tMan, int totSquaresIn) {
				
		totSquares = totSquaresIn;
		
		tex = tMan.UseCached("tex/chips/nums.png");	
		
		// Per square: 4 vertices of 3 floats at 4 bytes each. The texture buffer holds 4
		// coordinate pairs and the index buffer 6 shorts per square.
		ByteBuffer vbb = ByteBuffer.allocateDirect(totSquares * 3 * 4 * 4);  
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(totSquares * 4 * 2 * 4);  
		tbb.order(ByteOrder.nativeOrder());
		texBuffer = tbb.asFloatBuffer();
		
		ByteBuffer ibb = ByteBuffer.allocateDirect(totSquares * 6 * 2); //shorts...
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
	}
	
	/**
	 * Fills squares left to right from x = 0 to w, spanning yOff to yOff + h. For example, w 60
	 * with 3 squares gives squareW 20.
	 */
	public void HandleResize(float w, float h, float yOff) {
		
		squareW = (w / totSquares);
		
		((Buffer) vertexBuffer).position(0);
		((Buffer) indexBuffer).position(0);
		
		float x;
		short ind;
		
		for(int i = 0; i < totSquares; i++) {
															
			x = squareW * i;
			
			vertexBuffer.put(x);
			vertexBuffer.put(yOff + 0.0F);
			vertexBuffer.put(0.0F);

			vertexBuffer.put(x + squareW);
			vertexBuffer.put(yOff + 0.0F);
			vertexBuffer.put(0.0F);

			vertexBuffer.put(x + squareW);
			vertexBuffer.put(yOff + h);
			vertexBuffer.put(0.0F);
			
			vertexBuffer.put(x);						
			vertexBuffer.put(yOff + h);
			vertexBuffer.put(0.0F);
						
			
			// Two triangles per quad, (0,1,2) and (0,2,3), offset by the four vertices of each
			// earlier square.
			ind = (short)(i * 4);
			
			indexBuffer.put(ind);
			indexBuffer.put((short)(ind+1));
			indexBuffer.put((short)(ind+2));
			indexBuffer.put(ind);
			indexBuffer.put((short)(ind+2));
			indexBuffer.put((short)(ind+3));
			
		}
		
		((Buffer) vertexBuffer).position(0);
		((Buffer) indexBuffer).position(0);
		
		SetValue(value, half);
		
	}
	
	
	public int GetValue() {
		return value;
	}

	public void SetValue(int n) {
		SetValue(n,false);
	}
	
	/**
	 * The text is n, plus ".5" when hasHalf is set. Text longer than the row fills every square
	 * with the cell also used for '9', so 123 in a 2-square row shows "99". Otherwise, for
	 * example, 2 squares holding "3" get the filler cell, then '3'.
	 */
	public void SetValue(int n, boolean hasHalf) {
		
		value = n;
		half = hasHalf;
		
		String str = Integer.toString(n);
		
		if(hasHalf)
			str = str + ".5";
		
		
		int len = str.length();
		int charIndex = 0;
		
		((Buffer) texBuffer).position(0);
		
		
		float xStart;
		float yStart;
		
		boolean digits = true;
		
		char curr;
		
		for(int i = 0; i < totSquares; i++) {
			
			if(len > totSquares) {
					xStart = 0.25F;
					yStart = 0.65625F;
				}
			else {
				
				// text is right-aligned; leading squares stay blank
				digits = (i >= (totSquares - len));
				
				if(!digits) {
					xStart = 0.75F;
					yStart = 0.65625F;
				}
					
				else  {
					
					curr = str.charAt(charIndex);
					
					
					// Cells are 0.25 wide and 0.328125 tall. '0' to '3' fill the first row, '4' to
					// '7' the second, and '8', '9' and '.' the third. The fourth cell of the third
					// row is the filler.
					switch(curr) {
						
						
					
					case '0':
						xStart = 0.0F;
						yStart = 0.0F;
						break;
						
					case '1':
						xStart = 0.25F;
						yStart = 0.0F;
						break;
						
					case '2':
						xStart = 0.5F;
						yStart = 0.0F;
						break;
						
					case '3':
						xStart = 0.75F;
						yStart = 0.0F;
						break;
						
					case '4':
						xStart = 0.0F;
						yStart = 0.328125F;
						break;
						
					case '5':
						xStart = 0.25F;
						yStart = 0.328125F;
						break;
						
					case '6':
						xStart = 0.5F;
						yStart = 0.328125F;
						break;
						
					case '7':
						xStart = 0.75F;
						yStart = 0.328125F;
						break;
						
					case '8':
						xStart = 0.0F;
						yStart = 0.65625F;
						break;
						
					case '9':
						xStart = 0.25F;
						yStart = 0.65625F;
						break;
						
					case '.':
						xStart = 0.5F;
						yStart = 0.65625F;
						break;
						
					default:
						xStart = 0.75F;
						yStart = 0.65625F;
						break;
					
					
					}
					
					charIndex++;
					
				}
				
			}
			
			
			// Corners are written in the same order as the vertices from HandleResize.
			texBuffer.put(xStart);
			texBuffer.put(yStart);
			
			texBuffer.put(xStart + 0.25F);
			texBuffer.put(yStart);
			
			texBuffer.put(xStart + 0.25F);
			texBuffer.put(yStart + 0.328125F);
			
			texBuffer.put(xStart);
			texBuffer.put(yStart + 0.328125F);
			
			
		}
		
		
		
		((Buffer) texBuffer).position(0);
		
	}
	
	public int GetTotTexturesLoaded() {
		     
		if((tex != null) && (tex.isLoaded))
			return 1;
		else
			return 0;
		
		
	}
	
	
	public boolean ArtIsLoaded() {
		return (GetTotTexturesLoaded() == TOT_TEXTURES);
	}
	
	/**
	 * Draws nothing until the texture is loaded. The index count is the buffer's full capacity, so
	 * every square is drawn, including blank leading ones. No client state is enabled here.
	 */
	public void Draw(GL10 gl) {
		
		if((tex != null) && (tex.isLoaded)) {
			tex.Bind();		
		
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
			GL10.GL_UNSIGNED_SHORT, indexBuffer);
			
		}
		
	}

}
