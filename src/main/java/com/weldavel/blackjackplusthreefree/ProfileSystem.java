/*
 * Keeps the player profiles in memory, each backed by its own private file, plus a small index
 * file named by profileDbName that lists those file names. The constructor reads the index and
 * loads each listed profile file, dropping any that fail to load. Most methods act on the profile
 * at selectedProfile and index the list directly, so a profile must be chosen through
 * CreateNewProfile or SelectProfile first. Balance changes from MakeBet and IncreaseBalance stay
 * in memory until SaveCurrentProfileData, ResetBalance or another Save writes the profile file.
 */
package com.weldavel.blackjackplusthreefree;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps the list of player profiles and the currently selected one.
 */
public class ProfileSystem {
	/**
	 * Index file format: an int version (1), an int count, then one UTF file name per profile.
	 */
	private static final String profileDbName = "profiles";
	private Context context;
	private ArrayList<ProfileContainer> profiles;
	/**
	 * Position in profiles of the current profile, or -1 when none is selected.
	 */
	private int selectedProfile;
	
	public ProfileSystem(Context contextIn) {
		profiles = new ArrayList<ProfileContainer>();
		selectedProfile = -1;
		context = contextIn;
		ReadProfileDatabase();
	}
	
	public int GetTotProfiles() {
		return profiles.size();
	}
	
	public void CreateNewProfile(String plyNameIn) {
		ProfileContainer newContainer = new ProfileContainer(plyNameIn);
		// Taken before the add, so it equals the new element's position and the new profile
		// becomes current.
		selectedProfile = profiles.size();
		profiles.add(newContainer);
		// The profile's own file is written first, then the index is rewritten to include its file
		// name.
		newContainer.Save();
		WriteProfileDatabase();
	}
	
	public void SelectProfile(int index) {
		// No range check is done here; every later current-profile call indexes the list with this
		// value.
		selectedProfile = index;
	}
	
	public SpannableString[] GetNames() {
		String plyName;
		SpannableString[] ret;
		int tot;
		
		tot = profiles.size();
		// One two-line label per profile, the name then the formatted balance, with only the name
		// in bold; for "Ann" the bold span covers characters 0 to 3.
		ret = new SpannableString[tot];
		for (int i = 0; i < tot; i++) {
			Profile profile = profiles.get(i).profile;
			plyName = profile.plyName;
			ret[i] = new SpannableString(plyName + "\n" + CurrencyFormatter.FormatBalanceStr(profile.balance));
			ret[i].setSpan(new StyleSpan(Typeface.BOLD), 0, plyName.length(), 0);
		}
		
		return ret;
	}
	
	public String GetCurrentPlayerName() {
		return profiles.get(selectedProfile).profile.plyName;
	}
	
	public void DeleteCurrentProfile() {
		// The save game is deleted while selectedProfile still points at this profile; after the
		// removal, later profiles shift down one place and no profile is selected.
		DeleteSaveGame();
		profiles.remove(selectedProfile);
		selectedProfile = -1;
		WriteProfileDatabase();
	}
	
	public void DeleteSaveGame() {
		profiles.get(selectedProfile).DeleteSaveGame();
	}
	
	public void RenameCurrentProfile(String newName) {
		// An empty name is ignored; only the profile file is rewritten, since the index stores
		// file names, not player names.
		if (newName.length() > 0) {
			ProfileContainer container;
			
			container = profiles.get(selectedProfile);
			container.profile.plyName = newName;
			container.Save();
		}
	}
	
	/**
	 * Rewrites the whole index. An IOException while writing is printed; one from opening the file
	 * is ignored and nothing is written.
	 */
	private void WriteProfileDatabase() {
		try {
			FileOutputStream fos = context.openFileOutput(profileDbName, Context.MODE_PRIVATE);

			DataOutputStream dos = new DataOutputStream(fos);
			try {
				int totProfiles;
				
				totProfiles = profiles.size();
				
				// Version marker that ReadProfileDatabase requires to be 1.
				dos.writeInt(1);
				dos.writeInt(totProfiles);
				
				for (int i = 0; i < totProfiles; i++)
					dos.writeUTF(profiles.get(i).myFileName);
				
				dos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				dos.close();
			}			
		} catch (IOException e) {
		}
	}
	
	private void ReadProfileDatabase() {
		// If the index file is absent or its version is not 1, the list stays empty.
		profiles.clear();
		
		try {
			FileInputStream fis = context.openFileInput(profileDbName);
	        
	        DataInputStream dis = new DataInputStream(fis);
	        
	        try {
				if (1 == dis.readInt()) {
					int totProfiles;
					
					totProfiles = dis.readInt();
					
					for (int i = 0; i < totProfiles; i++) {
						// An entry whose profile file is missing or unreadable is left out.
						ProfileContainer newContainer = new ProfileContainer(dis);
						
						if (newContainer.profile != null)
							profiles.add(newContainer);
					}
				}
	        } catch (IOException e) {
				e.printStackTrace();
			} finally {
				dis.close();
			}
		} catch (IOException e) {
		}
	}
	
	public int GetCurrentBalance() {
		return profiles.get(selectedProfile).profile.balance;
	}
	
	public String GetCurrentBalanceStr() {
		return CurrencyFormatter.FormatBalanceStr(profiles.get(selectedProfile).profile.balance);
	}
	
