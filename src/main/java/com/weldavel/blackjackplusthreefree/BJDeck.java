/*
 * Shoe holding card values 1 to 52 once per deck in BJGameSettings.preferedTotDecks, dealt in
 * order by an index. ResetAndShuffle rebuilds the list only when the preferred deck count differs
 * from the last one built, then shuffles and rewinds the index. Save and Load write and read the
 * card count, the dealt index and each card as ints, in that order.
 */
package com.weldavel.blackjackplusthreefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class BJDeck 
{
	private ArrayList<Integer> cards;
	private int totDealt;
	private BJGameSettings gameSettings;
	private int currentTotDecks;
	
	BJDeck(BJGameSettings gameSettingsIn)
	{
		gameSettings = gameSettingsIn;
		// Zero makes the first ResetAndShuffle build the list, unless the preferred count is also
		// zero.
		currentTotDecks = 0;
		cards = new ArrayList<Integer>();
	}
	
	private void RebuildList()
	{		
		cards.clear();
		for(int i=0;i<gameSettings.preferedTotDecks;i++)
		{
			for(int j=1;j<=52;j++)
			{
				cards.add(j);
			}
		}
		currentTotDecks = gameSettings.preferedTotDecks;
	}
	
	public void ResetAndShuffle()
	{
		if(currentTotDecks != gameSettings.preferedTotDecks)
		{
			RebuildList();
		}
		Collections.shuffle(cards);
		totDealt = 0;
	}
	
	public int GetNext()
	{
		// Returns the card at the dealt index, then advances the index. Calls beyond cards.size()
		// without a reshuffle throw IndexOutOfBoundsException.
		return cards.get(totDealt++);
	}
	
	public void Save(DataOutputStream dos)throws IOException
	{
		int tot = cards.size();
		dos.writeInt(tot);
		dos.writeInt(totDealt);
		for(int i=0;i<tot;i++)
		{
			dos.writeInt(cards.get(i));
		}
	}
	
	public void Load(DataInputStream dis)throws IOException
	{
		int tot = dis.readInt();
		totDealt = dis.readInt();
		// Resetting to zero makes the next ResetAndShuffle rebuild a fresh ordered list instead of
		// shuffling the loaded one.
		currentTotDecks = 0;
		cards.clear();
		for(int i=0;i<tot;i++)
		{
			cards.add(dis.readInt());
		}
	}

	
	
}
