/*
 * Lays out, draws and hit-tests the circular blackjack buttons (deal, clear, hit, stand, double,
 * split) with OpenGL ES 1.x calls. HandleResize must run before any Draw or HandleTouch call,
 * because it creates the shared TexturedRects and sets every button centre. One button quad and
 * two label quads serve all buttons: each draw shifts a quad's texture coordinates to the button's
 * atlas cell, draws, then shifts back. Each draw is wrapped in a glTranslatef and its inverse, so
 * the modelview matrix ends up unchanged. The public doubleEnabled and splitEnabled flags gate
 * both drawing and touch handling of those two buttons.
 */
package com.weldavel.blackjackplusthreefree;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;

public class BJButtons 
{
	/**
	 * Matches the three textures fetched in the constructor, which is the highest value
	 * GetTotTexturesLoaded can return.
	 */
	public static final int TOT_TEXTURES = 3;
	
	/**
	 * Button ids returned by the HandleTouch methods, which return -1 when no button is hit.
	 */
	public static final int	BTN_DEAL = 0;
	public static final int BTN_CLEAR = 1;
	public static final int BTN_HIT = 2;
	public static final int BTN_STAND = 3;
	public static final int BTN_DOUBLE = 4;
	public static final int BTN_SPLIT = 5;
	
	private PointF standPos;
	private PointF hitPos;
	private PointF doublePos;
	private PointF splitPos;
	private PointF dealPos;
	private PointF clearPos;
	
	private TextureManager.Texture texA;
	private TextureManager.Texture texB;
	private TextureManager.Texture labelTex;
	
	private TexturedRect rect;
	private TexturedRect labelRectLeft;
	private TexturedRect labelRectRight;
	private float btnSize;
	
	/**
	 * Set from outside; read by DrawHitStand and HandleTouch_HitStandState only.
	 */
	public boolean doubleEnabled;
	public boolean splitEnabled;
	
	
	public BJButtons(TextureManager tMan)
	{
		// Textures come through the manager's cache; whether they have finished loading is checked
		// later by GetTotTexturesLoaded.
		texA = tMan.UseCached("tex/buttons/buttons1.png");
		texB = tMan.UseCached("tex/buttons/buttons2.png");
		labelTex = tMan.UseCached("tex/buttons/button_labels.png");
		dealPos = new PointF();
		clearPos = new PointF();
		hitPos = new PointF();
		standPos = new PointF();
		doublePos = new PointF();
		splitPos = new PointF();		
	}
	
	public int GetTotTexturesLoaded()
	{
		int tot = 0;
		if(texA.isLoaded == true)
		{
			tot++;
		}
		if(texB.isLoaded == true)
		{
			tot++;
		}
		if(labelTex.isLoaded == true)
		{
			tot++;
		}
		return tot;
	}
	
	/**
	 * Label quads are drawn at 95% of the button size; for example, btnSize 100 gives 95-unit
	 * labels.
	 */
	private static final float filterHackPercent = 0.95f;
	public void HandleResize(float w,float topY,float bottomY,
			float btnSize,float anteloneWidth)
	{
		float btnHalf = btnSize/2.0f;
		this.btnSize = btnSize;
		// Button quad centred on the origin, mapped to the top-left quarter (0 to 0.5) of a 2x2
		// button atlas.
		rect = new TexturedRect(-btnHalf,-btnHalf,this.btnSize,this.btnSize,
									0.0f,0.0f,0.5f,0.5f);
		
		float labelBtnSizeRF = btnSize * filterHackPercent;
		// Label UVs span just under one third per axis, so each label maps to one cell of a 3x3
		// label grid.
		labelRectRight = new TexturedRect(labelBtnSizeRF,labelBtnSizeRF,
				0.0f,0.0f,1.0f/3.0f-0.01666667f,1.0f/3.0f-0.01666667f);
		
		// Starts at btnSize - labelSize, so after the draw-time translate of pos.x - btnSize this
		// quad ends at the button centre x and sits to its left.
		labelRectLeft = new TexturedRect(btnSize-labelBtnSizeRF,0.0f,
											labelBtnSizeRF,labelBtnSizeRF,
											0.0f+0.01666668f,0.0f,
										1.0f/3.0f,1.0f/3.0f-0.01666667f);
		
		clearPos.x = (w-anteloneWidth)/2.0f/2.0f;
		dealPos.x = w-clearPos.x;
		// Vertical centre of the band between topY and bottomY; for example, topY 100 and bottomY
		// 300 give y 200.
		clearPos.y = ((bottomY-topY)/2.0f+topY);
		dealPos.y = ((bottomY-topY)/2.0f+topY);
		float playAreaW = (w)/2.0f;
		// With w = 800, playAreaW is 400 and spacing is 100. That puts stand at x 100, split at x
		// 200, double at x 600 and hit at x 700. Split and double sit btnSize above the others.
		float btnSpacing = playAreaW/4.0f;
		standPos.set(btnSpacing,dealPos.y);
		splitPos.set(btnSpacing*2.0f,dealPos.y-btnSize);
		hitPos.set(w/2.0f+btnSpacing*3.0f,dealPos.y);
		doublePos.set(w/2.0f+btnSpacing*2.0f,dealPos.y-btnSize);
		
		// Clear shares stand's centre and deal shares hit's, so the betting buttons occupy the
		// same spots as stand and hit.
		clearPos.x = standPos.x;
		dealPos.x = hitPos.x;
	}
	
