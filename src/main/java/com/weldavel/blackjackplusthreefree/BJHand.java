/*
 * Keeps a blackjack hand as a list of card numbers and, after each change made through its
 * methods, recomputes a CachedInfo of scores and play options that callers read directly. Card
 * numbers above 13 are reduced to a rank from 1 to 13, and ranks 10 to 13 count as 10. While
 * hideSecondCard is set, the scores count only the first card. Save and Load write and read the
 * card count, the flag and then the cards.
 */
package com.weldavel.blackjackplusthreefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BJHand
{
  private ArrayList<Integer> cards;
  
  public class CachedInfo
  {
    public boolean canDouble;
    public boolean canSplit;
    public boolean isBust;
    public boolean is21orAbove;
    public boolean isBlackjack;
    public boolean isBJor21orAbove;
    
    public int hardScore;
    public int softScore;
  }
  public CachedInfo info;
  /**
   * Setting this field directly does not refresh info; RevealHiddenCard clears it and recomputes.
   */
  public boolean hideSecondCard = false;
  
  private BJGameSettings gameSettings;
  
  private void CalcCachedValues()
  {
    
    info.hardScore = GetHardScore();
    info.softScore = GetSoftScore();
    
    info.isBust = info.hardScore > 21;
    info.is21orAbove = info.hardScore >= 21;
    
    
    // Blackjack, doubling and splitting apply only to an exact two-card hand; any other count
    // clears all three.
    if(2 == cards.size())
    {
      int cardA = GetBJValue(cards.get(0));
      int cardB = GetBJValue(cards.get(1));
      
      info.isBlackjack = hideSecondCard==false && ((cardA==1 && cardB==10) || (cardA==10 && cardB==1));      
      // The soft score is 0 when there is none, so 5 and 4 (hard 9, soft 0) may double, but ace
      // and 8 (hard 9, soft 19) may not unless doubleAnyInitial is set.
      info.canDouble = gameSettings.doubleAnyInitial || ((info.hardScore >= 9 && info.hardScore <= 11)&&(info.softScore <= 11));
      
      // With splitAny10, a king and a ten can split because both are worth 10; otherwise the ranks
      // must match.
      if(gameSettings.splitAny10)
      {
        info.canSplit = GetBJValue(cards.get(0)) == GetBJValue(cards.get(1));
      }else{
        info.canSplit = Reduce(cards.get(0)) == Reduce(cards.get(1));
      }
    }else{
      info.isBlackjack = false;
      info.canDouble = false;
      info.canSplit = false;
    }
    
    info.isBJor21orAbove = info.is21orAbove || info.isBlackjack;
  }
  
  BJHand(BJGameSettings gameSettingsIn)
  {
    gameSettings = gameSettingsIn;
    cards = new ArrayList <Integer> ();
    info = new CachedInfo();
  }
  
  public void AddCard(int card)
  {
    cards.add(card);
    CalcCachedValues();
  }
  
  public int GetTotCards()
  {
    return cards.size();
  }
  
  public int GetCard(int index)
  {
    return cards.get(index);
  }
  
  public int GetCardValue(int index)
  {
    return GetBJValue(cards.get(index));
  }
  public int GetPokerValue(int index)
  {
    return Reduce(cards.get(index));
  }

  public void Clear()
  {
    cards.clear();
    CalcCachedValues();
  }
  
  
  private int GetHardScore()
  {
    int tot = cards.size();
    int score = 0;
    
    if(hideSecondCard && tot > 1)
    {
      tot = 1;
    }
    
    for(int i=0;i<tot;++i)
    {
      int card = Reduce(cards.get(i));
      score += GetBJValue(card);
    }
    return score;
  }
  
  
  private int GetSoftScore()
  {
    int tot = cards.size();
    int score = 0;
    
    if(hideSecondCard && tot > 1)
    {
      tot = 1;
    }
    
    for(int i=0;i<tot;++i)
    {
      int card = Reduce(cards.get(i));
      int cardValue = GetBJValue(card);
      
      
      // Only an ace that still fits counts as 11, taken in card order. Example: ace, 6 gives hard
      // 7 and soft 17; ace, ace, 9 counts 11, then 1, then 9, so soft 21 and hard 11.
      if(cardValue == 1)
      {
        // Ace might be anything from 1 to 11, so give the player the best score
        if(score + 11 <= 21)
        {
          score+= 11;
        }else{
          score += cardValue;
        }
      }else{
        score += cardValue;
      }
    }
    // no soft score when bust or when it equals the hard score
    if(score>21 || score == GetHardScore())
    {
      score = 0;
      return 0;
    }
    
    return score;
    
  }
  
  
  
  /**
   * Repeatedly subtracts 13, so 27 and 40 both give 1; values of 13 or less are returned
   * unchanged.
   */
  private static int Reduce(int source)
  {
    int ret = source;
    while(ret > 13)
    {
      ret-=13;
    }
    return ret;
  }
  
  
  private int GetBJValue(int value)
  {
    int temp = Reduce(value);
    if(temp >= 10) temp = 10; // picture cards are worth 10
    return temp;
  }

  public void DeleteCard(int index)
  {
    cards.remove(index);
    CalcCachedValues();
  }
  
  /**
   * Each comparison uses the larger of the hard and soft scores, which is the soft score whenever
   * one exists, since it is 0 otherwise.
   */
  public boolean AreEqual(BJHand otherHand)
  {
    int ourScore   = Math.max(info.hardScore, info.softScore);
    int otherScore = Math.max(otherHand.info.hardScore, otherHand.info.softScore);
    
    return ourScore == otherScore;
  }
  
  
  public boolean GreaterThan(BJHand otherHand)
  {
    int ourScore   = Math.max(info.hardScore, info.softScore);
    int otherScore = Math.max(otherHand.info.hardScore, otherHand.info.softScore);
    
    return ourScore > otherScore;
  }
  
  
  public boolean LessThan(BJHand otherHand)
  {
    int ourScore   = Math.max(info.hardScore, info.softScore);
    int otherScore = Math.max(otherHand.info.hardScore, otherHand.info.softScore);
    
    return ourScore < otherScore;
  }
  
  public void Save(DataOutputStream dos) throws IOException
  {
    int tot = cards.size();
    dos.writeInt(tot);
    dos.writeBoolean(hideSecondCard);
    for(int i=0;i<tot;++i)
    {
      dos.writeInt(cards.get(i));
    }
  }
  
  public void Load(DataInputStream dis)throws IOException
  {
    int tot = dis.readInt();
    hideSecondCard = dis.readBoolean();
    cards.clear();
    for(int i=0;i<tot;++i)
    {
      int card = dis.readInt();
      cards.add(card);
    }
    CalcCachedValues();
  }
  
  
  public void RevealHiddenCard()
  {
    hideSecondCard = false;
    CalcCachedValues();
  }
  
  
  /**
   * Checks the first two cards for blackjack even while the second is hidden, and needs at least
   * two cards.
   */
  public boolean PeekBlackjack()
  {
    int cardA = GetBJValue(cards.get(0));
    int cardB = GetBJValue(cards.get(1));
    
    return ((cardA==1 && cardB==10) || (cardA==10 && cardB==1));  
  }
}
