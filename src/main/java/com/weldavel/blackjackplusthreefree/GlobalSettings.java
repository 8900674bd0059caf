/*
 * Keeps the card back, table colour, sound, fullscreen and keep-screen-on preferences, and every
 * setter rewrites the whole file straight away. The file holds an int 1, the card back style, then
 * the sound, fullscreen and keep-screen-on booleans, then the table colour, and Load reads the
 * fields back in that same order.
 */
package com.weldavel.blackjackplusthreefree;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlobalSettings {
	
	public static final int CARDSTYLE_BLUE = 0;
	public static final int CARDSTYLE_RED = 1;
	public static final int CARDSTYLE_GREEN = 2;
	public static final int CARDSTYLE_PURPLE = 3;
	public static final int CARDSTYLE_YELLOW = 4;
	public static final int CARDSTYLE_BLACK = 5;
	
    private static final String settingsFilename = "settings";

	private int card_back_style;
	private boolean soundOn;
	private boolean fullscreen;
	private boolean keepScreenOn;
	private int tableCol;
	
	private Context context;
	
	public void SetCardBackStyle(int b) {
		card_back_style = b;
		Save();
	}
	
	public int GetCardBackStyle() {
		return card_back_style;
	}
	
	public boolean GetSound() {
		return soundOn;
	}
	
	public boolean GetFullscreen() {
		return fullscreen;
	}
	
	public boolean GetKeepScreenOn() {
		return keepScreenOn;
	}
	
	public void SetTableCol(int col) {
		tableCol = col;
		Save();
	}
	
	public int GetTableCol() {
		return tableCol;
	}
	
	public void SetSound(boolean setTo) {
		soundOn = setTo;
		Save();
	}
	
	public void SetFullscreen(boolean setTo) {
		fullscreen = setTo;
		Save();
	}
	
	public void SetKeepScreenOn(boolean setTo) {
		keepScreenOn = setTo;
		Save();
	}
	
	/**
	 * Defaults are set before Load. A missing file (caught as an IOException) therefore keeps
	 * every default, and a short file keeps defaults only for the fields after the read that
	 * failed.
	 */
	GlobalSettings(Context cIn) {
		context = cIn;
		card_back_style = CARDSTYLE_BLUE;
		soundOn = true;
		fullscreen = true;
		keepScreenOn = false;
		tableCol = BJTable.TABLECOL_BLUE;
		Load();
	}
	
	private void Save() {
		try {
			// MODE_PRIVATE replaces the previous file. Failures to open or close it are swallowed,
			// leaving the in-memory values unchanged.
			FileOutputStream fos = context.openFileOutput(settingsFilename, Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream (fos);
			try {
				dos.writeInt(1);
				dos.writeInt(card_back_style);
				dos.writeBoolean(soundOn);
				dos.writeBoolean(fullscreen);
				dos.writeBoolean(keepScreenOn);
				dos.writeInt(tableCol);
				dos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				dos.close();
			}	
		} catch (IOException e) { }
	}
	
	public void Load() {
		try {
			FileInputStream fis = context.openFileInput(settingsFilename);
			DataInputStream dis = new DataInputStream(fis);
			try {
				// Skips the leading int that Save writes as 1; its value is not checked.
				dis.readInt();
				card_back_style = dis.readInt();
				soundOn = dis.readBoolean();
				fullscreen = dis.readBoolean();
				keepScreenOn = dis.readBoolean();
				tableCol = dis.readInt();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				dis.close();
			}	
		} catch (IOException e) { }
	}

}