	public float GetButtonSize()
	{
		return this.btnSize;
	}
	
	/**
	 * Moves the shared quad's UVs by half the texture to reach a 2x2 atlas cell. Deal and split
	 * share one offset but are drawn from different textures. Clear and double use the unshifted
	 * top-left cell. Every call must be paired with UndoBtnOffset, because the quad is reused for
	 * all buttons.
	 */
	private void DoBtnOffset(int btnType)
	{
		switch(btnType)
		{
			case BTN_DEAL:
			case BTN_SPLIT:
			{
				rect.TranslateTexture(0.5f,0.0f);
				break;
			}
			case BTN_HIT:
			{
				rect.TranslateTexture(0.0f,0.5f);
				break;
			}
			case BTN_STAND:
			{
				rect.TranslateTexture(0.5f,0.5f);
				break;
			}
			default:
			{
				break;
			}
			
		}
	}
	
	/**
	 * Exact inverse of DoBtnOffset, which returns the shared quad to the top-left cell.
	 */
	private void UndoBtnOffset(int btnType)
	{
		switch(btnType)
		{
			case BTN_DEAL:
			case BTN_SPLIT:
			{
				rect.TranslateTexture(-0.5f,0.0f);
				break;
			}
			case BTN_HIT:
			{
				rect.TranslateTexture(0.0f,-0.5f);
				break;
			}
			case BTN_STAND:
			{
				rect.TranslateTexture(-0.5f,-0.5f);
				break;
			}
			default:
			{
				break;
			}
			
		}
	}
	
