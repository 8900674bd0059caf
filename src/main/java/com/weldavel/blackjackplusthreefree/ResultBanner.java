/*
 * Draws a hand's result banner from one texture sheet. HandleResize builds three rectangles and
 * must run before Draw, which chooses between them by rank. The small banner's texture coordinates
 * are shifted to the rank's cell and shifted back after each draw, so they return to the top-left
 * cell.
 */
package com.weldavel.blackjackplusthreefree;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;

public class ResultBanner {
	private static final int RESULT_WIN = 0;
	private static final int RESULT_PUSH = 1;
	private static final int RESULT_LOSE = 2;
	private static final int RESULT_BUST = 3;
	private static final int RESULT_BLACKJACK = 4;
	/**
	 * Rank that draws nothing.
	 */
	private static final int RESULT_NA = 5;
	public static final int TOT_TEXTURES = 1;
	
	private TextureManager.Texture tex;
	
	private TexturedRect smlRect;
	private TexturedRect bigRect;
	private TexturedRect doubleRect;
	private PointF tempOffSet;
	private float doubleBannerHeight;
	
	ResultBanner(TextureManager tMan) {
		tex = tMan.UseCached("tex/ui/banners.png");
		
		tempOffSet = new PointF();
	}
	
	public int GetTotLoadedTextures() {
		return tex.isLoaded ? 1 : 0;
	}
	
	/**
	 * Each banner is fitted into allowedW by allowedH and centred on xPos. For 200x50 the 64x32
	 * small banner scales by 50/32 to 100x50 and the 128x32 big banner to 200x50; the doubled
	 * strip is half the small banner's height.
	 */
	public void HandleResize(float xPos, float allowedW, float allowedH) {
		RectScaler.ScaledRectSize smlSize = RectScaler.DoScale(64, 32, allowedW, allowedH);
		smlRect = new TexturedRect(xPos - (smlSize.width / 2.0f), 0.0f, smlSize.width, smlSize.height, 0.0f, 0.0f, 0.5f, 0.25f);
		
		RectScaler.ScaledRectSize bigSize = RectScaler.DoScale(128, 32, allowedW, allowedH);
		bigRect = new TexturedRect(xPos - (bigSize.width / 2.0f), 0.0f, bigSize.width, bigSize.height, 0.0f, 0.75f, 1.0f, 1.0f);
		
		doubleBannerHeight = smlSize.height / 2.0f;
		doubleRect = new TexturedRect(xPos - (smlSize.width / 2.0f), 0.0f, smlSize.width, doubleBannerHeight, 0, 0.5625f, 0.5f, 0.6875f);
	}
	
	private void UndoSmallTexOffset(GL10 gl) {
		smlRect.TranslateTexture(-tempOffSet.x, -tempOffSet.y);
	}
	
	/**
	 * Shifts in texture coordinates: push uses the right half, lose the second row, bust both; win
	 * and any other rank keep the base cell. They are kept in tempOffSet so UndoSmallTexOffset
	 * subtracts the same amount.
	 */
	private void DoSmallTexOffset(GL10 gl, int rank) {
		switch (rank) {
		case RESULT_PUSH:
			tempOffSet.x = 0.5f;
			tempOffSet.y = 0.0f;
			break;
		case RESULT_LOSE:
			tempOffSet.x = 0.0f;
			tempOffSet.y = 0.25f;
			break;
		case RESULT_BUST:
			tempOffSet.x = 0.5f;
			tempOffSet.y = 0.25f;
			break;
		default:
			tempOffSet.x = 0.0f;
			tempOffSet.y = 0.0f;
			break;
		}
		
		smlRect.TranslateTexture(tempOffSet.x, tempOffSet.y);
	}
	
	public void Draw(GL10 gl, int rank, boolean hasDoubled) {
		
		if (rank == RESULT_NA)
			return;
		
		tex.Bind();
		
		if (rank == RESULT_BLACKJACK)
			bigRect.Draw(gl);
		else {
			// The doubled strip is drawn first and the matrix moved up by its height so the small
			// banner sits above it; the move is undone after drawing.
			if (hasDoubled) {
				doubleRect.Draw(gl);
				gl.glTranslatef(0.0f, doubleBannerHeight, 0.0f);
			}
			DoSmallTexOffset(gl, rank);
			smlRect.Draw(gl);
			UndoSmallTexOffset(gl);
			if (hasDoubled)
				gl.glTranslatef(0.0f, -doubleBannerHeight, 0.0f);
		}
	}
}
