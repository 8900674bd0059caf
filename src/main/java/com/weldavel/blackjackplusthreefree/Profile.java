package com.weldavel.blackjackplusthreefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 
 * the profile object represents a player's profile
 * 
 */

public class Profile {
	
	public BJStats 			stats;
	public BJGameSettings   gameSettings;
	public int	   			balance;
	public int	   			highestBalance;
	public String  			plyName; 
	
	Profile(String newName)
	{
		// An empty name becomes "Player". A null name throws here.
		if (newName.equals("")) 
			plyName = "Player";
        else
            plyName = newName;
		
		balance			= 500000;
		highestBalance  = balance;
		
		// new profile - generate stats and game settings
		gameSettings    = new BJGameSettings();
		stats			= new BJStats();
	}
	
	// creates a profile from a datastream
	Profile(DataInputStream dis) throws IOException
	{
		// Fields are read in the same order Save writes them; changing either side breaks existing
		// saves.
		plyName		 	= dis.readUTF();
		balance			= dis.readInt();
		highestBalance  = dis.readInt();
		gameSettings	= new BJGameSettings(dis);
		stats           = new BJStats(dis);
	}
	
	public void Save(DataOutputStream dos) throws IOException
	{
		dos.writeUTF(plyName);
		dos.writeInt(balance);
		dos.writeInt(highestBalance);

		gameSettings.Save(dos);
		stats.Save(dos);
	}
	
	public void ResetBalance()
	{
		balance = 500000;
	}
	
	public void NewGame()
	{
		// wipe out the stats for the current game
		stats.ClearCurrentGame();
	}
}