	/**
	 * Offsets are in thirds of the 3x3 label grid. Stand has no case, so its label uses the right
	 * quad's base cell. Deal, hit and double move the left quad; clear and split move the right
	 * one.
	 */
	private void DoLabelOffset(int btnType)
	{
		float div = 3.0f;
		switch(btnType)
		{
			case BTN_DEAL:
			{
				labelRectLeft.TranslateTexture(1.0f/div,1.0f/div);
				break;
			}
			case BTN_CLEAR:
			{
				labelRectRight.TranslateTexture(2.0f/div,0.0f);
				break;
			}
			case BTN_HIT:
			{
				labelRectLeft.TranslateTexture(0.0f,1.0f/div);
				break;
			}
			case BTN_DOUBLE:
			{
				labelRectLeft.TranslateTexture(2.0f/div,1.0f/div);
				break;
			}
			case BTN_SPLIT:
			{
				labelRectRight.TranslateTexture(1.0f/div,0.0f);
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Exact inverse of DoLabelOffset; it must follow each matching call.
	 */
	private void UndoLabelOffset(int btnType)
	{
		float div = 3.0f;
		switch(btnType)
		{
			case BTN_DEAL:
			{
				labelRectLeft.TranslateTexture(-1.0f/div,-1.0f/div);
				break;
			}
			case BTN_CLEAR:
			{
				labelRectRight.TranslateTexture(-2.0f/div,0.0f);
				break;
			}
			case BTN_HIT:
			{
				labelRectLeft.TranslateTexture(0.0f,-1.0f/div);
				break;
			}
			case BTN_DOUBLE:
			{
				labelRectLeft.TranslateTexture(-2.0f/div,-1.0f/div);
				break;
			}
			case BTN_SPLIT:
			{
				labelRectRight.TranslateTexture(-1.0f/div,0.0f);
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Binds texB once for both button faces, then labelTex once for both labels, keeping texture
	 * binds to two.
	 */
	public void DrawPlacingBets(GL10 gl)
	{
		//clear and deal
		
		//clear
		texB.Bind();
		gl.glTranslatef(clearPos.x,clearPos.y,0.0f);
		DoBtnOffset(BTN_CLEAR);
        rect.Draw(gl);
        UndoBtnOffset(BTN_CLEAR);
        gl.glTranslatef(-clearPos.x,-clearPos.y,0.0f);
		
        //deal
        gl.glTranslatef(dealPos.x,dealPos.y,0.0f);
		DoBtnOffset(BTN_DEAL);
        rect.Draw(gl);
        UndoBtnOffset(BTN_DEAL);
        gl.glTranslatef(-dealPos.x,-dealPos.y,0.0f);
		
		labelTex.Bind();
		
		//-----------------------------------------------
		
		//clear label
		gl.glTranslatef(clearPos.x,clearPos.y,0.0f);
		DoLabelOffset(BTN_CLEAR);
		labelRectRight.Draw(gl);
        UndoLabelOffset(BTN_CLEAR);
        gl.glTranslatef(-clearPos.x,-clearPos.y,0.0f);
        
        
        //deal label
        gl.glTranslatef(dealPos.x-btnSize,dealPos.y,0.0f);
		DoLabelOffset(BTN_DEAL);
        labelRectLeft.Draw(gl);
        UndoLabelOffset(BTN_DEAL);
        gl.glTranslatef(-dealPos.x+btnSize,-dealPos.y,0.0f);
	}

	/**
	 * One translate to clearPos covers both the button and its label, and is undone once at the
	 * end.
	 */
	public void DrawClearOnly(GL10 gl)
	{
		//clear
		texB.Bind();
		gl.glTranslatef(clearPos.x,clearPos.y,0.0f);
		DoBtnOffset(BTN_CLEAR);
        rect.Draw(gl);
        UndoBtnOffset(BTN_CLEAR);
		
		labelTex.Bind();
		//clear label
		DoLabelOffset(BTN_CLEAR);
		labelRectRight.Draw(gl);
        UndoLabelOffset(BTN_CLEAR);
        gl.glTranslatef(-clearPos.x,-clearPos.y,0.0f);
	}

	public void DrawRepeatBets(GL10 gl)
	{
		texB.Bind();
		
		//deal
        gl.glTranslatef(dealPos.x,dealPos.y,0.0f);
		DoBtnOffset(BTN_DEAL);
        rect.Draw(gl);
        UndoBtnOffset(BTN_DEAL);
        gl.glTranslatef(-dealPos.x,-dealPos.y,0.0f);
		
		labelTex.Bind();
		
		//-----------------------------------------------
		
        //deal label
        gl.glTranslatef(dealPos.x-btnSize,dealPos.y,0.0f);
		// The repeat-bet label uses the left quad shifted down two thirds. This cell differs from
		// the deal label used in DrawPlacingBets, so it is applied inline rather than through
		// DoLabelOffset.
		labelRectLeft.TranslateTexture(0.0f,2.0f/3.0f);
        labelRectLeft.Draw(gl);
        labelRectLeft.TranslateTexture(0.0f,-2.0f/3.0f);
        gl.glTranslatef(-dealPos.x+btnSize,-dealPos.y,0.0f);
	}
	
    /**
     * Each button is a circle of radius btnSize/2 around its centre; for example, btnSize 80 gives
     * a 40-unit radius. Deal is tested before clear.
     */
    public int HandleTouch_PlacingBetsState(float x, float y)
    {
    	float r = btnSize/2.0f;
    	boolean hit = MKMath.IsInCircle(x,y,dealPos,r);
    	if(hit == true)
		{
    		return BTN_DEAL;
		}
    	hit = MKMath.IsInCircle(x,y,clearPos,r);
    	if(hit == true)
		{
    		return BTN_CLEAR;
		}
    	
		return -1;
    }
    
    public int HandleTouch_RepeatBetsState(float x, float y)
    {
    	float r = btnSize/2.0f;
    	boolean hit = MKMath.IsInCircle(x,y,dealPos,r);
    	if(hit == true)
		{
    		return BTN_DEAL;
		}
    	
		return -1;
    }
    
    /**
     * Tests hit, stand, double, then split, and returns the first match. Double and split are
     * never returned while their flag is false.
     */
    public int HandleTouch_HitStandState(float x, float y)
    {
    	float r = btnSize/2.0f;
    	boolean hit = MKMath.IsInCircle(x,y,hitPos,r);
    	if(hit == true)
		{
    		return BTN_HIT;
		}
    	hit = MKMath.IsInCircle(x,y,standPos,r);
    	if(hit == true)
		{
    		return BTN_STAND;
		}
    	if(doubleEnabled == true)
    	{
	    	hit = MKMath.IsInCircle(x,y,doublePos,r);
	    	if(hit == true)
			{
	    		return BTN_DOUBLE;
			}
    	}
    	if(splitEnabled == true)
    	{
    		hit = MKMath.IsInCircle(x,y,splitPos,r);
	    	if(hit == true)
			{
	    		return BTN_SPLIT;
			}
    	}
    	return -1;
    }
    
	
	public void DrawHitStand(GL10 gl)
	{
		texA.Bind();

		//hit
		gl.glTranslatef(hitPos.x,hitPos.y,0.0f);
		DoBtnOffset(BTN_HIT);
        rect.Draw(gl);
        UndoBtnOffset(BTN_HIT);
        gl.glTranslatef(-hitPos.x,-hitPos.y,0.0f);
        
        //stand
        gl.glTranslatef(standPos.x,standPos.y,0.0f);
		DoBtnOffset(BTN_STAND);
        rect.Draw(gl);
        UndoBtnOffset(BTN_STAND);
        gl.glTranslatef(-standPos.x,-standPos.y,0.0f);
        
        // Double and split faces are drawn only while their flags are set, matching the touch
        // test.
        if(splitEnabled == true || doubleEnabled == true)
        {
	        //double
        
	        if(doubleEnabled == true)
	        {
		        gl.glTranslatef(doublePos.x,doublePos.y,0.0f);
				DoBtnOffset(BTN_DOUBLE);
		        rect.Draw(gl);
		        UndoBtnOffset(BTN_DOUBLE);
		        gl.glTranslatef(-doublePos.x,-doublePos.y,0.0f);
	        }
	        
	        //split
	        if(splitEnabled == true)
	        {
		        gl.glTranslatef(splitPos.x,splitPos.y,0.0f);
				DoBtnOffset(BTN_SPLIT);
		        rect.Draw(gl);
		        UndoBtnOffset(BTN_SPLIT);
		        gl.glTranslatef(-splitPos.x,-splitPos.y,0.0f);
	        }
        }
		labelTex.Bind();
		
		//hit
		gl.glTranslatef(hitPos.x-btnSize,hitPos.y,0.0f);
		DoLabelOffset(BTN_HIT);
		labelRectLeft.Draw(gl);
        UndoLabelOffset(BTN_HIT);
        gl.glTranslatef(-hitPos.x+btnSize,-hitPos.y,0.0f);
        
        
        //stand
        gl.glTranslatef(standPos.x,standPos.y,0.0f);
		// Stand uses the right quad's base cell with no offset, and is translated by standPos
		// alone, since right labels start at the button centre.
		labelRectRight.Draw(gl);
        gl.glTranslatef(-standPos.x,-standPos.y,0.0f);
        
        if(splitEnabled == true || doubleEnabled == true)
        {
        
	        //double
	        if(doubleEnabled == true)
	        {
		        gl.glTranslatef(doublePos.x-btnSize,doublePos.y,0.0f);
				DoLabelOffset(BTN_DOUBLE);
				labelRectLeft.Draw(gl);
		        UndoLabelOffset(BTN_DOUBLE);
		        gl.glTranslatef(-doublePos.x+btnSize,-doublePos.y,0.0f);
			        
	        }
	        
	        //split
	        if(splitEnabled == true)
	        {
		        // The split label uses the right quad like stand, so no btnSize correction is
		        // applied to x.
		        gl.glTranslatef(splitPos.x,splitPos.y,0.0f);
				DoLabelOffset(BTN_SPLIT);
				labelRectRight.Draw(gl);
		        UndoLabelOffset(BTN_SPLIT);
		        gl.glTranslatef(-splitPos.x,-splitPos.y,0.0f);
	        }
        }
        
	}
}
