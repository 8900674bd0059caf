/*
 * Runs a card game on its own worker thread and hands rendering and touch input to it. BringOnline
 * creates the game and the loading screen, then starts a thread that waits for the public state to
 * be DOLOGIC. At that point the thread takes the semaphore, advances the game by the elapsed time,
 * sets the state to DODRAW and releases the semaphore. Draw shows a loading bar until the game
 * reports it is fully loaded, and only then are touches passed on. BringOffline sets EXIT under
 * the same semaphore, waits for the thread to end and saves the game.
 */
package com.weldavel.blackjackplusthreefree;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

public class BJEngine 
{
  private long prevFrameTime;
  
  
  /**
   * Shared with the logic thread, which runs a logic pass only while this is DOLOGIC and sets it
   * to DODRAW afterwards, so the game advances again only once a caller sets it back to DOLOGIC.
   */
  public volatile int state;
  private Thread logicThread;
  private boolean hasValidFirstTime;
  private BJGame game;
  /**
   * Null until BringOnline, which is how BringOffline tells that there is no thread to stop.
   */
  public Semaphore stateSem;
  /**
   * Set once, by the logic thread, when the game first reports it is fully loaded; it decides
   * whether Draw and the touch handlers reach the game.
   */
  private boolean hasSentTexLoadedNotify = false;
  private LoadingMeshes loadingMesh;
  
  private Handler texLoadedHandler;
  private Handler refreshGuiHandler;
  private Handler outOfMoneyHandler;
  
  public static final int VPTHREAD_STATE_DOLOGIC = 0;
  public static final int VPTHREAD_STATE_DODRAW  = 1;
  public static final int VPTHREAD_STATE_EXIT    = 2;
  
  private int screenW;
  private int screenH;
  
  private TextureManager tMan;
  
  public BJEngine(Handler refreshGUIHandlerIn, Handler texOnlineIn, Handler outOfMoneyHandlerIn)
  {
    texLoadedHandler = texOnlineIn;
    refreshGuiHandler = refreshGUIHandlerIn;
    outOfMoneyHandler = outOfMoneyHandlerIn;
    stateSem = null;
  }
  
  public void BringOnline(Context ctx, TextureManager tManIn)
  {
    stateSem = new Semaphore(1);
    state = VPTHREAD_STATE_DOLOGIC;

    tMan = tManIn;
    
    hasSentTexLoadedNotify = false;
    loadingMesh = new LoadingMeshes(tMan);
    loadingMesh.SetScreenSize(screenW, screenH);
    
    game = new BJGame(ctx, tMan, refreshGuiHandler, outOfMoneyHandler);
    
    // Cleared so that the first logic pass after a restart only records a start time instead of
    // measuring from the previous session.
    hasValidFirstTime = false;
    logicThread = new Thread(threadLogic,"VideoPokerLogic");  
    logicThread.start();
    
    refreshGuiHandler.sendEmptyMessage(0);
  }
  
  public void BringOffline()
  {
    // Bring the thread to a close and exit
    if(null != stateSem)
    {      
      // Blocks while a logic pass is running, because the thread holds the semaphore during Logic,
      // so GoOffline and the exit state never land mid-frame.
      stateSem.acquireUninterruptibly();
      {
        if(null != game)
        {
          game.GoOffline();
        }
        state = VPTHREAD_STATE_EXIT;
      }
      stateSem.release();
      
      // Spins until the thread sees EXIT and returns, so SaveGame below runs with no logic pass
      // still touching the game.
      while(logicThread.isAlive())
      {
        try
        {
          Thread.sleep(0);
        }catch(java.lang.InterruptedException e)
        {
          
        }
      }
      
      if(null != game)
      {
        game.SaveGame();
      }
    }    
  }
  
  
  public void Draw(GL10 gl)
  {
    if(hasSentTexLoadedNotify != true)
    {
      loadingMesh.Draw(gl, game.GetLoadingPercent());
    }else{
      game.Draw(gl);
    }
  }
  
  
  
  
  private void Logic()
  {
    if(hasSentTexLoadedNotify != true)
    {
      // Until loading finishes no time is measured, so loading time is never fed to the game as a
      // frame delta.
      if(game.IsFullyLoaded())
      {
        texLoadedHandler.sendEmptyMessage(0);
        hasSentTexLoadedNotify = true;
        
      }else{
        return;
      }
    }
    
    long currTime = System.currentTimeMillis();
    
    
    // The first timed pass only sets the reference time. Example: passes at 10000 and 10016 ms
    // give game.Logic(16), and a 5000 ms gap is clamped to 1000.
    if(hasValidFirstTime == false)
    {
      hasValidFirstTime = true;
      prevFrameTime = currTime;
    }else{
      long frameDelta = currTime - prevFrameTime;
      
      if(frameDelta > 1000)
      {
        frameDelta = 1000; // limit the frame delta to one second; after a long pause the game jumps forward at most that far
      }

      game.Logic(frameDelta);
      
      prevFrameTime = currTime;
    }
  }  
  
  
  