	public boolean MakeBet(int reqAmount, int additionalAmount) {
		Profile profile;
		boolean success;
		
		profile = profiles.get(selectedProfile).profile;
		
		// The check covers reqAmount plus additionalAmount, but only reqAmount is deducted. With
		// balance 100 and reqAmount 50: additionalAmount 60 gives 110 > 100, so false and no
		// change; additionalAmount 50 gives true and balance 50.
		if (reqAmount + additionalAmount <= profile.balance) {
			profile.balance -= reqAmount;
			profile.stats.LogWager(reqAmount);
			profile.stats.LogNewBalance(profile.balance);
			success = true;
		} else {
			success = false;
		}
		
		return success;
	}
	
	/**
	 *  Post: 
	 *  		returns true iff reqAmount of currency is currently available
	 * 
	 * @param 	reqAmount	amount of currency requested
	 * @return	True iff reqAmount of currency is available
	 */
	public boolean CanAffordBet(int reqAmount) {
		Profile profile;
		
		profile = profiles.get(selectedProfile).profile;
		
		return (reqAmount <= profile.balance);
	}
	
	public void ResetBalance() {
		Profile profile;
		
		profile = profiles.get(selectedProfile).profile;
		// Unlike MakeBet and IncreaseBalance, this change is logged and saved straight away.
		profile.ResetBalance();
		profile.stats.LogNewBalance(profile.balance);
		SaveCurrentProfileData();
	}
	
	public void IncreaseBalance(int amount) {
		// A zero amount returns before logging, so no balance entry is added for it.
		if (amount == 0)
			return;
		final Profile profile = profiles.get(selectedProfile).profile;
		
		profile.balance += amount;
		profile.stats.LogNewBalance(profile.balance);
	}
	
	public String GetSavePath() {
		return profiles.get(selectedProfile).GetSaveGamePath();
	}
	
	public boolean HasSaveGame() {
		boolean ret;
		
		ret = false;
		String path = GetSavePath();
		// Looks in the app's private files directory for "save_" plus the profile's file name.
		File file = context.getFileStreamPath(path);
	
		if (file.exists())
			ret = true;
		
		return ret;
	}
	
	public void SaveCurrentProfileData() {
		if (selectedProfile != -1)
			profiles.get(selectedProfile).Save();
	}
	
	public boolean HasAPlayerSelected() {
		return (selectedProfile >= 0);
	}
	
	public void StartNewGame() {
		if (selectedProfile != -1) {
			ProfileContainer sel;
			
			sel = profiles.get(selectedProfile);
			
			sel.profile.NewGame();
			sel.Save();
		}
	}
	
	public BJStats GetStatsContainer() {
		// Returns null when no profile is selected, as does GetGameSettingsContainer.
		return (selectedProfile != -1) ? profiles.get(selectedProfile).profile.stats : null;
	}
	
	public BJGameSettings GetGameSettingsContainer() {
		return (selectedProfile != -1) ? profiles.get(selectedProfile).profile.gameSettings : null;
	}
	
	/* --------------------------------------------------------------------------------------
	 *  Helper Class 				
	 * -------------------------------------------------------------------------------------- */
	private class ProfileContainer {
		/**
		 * Left null when the profile file could not be read; such containers are never added to
		 * profiles.
		 */
		public Profile profile;
		private String myFileName;
		
		/**
		 * Creates a fresh profile and picks an unused file name; nothing is written until Save.
		 */
		ProfileContainer(String plyName) {
			File file;
			Random rGen = new Random();
			
			profile = new Profile(plyName);
			do {
				// The name is the player name with each path separator made "_", then "_", the
				// current milliseconds, then a random number from 0 to 9999998. It retries until no
				// file has that name.
				myFileName = plyName.replace(File.separatorChar, '_') + "_" + Long.toString(System.currentTimeMillis()) + Integer.toString(rGen.nextInt(9999999));
				file = context.getFileStreamPath(myFileName);
			} while (file.exists());
		}
		
		public String GetSaveGamePath() {
			return "save_" + myFileName;
		}
		
		public void DeleteSaveGame() {
			context.deleteFile(GetSaveGamePath());
		}
		
		/**
		 * Reads one file name from the index stream, then loads that profile file. An IOException
		 * on the index stream propagates to ReadProfileDatabase, while any failure on the profile
		 * file leaves profile null.
		 */
		public ProfileContainer(DataInputStream disIn) throws IOException {
			
			myFileName = disIn.readUTF();
			FileInputStream fis;
			
			try {
				fis = context.openFileInput(myFileName);
			
		        DataInputStream dis = new DataInputStream(fis);
		        
		        try {
			        // Skips the version int written by Save without checking it.
			        dis.readInt();
					profile = new Profile(dis);
		        } catch (IOException e) {
					profile = null;
					e.printStackTrace();
				} finally {
					dis.close();
				}
			} catch (IOException e) {
				profile = null;
			}
		}
		
		/**
		 * Writes version 1 and then the profile data, the layout the stream constructor reads
		 * back.
		 */
		public void Save() {
			try {			
				FileOutputStream fos = context.openFileOutput(myFileName, Context.MODE_PRIVATE);
	
				DataOutputStream dos = new DataOutputStream(fos);
				try {
					dos.writeInt(1);
					profile.Save(dos);
					dos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					dos.close();
				}			
			} catch (IOException e) {
			}
		}

	}

}
