/*
 * Holds the table rule options and writes or reads them as a revision int followed by the deck
 * count and three flags, in the same order both ways.
 */
package com.weldavel.blackjackplusthreefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BJGameSettings
{
  public int preferedTotDecks;
  public boolean splitAny10;
  public boolean doubleAnyInitial;
  public boolean dealerStandSoft17;
  
  public BJGameSettings()
  {
    // dealerStandSoft17 is left at the Java default of false.
    preferedTotDecks = 3;
    splitAny10 = false;
    doubleAnyInitial = false;
  }
  
  public BJGameSettings(DataInputStream dis) throws IOException
  {
    int revNumber = dis.readInt();
    {
      preferedTotDecks = dis.readInt();
      splitAny10 = dis.readBoolean();
      doubleAnyInitial = dis.readBoolean();
      dealerStandSoft17 = dis.readBoolean();
    }    
  }
  
  public void Save(DataOutputStream dos) throws IOException
  {
    int revNumber = 1;
    dos.writeInt(revNumber);
    {
      dos.writeInt(preferedTotDecks);
      dos.writeBoolean(splitAny10);
      dos.writeBoolean(doubleAnyInitial);
      dos.writeBoolean(dealerStandSoft17);
    }
  }
}
