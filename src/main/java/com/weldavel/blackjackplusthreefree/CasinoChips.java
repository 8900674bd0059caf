/*
 * Chip-selector strip for choosing a bet size, plus a renderer that draws any single chip value,
 * both using one chip texture atlas and a set of digit rows. HandleResize must run before drawing
 * or touch handling, because it sets the six equal slot widths, the chip quad and the digit
 * layouts that DrawStrip, HandleTouch and DrawValueChip read. A touch picks a slot,
 * GetSelectedCurrencyQty maps that slot to an amount in hundredths, and Save/Load persist only the
 * slot index. Both draw methods work from the GL origin the caller sets and undo every translation
 * they apply.
 */
package com.weldavel.blackjackplusthreefree;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class CasinoChips {
	
	
	/**
	 * Slot count. HandleResize divides the width by the literal 6 and DrawStrip draws six chips,
	 * so all three must agree.
	 */
	private static final int TOT_CHIPS_IN_STRIP = 6;
	
	public static final int  TOT_TEXTURES = 2;
	
	/**
	 * Sentinel passed to OffsetForValue to pick the plain chip tile drawn under a printed amount.
	 * It is negative so it cannot clash with a real amount.
	 */
	private static final int BLANK_VALUE = -69;
	
	private TextureManager.Texture chipsTex;
	
	
	private float chipWidth;
	private float squareSize;
	
	private int selected;
	
	private float startY;
	private float totHeight;
	
	private TexturedRect haloRect;
	
	private TexturedRect chipRect;
	
	
	
	/**
	 * Digit rows of 2 to 6 squares. DrawValueChip picks one by the length of the text it prints.
	 */
	private ChipNumber numbers[] = new ChipNumber[5];
	
	private int cnIndex;
	
	
	
	/**
	 * Reused scratch for the last texture offset, so OffsetAndDraw can undo the shift without
	 * allocating on each draw.
	 */
	private PointF tempOffset;
	

	
	CasinoChips(TextureManager tMan) {
		
		numbers[0] = new ChipNumber(tMan,2);
		numbers[1] = new ChipNumber(tMan,3);
		numbers[2] = new ChipNumber(tMan,4);
		numbers[3] = new ChipNumber(tMan,5);
		numbers[4] = new ChipNumber(tMan,6);
		
		chipsTex = tMan.UseCached("tex/chips/chips.png");	
		
		selected = 0;
		cnIndex = 0;
		
		tempOffset = new PointF();
		
	}
	
	public boolean TexturesAreLoaded() {
		
		// Expects the chip texture plus the digit texture. Only numbers[0] is checked because
		// every row loads the same image path.
		return (GetTotTexturedLoaded() == TOT_TEXTURES);
	}
	
	public int GetTotTexturedLoaded() {
		
		int ret = 0;
		
		if(numbers[0].ArtIsLoaded())
			ret ++;
		
		if(chipsTex.isLoaded)
			ret++;
		

		
		return ret;
	}

	
	/**
	 * Returns the strip height set by HandleResize, not startY plus that height.
	 */
	public float GetTopPos() {
		return totHeight;
	}
	
	
	/**
	 * Accepts y in (startY, startY + totHeight] and picks the first slot whose right edge lies
	 * past x. For example, a width of 600 gives 100-pixel slots, so x = 250 selects slot 2. An x
	 * at or past the strip end, or a y outside the range, returns false and keeps the current
	 * selection.
	 */
	public boolean HandleTouch(float x, float y) {	
		
		if((y > startY)&&
		   (y <= (startY + totHeight))) {
			
			for(int i = 0; i < TOT_CHIPS_IN_STRIP; i++) {
				if(x < ((i + 1) * squareSize)) {
					selected = i;
					return true;
				}
			}
			
		}
		
		return false;
	}

	private static final float numFract = 0.5F;
	
	/**
	 * Draws the chip for an amount in hundredths, centred on the current origin; zero or negative
	 * draws nothing. Amounts that have their own atlas tile draw that tile. Others draw the plain
	 * tile with the whole units printed on it.
	 */
	public void DrawValueChip(GL10 gl, int curr) {
		
		
		if(curr > 0) {
	
			chipsTex.Bind();
			
			if(ValueHasGraphic(curr)) {
				
				OffsetAndDraw(gl,curr);
			}
			else {
				
				// Any remainder is shown as a half: the row prints curr / 100 followed by ".5", so
				// 750 shows "7.5".
				boolean hasFraction = (((curr % 100) != 0));
				
				
				OffsetAndDraw(gl,BLANK_VALUE);
				
				if(hasFraction) {
					
					
					// The row is chosen by printed length. For example, 750 prints "7.5" in the
					// 3-square row (cnIndex 1), and 2550 prints "25.5" in the 4-square row.
					if(curr < 1000) {
						cnIndex = 1;
						// shift right by half a digit, undone after drawing
						gl.glTranslatef(numbers[cnIndex].squareW / 2.0F,0.0F,0.0F);
					}
					else if(curr < 10000)
						cnIndex = 2;
					else if(curr < 100000)
						cnIndex = 3;
					else
						cnIndex = 4;
					
					numbers[cnIndex].SetValue((curr / 100),true);
					
				}
				else {
					
					
					// Whole amounts: 300 prints "3" in the 2-square row, and 12300 prints "123" in
					// the 3-square row.
					if(curr < 10000)
						cnIndex = 0;
					else if(curr < 100000)
						cnIndex = 1;
					else if(curr < 1000000)
						cnIndex = 2;
					else
						cnIndex = 3;
					
					numbers[cnIndex].SetValue((curr / 100));
				}
				
				int qty = numbers[cnIndex].GetValue();
				
				float rectSize = (chipWidth * numFract);
				float rectSize2 = rectSize / 2.0F;
				
				// The digit row's origin is its lower-left corner, so shifting back by half its
				// size centres it on the chip.
				gl.glTranslatef(-rectSize2,-rectSize2,0.0F);

				// For values below 10, the row moves left by a quarter of its width. In the
				// 2-square row this centres a lone digit, which sits in the right-hand square.
				if(qty < 10)
					gl.glTranslatef(-rectSize/4.0F,0.0F,0.0F);
				
				numbers[cnIndex].Draw(gl);
				
				if(qty < 10)
					gl.glTranslatef(rectSize/4.0F,0.0F,0.0F);
				
				
				gl.glTranslatef(rectSize2,rectSize2,0.0F);
				
				// Undoes the half-square shift applied when the 3-square row was chosen for a
				// halved amount.
				if(hasFraction && cnIndex == 1)
					gl.glTranslatef(-(numbers[cnIndex].squareW / 2.0F),0.0F,0.0F);
				
			}	
		}		
	}
	
	/**
	 * Slot-to-amount table in hundredths, in the same order as the chips in DrawStrip. An index
	 * outside 0..5, such as one read by Load, yields 0.
	 */
	public int GetSelectedCurrencyQty() {
		
		switch(selected) {
		
		case 0:
			return 100;
		case 1:
			return 500;
		case 2:
			return 1000;
		case 3:
			return 5000;
		case 4:
			return 10000;
		case 5:
			return 50000;
			
		default:
			;
		}
		
		return 0;
	}
	
	public float GetSize() {
		return chipWidth;
	}
	
	
	public void Save(DataOutputStream dos) throws IOException {
		
		dos.writeInt(selected);

	}
	
	public void Load(DataInputStream dis) throws IOException {
		
		selected = dis.readInt();
		
	}
	
	
	/**
	 * Lays out six slots of width newScreenW / 6 and scales a chip from the 64x64 source into 85%
	 * of a slot's width and of allowedH. For example, 600 px by 120 gives a box of 85 x 102.
	 */
	public void HandleResize(int newScreenW, float allowedH, float startYpos) {

		startY = startYpos;
				
		squareSize = newScreenW / 6.0F;

		float allowedChipWidth = squareSize * 0.85F;
		float allowedChipHeight = allowedH * 0.85F;
		
		totHeight = allowedH;
		
		RectScaler.ScaledRectSize chipSize = RectScaler.DoScale(64,64,allowedChipWidth,allowedChipHeight);	
		chipWidth = chipSize.width;
		
		// Chip quad centred on the origin, textured with the atlas cell at (0,0), a quarter of
		// each axis. OffsetForValue shifts it to other cells.
		chipRect = new TexturedRect(-(chipWidth / 2.0F),
										-(chipWidth / 2.0F),
										chipSize.width,
										chipSize.height,
										0.0F,
										0.0F,
										0.25F,
										0.25F);
		
		haloRect = new TexturedRect(squareSize,squareSize,0.75F,0.75F,1.0F,1.0F);
		
		// Every row spans half the chip width. Rows 3 and 4 are then redone at 75% height with a y
		// offset of 0.125, which centres the shorter glyphs: (1 - 0.75) / 2 = 0.125.
		for(int i = 0; i < 5; i++)
			numbers[i].HandleResize(chipWidth * numFract,chipWidth * numFract,0.0F);
		
		numbers[3].HandleResize(chipWidth * numFract,chipWidth * 0.75F * numFract,chipWidth * 0.125F * numFract);
		numbers[4].HandleResize(chipWidth * numFract,chipWidth * 0.75F * numFract,chipWidth * 0.125F * numFract);
		
	}
	
	/**
	 * Amounts that have their own tile in the atlas; this list must match the cases in
	 * OffsetForValue.
	 */
	private boolean ValueHasGraphic(int n) {
		
		switch(n) {
			case 100:
			case 200:
			case 500:
			case 1000:
			case 2000:
			case 2500:
			case 5000:
			case 10000:
			case 15000:
			case 20000:
			case 50000:
			case 100000:
					return true;
		}

		return false;
	}
	
	
	/**
	 * Moves chipRect's texture to the atlas cell for n, in quarter steps. The value 100 and any
	 * unlisted value keep offset (0,0), the base cell.
	 */
	private void OffsetForValue(int n) {
		
		PointF offSet = tempOffset;
	

		
		offSet.x = offSet.y = 0.0F;
		
		switch(n) {
			
			case BLANK_VALUE:
				offSet.x = 0.5F;
				offSet.y = 0.75F;
				break;
			
			case 200:
				offSet.x = 0.25F;
				break;
				
			case 500:
				offSet.x = 0.5F;
				break;
				
			case 1000:
				offSet.x = 0.75F;
				break;
				
			case 2000:
				offSet.y = 0.25F;
				break;
				
			case 2500:
				offSet.x = offSet.y = 0.25F;
				break;
				
			case 5000:
				offSet.x = 0.5F;
				offSet.y = 0.25F;
				break;
				
			case 10000:
				offSet.x = 0.75F;
				offSet.y = 0.25F;
				break;
				
			case 15000:
				offSet.y = 0.5F;
				break;
				
			case 20000:
				offSet.x = 0.25F;
				offSet.y = 0.5F;
				break;
				
			case 50000:
				offSet.x = offSet.y = 0.5F;
				break;
				
			case 100000:
				offSet.x = 0.75F;
				offSet.y = 0.5F;
				break;
				
			default:
				break;
				
		}
		
		
		chipRect.TranslateTexture(offSet.x,offSet.y);
	}
	
	
	/**
	 * Draws the halo behind the selected slot, then six chips left to right; the first (100) uses
	 * the base cell with no shift. After the halo step the net move is (0, startY); adding (s/2,
	 * midY) and five steps of s reaches the last chip, and the final translate subtracts exactly
	 * that.
	 */
	public void DrawStrip(GL10 gl) {

		
		float s = squareSize; //short name
		
		chipsTex.Bind();
		
		
		
		float midY = (totHeight / 2.0F);
		
		gl.glTranslatef(selected * squareSize,startY + midY - (squareSize / 2.0F),0.0F);
		haloRect.Draw(gl);	
		gl.glTranslatef(-(selected * squareSize),-(midY - (squareSize / 2.0F)),0.0F);

		
	
		gl.glTranslatef((squareSize / 2.0F),midY,0.0F);
		
		chipRect.Draw(gl);
		gl.glTranslatef(s,0.0F,0.0F);
		OffsetAndDraw(gl,500);
		
		gl.glTranslatef(s,0.0F,0.0F);
		OffsetAndDraw(gl,1000);
		
		gl.glTranslatef(s,0.0F,0.0F);
		OffsetAndDraw(gl,5000);
		
		gl.glTranslatef(s,0.0F,0.0F);
		OffsetAndDraw(gl,10000);
		
		gl.glTranslatef(s,0.0F,0.0F);
		OffsetAndDraw(gl,50000);
		
		gl.glTranslatef(-(squareSize / 2.0F) - (5*s),-(midY) - startY,0.0F);
		
		
	}
	


	/**
	 * Shifts the texture to n's cell, draws, then shifts back, so chipRect rests on the base cell
	 * between calls.
	 */
	private void OffsetAndDraw(GL10 gl, int n) {
		
		
		OffsetForValue(n);
		
		chipRect.Draw(gl);
		
		chipRect.TranslateTexture(-tempOffset.x,-tempOffset.y);
		
	}


	
	/**
	 * Centre x of the selected slot plus one unit.
	 */
	public float GetSelectedChipX() {
		float ret = (squareSize / 2.0F) + 1.0F;
		ret += (squareSize * selected);
		return ret;
	}
	
	
	public float GetStripCenterY() {
		return startY + (totHeight / 2.0F);
	}
	
	
}
