/*
 * Draws a hand's value as a circle sprite from three texture sheets of 3x3 cells, with an extra
 * mark for soft hands. HandleResize must run before Draw. The value picks the sheet and the cell;
 * the cell offset is added to the texture coordinates and removed after drawing.
 */
package com.weldavel.blackjackplusthreefree;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;

public class ScoreCircle {
	public static final int TOT_TEXTURES = 3; 
	
	private TextureManager.Texture[] textures;
	private PointF tempOffset;
	private TexturedRect rect, softRect;
	
	ScoreCircle(TextureManager tMan) {
		textures = new TextureManager.Texture[TOT_TEXTURES];
		
		textures[0] = tMan.UseCached("tex/score/1.png");
		textures[1] = tMan.UseCached("tex/score/10.png");
		textures[2] = tMan.UseCached("tex/score/19.png");
		
		tempOffset = new PointF();
	}
	
	public int GetTotLoadedTextures() {
		int tot = 0;
		
		for (int i = 0; i < textures.length; i++)
			if (textures[i].isLoaded)
				tot++;
		
		return tot;
	}
	
	/**
	 * With radius 40, wingHang is 10: the circle spans 80x80 from (-50,-50), centred on (-10,-10),
	 * and the soft mark's corner sits at that centre, using the third sheet's top-right cell.
	 */
	public void HandleResize(float radius) {
		float twoR = 2.0f * radius;
		float wingHang = radius * 0.25f;
		
		rect = new TexturedRect(-wingHang + (-radius), (-wingHang) + (-radius), twoR, twoR, 0.0f, 0.0f, 1.0f / 3.0f, 1.0f / 3.0f);
		softRect = new TexturedRect(-wingHang, -wingHang, twoR, twoR, 0.6666666f, 0.6666666f, 1.0f, 1.0f);
	}
	private void BindTexForValue(int value) {
		// Values 1 to 9 use the first sheet, 10 to 18 the second, and 19 and up, including 22 for
		// blackjack, the third.
		if (value < 10)
			textures[0].Bind();
		else if (value < 19)
			textures[1].Bind();
		else
			textures[2].Bind();
	}
	
	/**
	 * The cell follows (value-1) mod 9: the column is that remainder mod 3 and the row the
	 * remainder divided by 3. For example, 14 gives 4, so column 1 and row 1, an offset of one
	 * third in x and in y.
	 */
	private void DoValueOffset(GL10 gl, int value) {
		final float oneThirdSheet = 1.0f / 3.0f;
		final float twoThirdSheet = oneThirdSheet * 2.0f;
		
		tempOffset.x = 0.0f;
		tempOffset.y = 0.0f;
		
		switch (value) {
		default:
			break;
		case 2:
		case 11:
		case 20:
			tempOffset.x = oneThirdSheet;
			break;
		case 7:
		case 16:
			tempOffset.y = twoThirdSheet;
			break;
		case 6:
		case 15:
			tempOffset.x = twoThirdSheet;
			tempOffset.y = oneThirdSheet;
			break;
		case 4:
		case 13:
		case 22:
			tempOffset.y = oneThirdSheet;
			break;
		case 8:
		case 17:
			tempOffset.x = oneThirdSheet;
			tempOffset.y = twoThirdSheet;
			break;
		case 5:
		case 14:
			tempOffset.x = oneThirdSheet;
			tempOffset.y = oneThirdSheet;
			break;
		case 9:
		// Values 9 and 18 set y, then fall through so x is set as well.
		case 18:
			tempOffset.y = twoThirdSheet;
		case 3:
		case 12:
		case 21:	
			tempOffset.x = twoThirdSheet;
			break;
		}
		
		rect.TranslateTexture(tempOffset.x, tempOffset.y);
	}
	public void Draw(GL10 gl, int value, boolean isSoft, boolean isBlackjack) {
		// Values outside 1 to 21 draw nothing; blackjack is drawn as 22, the fourth cell of the
		// third sheet.
		if (value < 1 || value > 21)
			return;
		
		if (isBlackjack)
			value = 22; 
		
		BindTexForValue(value);
		DoValueOffset(gl, value);
		rect.Draw(gl);
		rect.TranslateTexture(-tempOffset.x, -tempOffset.y);
		
		if (isSoft && !isBlackjack) {
			textures[2].Bind();
			softRect.Draw(gl);
		}
	}
}
