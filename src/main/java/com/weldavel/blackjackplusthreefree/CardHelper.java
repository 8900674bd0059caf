/*
 * Static helpers for card numbers 1 to 52, taken in blocks of 13 per suit; for example, card 27 is
 * suit 2, rank 1.
 */
package com.weldavel.blackjackplusthreefree;

public final class CardHelper
{
  public static final int Reduce(int source)
  {
    int ret = 13;
    // Negative input is treated as an ace, while 0 comes back as 0.
    if(source < 0)
    {
      return 1;
    }
    ret = source;
    while(ret > 13)
    {
      ret-=13;
    }
    
    return ret;
  }
  

  
  public static final int Reduce_AcesHigh(int source)
  {
    int ret = Reduce(source);
    if(ret == 1)
    {
      ret = 14;
    }
    return ret;
  }
  
  
  public static final int GetSuit(int card)
  {
    return 
      (card <= 13) ? 0 : 
         (card <= 26) ? 1 : 
           (card <= 39) ? 2 : 3;
  }
  
  public static final boolean IsRed(int suit)
  {
    // Takes a suit index from GetSuit, not a card number.
    return (suit == 0)||(suit == 3);  
  }
  
  

  public static final boolean IsFace(int val)
  {
    return ((val >= 11)&&(val <= 13));
  }
}
