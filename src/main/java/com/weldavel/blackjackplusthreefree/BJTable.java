/*
 * Draws the blackjack table: a tinted background, a trim strip, an ante circle and a side-bet
 * circle side by side, and a pulsing glow over both circles. The constructor fetches five
 * textures, and TexturesLoaded reports when all five are ready. HandleResize must run before Draw
 * or DrawGlow, since it builds every mesh and the circle positions used by the hit tests and
 * getters. Update advances the time that drives the glow pulse.
 */
package com.weldavel.blackjackplusthreefree;

import javax.microedition.khronos.opengles.GL10;

public class BJTable
{
  
  
  private TexturedRect bgMesh;
  private TexturedRect betCircleMesh;
  private TexturedRect bonusCircleMesh;
  private TexturedRect trimLeft;
  private TexturedRect trimRight;
  private float circleW;
  private float circle_centY;
  private float ante_x;
  private float bonus_x;
  private TexturedRect glowRect;
  
  
  private TextureManager.Texture circleTex;
  private TextureManager.Texture bgTex;
  private TextureManager.Texture trimTex;
  private TextureManager.Texture bonusTex;
  private TextureManager.Texture glowTex;
  
  private float bgCol[];
  
  
  private long animTime;
  
  
  public static final int TABLECOL_BLACK    = 0;
  public static final int TABLECOL_BLUE     = 1;
  public static final int TABLECOL_GREEN    = 2;
  public static final int TABLECOL_PURPLE   = 3;
  public static final int TABLECOL_RED      = 4;
  public static final int TOT_TEXTURES      = 5;
  
  BJTable(TextureManager tMan, int col)
  {
    circleTex   = tMan.UseCached("tex/table/bet.png");
    trimTex     = tMan.UseCached("tex/table/trim.png");
    bgTex       = tMan.UseCached("tex/table/bg.png");
    bonusTex    = tMan.UseCached("tex/table/bonus_circle.png");
    glowTex     = tMan.UseCached("tex/table/circle_glow.png");
    
    bgCol = new float[3];
    
    SetCol(col);
    
  }

  public boolean TexturesLoaded()
  {
    return GetTotTexturesLoaded() == TOT_TEXTURES;
  }
  
  public int GetTotTexturesLoaded()
  {
    int ret = 0;
    if(circleTex.isLoaded)
    {
      ret++;
    }
    
    if(trimTex.isLoaded)
    {
      ret++;
    }
    
    if(bonusTex.isLoaded)
    {
      ret++;
    }
    
    if(bgTex.isLoaded)
    {
      ret++;
    }
    if(glowTex.isLoaded)
    {
      ret++;
    }
    
    return ret;
  }
  
  
  public void HandleResize(int newW, int newH, float startY)
  {
    {
      // Texture coordinates run to width and height over 128, so the u and v range grows by one
      // per 128 pixels.
      bgMesh = new TexturedRect(0.0f,startY,newW,newH - startY,0.0f,0.0f,(newW/128.0f),(newH/128.0f)); 
      
      // Create the circles
      circleW = (newW/5.25f);
      ante_x = (newW/2.0f)-(circleW/2.0f);
      bonus_x = (newW/2.0f)+(circleW/2.0f);
      float padY = (circleW/4.0f);
      
      circle_centY = startY+padY+(circleW/2.0f);
      
      betCircleMesh   = new TexturedRect(ante_x-(circleW/2.0f), startY+padY, circleW, circleW,0,0,1,1);
      bonusCircleMesh = new TexturedRect(bonus_x-(circleW/2.0f), startY+padY, circleW, circleW,0,0,1,1);
      
      // Create the circles glow
      glowRect = new TexturedRect(-(circleW/2.0f),startY+padY,circleW*1.2f,circleW*1.2f,0,0,1,1);
      
      // Create the trim
      trimLeft  = new TexturedRect(newW/2.0f, startY, 0.05f, 0.0f, 0.95f,0.5f); 
      trimRight = new TexturedRect(newW/2.0f, 0.0f, newW/2.0f, startY, 0.95f,0.0f, 0.05f,0.5f); 
    }
  }

