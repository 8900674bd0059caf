/*
 * Tracks win, loss, push, blackjack, doubling, streak, balance and wager counts twice, once for
 * all time and once for the current game, and each Log call updates both. Win and no-win streaks
 * are counted only in currGame, and the all-time highs are taken from those current streaks. Save
 * writes allTime then currGame, each as a version int followed by thirteen ints, and the stream
 * constructor reads them back in that order.
 */
package com.weldavel.blackjackplusthreefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BJStats
{
  public class TheStats
  {
    int totWins;
    int totPush;
    int totLose;
    int totBj;
    int handsDoubled;
    int doubleWins;
    int totHands;
    int highestNoWinStreak;
    int highestWinStreak;
    int highestBalance;
    int currWinStreak;
    int currNoWinStreak;
    int totWagered;
    
    TheStats()
    {
      Clear();
    }
    
    
    /**
     * If reading fails part way, every field is reset to zero instead of keeping a partial record.
     */
    TheStats(DataInputStream dis)
    {
      try
      {
        Load(dis);
      }catch(java.io.IOException e)
      {
        Clear();
      }
    }
    
    public void Clear()
    {
      totWins = 0;
      totPush = 0;
      totLose = 0;
      totBj = 0;
      handsDoubled = 0;
      doubleWins = 0;
      totHands = 0;
      currNoWinStreak = 0;
      highestNoWinStreak = 0;
      currWinStreak = 0;
      highestWinStreak = 0;
      highestBalance = 0;
      totWagered = 0;
    }
    
    public void Save(DataOutputStream dos) throws java.io.IOException
    {
      dos.writeInt(1); // Version number
      
      dos.writeInt(totWins);
      dos.writeInt(totPush);
      dos.writeInt(totLose);
      dos.writeInt(totBj);
      dos.writeInt(handsDoubled);
      dos.writeInt(doubleWins);
      dos.writeInt(totHands);
      dos.writeInt(highestNoWinStreak);
      dos.writeInt(highestWinStreak);
      dos.writeInt(currWinStreak);
      dos.writeInt(currNoWinStreak);
      dos.writeInt(highestBalance);
      // The field order here must match Load, which reads the same thirteen values in the same
      // sequence.
      dos.writeInt(totWagered); 
    }
    

    public void Load(DataInputStream dis) throws java.io.IOException
    {
      int versionNumber = dis.readInt();
      
      totWins = dis.readInt();
      totPush = dis.readInt();
      totLose = dis.readInt();
      totBj = dis.readInt();
      handsDoubled = dis.readInt();
      doubleWins = dis.readInt();
      totHands = dis.readInt();
      highestNoWinStreak = dis.readInt();
      highestWinStreak = dis.readInt();
      currWinStreak = dis.readInt();
      currNoWinStreak = dis.readInt();
      highestBalance = dis.readInt();
      totWagered = dis.readInt();
    }
    
    
  }
  
  public TheStats allTime;
  public TheStats currGame;
  
  public BJStats()
  {
    allTime = new TheStats();
    currGame = new TheStats();
  }
  
  
  public BJStats(DataInputStream dis)
  {
    allTime = new TheStats(dis);
    currGame = new TheStats(dis);
  }
  
  
  
  
  
  /**
   * A doubled win counts both as a doubled hand and as a doubled win; the win streak grows and the
   * no-win streak resets. Example: after three straight wins currWinStreak is 3, and
   * allTime.highestWinStreak becomes 3 if it was lower.
   */
  public void LogWin(boolean doubled)
  {
    
    if(doubled)
    {
      currGame.handsDoubled++;
      currGame.doubleWins++;
      allTime.handsDoubled++;
      allTime.doubleWins++;
    }
    currGame.totWins++;
    currGame.currWinStreak++;
    allTime.totWins++;
    
    if(currGame.currWinStreak > currGame.highestWinStreak)
    {
      currGame.highestWinStreak = currGame.currWinStreak;
    }
    if(currGame.currWinStreak > allTime.highestWinStreak)
    {
      allTime.highestWinStreak = currGame.currWinStreak;
    }
    currGame.currNoWinStreak = 0;
  }
  
  
  /**
   * Loss and push (below) both extend the no-win streak and end the win streak; a doubled loss
   * adds to handsDoubled but not to doubleWins.
   */
  public void LogLoss(boolean doubled)
  {
    if(doubled)
    {
      currGame.handsDoubled++;
      allTime.handsDoubled++;
    }
    currGame.totLose++;
    allTime.totLose++;
    currGame.currNoWinStreak++;
    
    if(currGame.currNoWinStreak > currGame.highestNoWinStreak)
    {
      currGame.highestNoWinStreak = currGame.currNoWinStreak;
    }
    if(currGame.currNoWinStreak > allTime.highestNoWinStreak)
    {
      allTime.highestNoWinStreak = currGame.currNoWinStreak;
    }
    currGame.currWinStreak = 0;
  }
  
  
  public void LogPush(boolean doubled)
  {
    if(doubled)
    {
      currGame.handsDoubled++;
      allTime.handsDoubled++;
    }
    currGame.totPush++;
    allTime.totPush++;
    currGame.currNoWinStreak++;
    
    if(currGame.currNoWinStreak > currGame.highestNoWinStreak)
    {
      currGame.highestNoWinStreak = currGame.currNoWinStreak;
    }
    if(currGame.currNoWinStreak > allTime.highestNoWinStreak)
    {
      allTime.highestNoWinStreak = currGame.currNoWinStreak;
    }
    currGame.currWinStreak = 0;
  }
  
  
  /**
   * Keeps only the highest balance seen, so a lower balance changes nothing.
   */
  public void LogNewBalance(int balance)
  {
    if(balance > currGame.highestBalance)
    {
      currGame.highestBalance = balance;
    }
    if(balance > allTime.highestBalance)
    {
      allTime.highestBalance = balance;
    }
    
  }
  
  public void LogWager(int totWagered)
  {
    currGame.totWagered += totWagered;
    allTime.totWagered  += totWagered;
  }
  
  
  /**
   * Counts the blackjack and then logs it as an undoubled win, so it also moves the win streak.
   */
  public void LogPlayerBJ()
  {
    currGame.totBj++;
    allTime.totBj++;
    LogWin(false);
  }
  
  public void LogBJPush()
  {
    LogPlayerBJ();
    LogPush(false);
  }
  
  
  /**
   * The hand count is separate from the outcome totals and is not raised by any Log method.
   */
  public void IncTotHands()
  {
    currGame.totHands++;
    allTime.totHands++;
    
  }
  
  public void ClearAllStats()
  {
    currGame.Clear();
    allTime.Clear();
  }
  
  /**
   * Resets only the current game; all-time records, including highs set from current streaks, are
   * kept.
   */
  public void ClearCurrentGame()
  {
    currGame.Clear();
  }

  
  public void Save(DataOutputStream dos) throws java.io.IOException
  {
    allTime.Save(dos);
    currGame.Save(dos);
  }
  

}