  Runnable threadLogic = new Runnable() 
   {
     public void run() {
      while(true)
      {
        boolean breakOut = true;      
        do
        {
          // Keeps the semaphore on the DOLOGIC path so that Logic and the switch to DODRAW happen
          // under one hold, which is released at the bottom of the loop.
          stateSem.acquireUninterruptibly();
            if(state == VPTHREAD_STATE_EXIT)
            {
              stateSem.release();
              return;
            }
            if(state == VPTHREAD_STATE_DOLOGIC)
            {
              // keep holding the semaphore while the logic runs
              breakOut=false;
            }else{
              stateSem.release();
              try
              {
                Thread.sleep(0);
              }catch(java.lang.InterruptedException e)
              {
                
              }
            }
          
        }while (breakOut);  
        
        Logic();
        
        state = VPTHREAD_STATE_DODRAW;

        stateSem.release();
      }       
    }
  };

  
  /**
   * Stores the size so that a loading mesh made later in BringOnline gets it; game.SetScreenSize
   * needs the game to exist already.
   */
  public void SizeChanged(int newW, int newH)
  {
    screenW = newW;
    screenH = newH;
    game.SetScreenSize(newW, newH);
    if(loadingMesh != null)
    {
      loadingMesh.SetScreenSize(screenW, screenH);
    }
  }
  
  
  
  
  public void HandleTouchDown(float x, float y)
  {
    if(hasSentTexLoadedNotify == true)
    {
      game.HandleTouchDown(x, y);
    }
  }
  
  public void HandleTouchUp(float x, float y)
  {
    if(hasSentTexLoadedNotify == true)
    {
      game.HandleTouchUp(x, y);
    }
  }
  
  public void HandleTouchMove(float x, float y)
  {
    if(hasSentTexLoadedNotify == true)
    {
      game.HandleTouchMove(x, y);
    }
  }
  
  
  
  public void SetCardBackCol(int cardBackCol)
  {
    game.SetCardBackCol(cardBackCol);
  }
  
  public void SetTableCol(int tableCol)
  {
    game.SetTableCol(tableCol);
  }
  
  
  
  public int GetTableCol()
  {
    return game.GetTableCol();
  }
  
  /**
   * Unlike GetTableCol and the two setters above, the getters from here on return fixed defaults
   * before BringOnline instead of touching a null game.
   */
  public int GetCardBackCol()
  {
    if(game != null)
    {
      return game.GetCardBackStyle();
    }
    return GlobalSettings.CARDSTYLE_BLUE;
  }
  
  public String GetWinString()
  {
    if(game != null)
    {
      return game.GetLastWin();
    }
    return null;
  }
  
  
  public boolean GetPlaySound()
  {
    if(game != null)
    {
      return game.GetPlaySound();
    }
    return false;
  }
  
  public void SetPlaySound(boolean playSound)
  {
    if(game != null)
    {
      game.SetPlaySound(playSound);
    }
  }

  
  public boolean GetFullscreen()
  {
    if(game != null)
    {
      return game.GetFullscreen();
    }
    return true;
  }
  
  public boolean GetKeepScreenOn()
  {
    if(game != null)
    {
      return game.GetKeepScreenOn();
    }
    return true;
  }
  
  
  public void SetFullscreen(boolean fullscreen)
  {
    if(game != null)
    {
      game.SetFullscreen(fullscreen);
    }
  }
  
  public void SetKeepScreenOn(boolean keepScreenOn)
  {
    if(game != null)
    {
      game.SetKeepScreenOn(keepScreenOn);
    }
  }
  
  
  public String GetStakeStr()
  {
    if(game != null)
    {
      return game.GetStakeStr();
    }
    return "";
  }
}