  public float GetAnteX()
  {
    return ante_x;
  }
  
  
  public float GetSideBetX()
  {
    return bonus_x;
    
  }
  
  public float GetCircleY()
  {
    return circle_centY;
  }
  
  public float GetCircleSize()
  {
    return circleW;
  }
  
  
  public boolean IsInAnteArea(float x, float y)
  {
    // The hit test uses the circle's radius around its centre, so the square corners of the circle
    // image do not count.
    return MKMath.IsInCircle(x, y, ante_x, circle_centY, circleW / 2.0f);
  }
  
  
  public boolean IsInSideBetArea(float x, float y)
  {
    return MKMath.IsInCircle(x, y, bonus_x, circle_centY, circleW / 2.0f);
  }
  
  public float GetTopPos()
  {
    return this.GetCircleY() + (circleW / 2.0f);
  }
  
  
  
  public void Draw(GL10 gl)
  {
    // Draw the bg
    bgTex.Bind();
    
    // The tint multiplies the texture colour; it is reset to white afterwards so the trim and
    // circles draw untinted.
    gl.glColor4f(bgCol[0], bgCol[1], bgCol[2], 1.0f);
    bgMesh.Draw(gl);
    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    
    // Draw the trim
    trimTex.Bind();
    trimLeft.Draw(gl);
    trimRight.Draw(gl);
    
    
    // Draw the bet circles
    this.circleTex.Bind();    
    this.betCircleMesh.Draw(gl);
    
    this.bonusTex.Bind();
    this.bonusCircleMesh.Draw(gl);
  }
  
  
  public void SetCol(int col)
  {
    // Unknown values leave bgCol as it was, which is all zeros when the constructor passes one.
    switch(col)
    {
      case TABLECOL_BLACK:
      {
        bgCol[0] = 0.025f;
        bgCol[1] = 0.025f;
        bgCol[2] = 0.025f;
      }break;
      case TABLECOL_BLUE:
      {
        bgCol[0] = 0.0f;
        bgCol[1] = 0.0f;
        bgCol[2] = 1.0f;
      }break;
      case TABLECOL_GREEN:
      {
        bgCol[0] = 0.0f;
        bgCol[1] = 1.0f;
        bgCol[2] = 0.0f;
      }break;
      case TABLECOL_PURPLE:
      {
        bgCol[0] = 1.15f;
        bgCol[1] = 0.0f;
        bgCol[2] = 1.15f;
      }break;
      case TABLECOL_RED:
      {
        bgCol[0] = 1.0f;
        bgCol[1] = 0.0f;
        bgCol[2] = 0.0f;
      }break;
      
      
    }
  }
  
  
  
  public void Update(long frameDelta)
  {
    animTime += frameDelta;
  }
  
  public void DrawGlow(GL10 gl)
  {
    // pulse the glow alpha between 0 and 1
    float alpha = ((float)(Math.sin(animTime / 1000.0f)) + 1.0f) / 2.0f;
    // Alpha follows a sine of seconds, so it cycles about every 6.3 seconds; animTime 0 gives 0.5
    // and about 1571 ms gives 1.
    gl.glColor4f(1.0f,1.0f,1.0f,alpha);
    
    
    glowTex.Bind();
    glowRect.BindBuffers(gl);
    
    // The glow is 1.2 times the circle and starts half a circle left of the origin, level with the
    // circle's top. Shifting back by a tenth of circleW, then right by ante_x, centres it on the
    // ante circle; for example, circleW 100 spans ante_x-60 to ante_x+60.
    gl.glTranslatef(-(circleW*0.10f), -(circleW*0.10f), 0.0f);
    gl.glTranslatef(ante_x, 0.0f, 0.0f);
    glowRect.DrawFast(gl);
    
    gl.glTranslatef(-ante_x + bonus_x, 0.0f, 0.0f);
    glowRect.DrawFast(gl);
    
    // These last translations undo the earlier ones, so the matrix is left as it was found.
    gl.glTranslatef(-bonus_x, 0.0f, 0.0f);
    
    gl.glTranslatef(circleW*0.10f, circleW*0.10f, 0.0f);
    
    gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
  }
  
  
  
}
