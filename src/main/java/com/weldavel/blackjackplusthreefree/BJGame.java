/*
 * Runs one blackjack table with a three-card side bet as a state machine that advances once per
 * frame. Logic dispatches on state, Draw renders the same state through OpenGL, and the touch
 * handlers only set bet amounts or request flags, which Logic acts on later. A round goes from
 * placing bets, through a chip-flying animation, to dealing and player actions. It ends with a
 * wrap-up animation that pays out or collects chips, and a nonzero side-bet bonus inserts an extra
 * payout animation. Money moves through the profile system and each outcome is logged to stats.
 * SaveGame and LoadGame persist the whole round, including animation progress, in one fixed field
 * order.
 */
package com.weldavel.blackjackplusthreefree;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldavel.game.BitmapFont;
import com.weldavel.game.ITexture;
import com.weldavel.game.TitleBar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * All per-round state lives in plain fields so that SaveGame can write it out, and the GAMESTATE_
 * value in state selects which Logic_ and Draw routines run.
 */
public class BJGame {
	/**
	 * These values are written to the save file as ints, so renumbering them would make existing
	 * saves resume in the wrong state.
	 */
	public static final int GAMESTATE_PLACINGBETS = 0;
	public static final int GAMESTATE_DEALINGINITIAL = 1;
	public static final int GAMESTATE_WAITINGPLYACTION = 2;
	public static final int GAMESTATE_DEALINGNEWCARD = 3;
	public static final int GAMESTATE_WAITINGFORHAND = 4;
	public static final int GAMESTATE_ADDINGCHIP = 5;
	public static final int GAMESTATE_WRAPPINGUP = 6;	
	public static final int GAMESTATE_WRAPUPSIDEBET = 7;
	public static final int GAMESTATE_ADDING_SIDEBET_WINNINGS = 8;

	/**
	 * Message code sent to uiNotifier when the title-bar menu button is released; code 0 means
	 * refresh and code 2 carries the bet amounts on deal.
	 */
	public static final int EVENT_MENU = 1;
	
	private final ITexture fontTexture;
	private final TitleBar titleBar;
	private int state;
    private BJStats stats;
    private BJGameSettings gameSettings;
    private SoundManager soundMgr;        
	private CasinoChips chips; 
	private BJHands hands;
	private BJTable table;
	private BJButtons buttons;
    private ProfileSystem profiles;
    private GlobalSettings appSettings;

    /**
     * Receives empty message 0 for GUI refreshes, EVENT_MENU, and message 2 with an "Ante" and
     * "Side" Bundle when deal is pressed.
     */
    private Handler uiNotifier;
    /**
     * Gets an empty message whenever a deal, split or double is refused because the balance cannot
     * cover it.
     */
    private Handler outOfMoneyHandler;
	/**
	 * Set by touch handlers and cleared by Logic once acted on; dealRequested is only read in
	 * GAMESTATE_PLACINGBETS, the other four only in GAMESTATE_WAITINGPLYACTION.
	 */
	private boolean dealRequested;
	private boolean hitRequested;
	private boolean standRequested;
	private boolean doubleRequested;
	private boolean splitRequested;
	
	/**
	 * Drag tracking for a chip picked from the strip: chipTouched is set on touch down, chipMoved
	 * on any later move, and both are reset on every touch up.
	 */
	private boolean chipTouched;
	private boolean chipMoved;
	/**
	 * Latest drag position in bottom-origin coordinates, used by the drop test on touch up and by
	 * DrawDragChip.
	 */
	private float touchChipX;
	private float touchChipY;
	/**
	 * Touch-down position, kept so DrawDragChip can apply its 5-unit movement threshold.
	 */
	private float touchOriginalX;
	private float touchOriginalY;
	
	/**
	 * Stake per hand, in the same units as the balance; each split or double stakes one more
	 * anteBet.
	 */
	private int anteBet;
	private int sideBetStake;
	private int sideBetWinnings; // Bonus only	
	
	/**
	 * Time accumulated from frameDelta in the current animation phase. Chip adding, wrap-up and
	 * side-bet payout each reset it to 0 on entry.
	 */
	private long animTime;
	
	/**
	 * Off-screen chip endpoints: plyChipY is half a chip below the bottom edge (toward the player)
	 * and dlrChipY is half a chip above the game area (toward the dealer).
	 */
	private float screenCenterX;	
	private float plyChipY;
	private float dlrChipY;
	
	/**
	 * True from game over until DoClear or the next deal; while true, DrawBets is skipped so the
	 * circles look empty after wrap-up.
	 */
	private boolean haveResults;
	/**
	 * Reset by DoClear and MakeBetAndTriggerDeal, then increased by side-bet payouts and by
	 * HandleGameOver.
	 */
	private int winnings; // Money won since touching Deal
	/**
	 * Whether the main and split hands returned anything; this decides whether wrap-up runs
	 * through the PAUSE and MOVINGB phases.
	 */
	private boolean wrapupWin;	
	/**
	 * Total returned for the main and split hands, stakes included; for example, a plain win on an
	 * ante of 100 gives 200.
	 */
	private int anteWinnings;
	/**
	 * Bonus code from hands for the side bet, 0 when there is none; GetBonusWinMult maps it to a
	 * payout multiplier.
	 */
	private int bonusLevel;	

	/**
	 * State to resume after the side-bet payout animation, because a bonus can be found either
	 * when hit/stand becomes available or when the deal ends the game at once.
	 */
	private int sideBetCompleteAction;
	private static final int SIDEBETCOMPLETE_ACTION_GAMEOVER = 0;
	private static final int SIDEBETCOMPLETE_ACTION_WAIT = 1;	
	
	/**
	 * Circle that an animated chip flies to and is credited to when the animation ends.
	 */
	private int moveDest;
	private static final int CHIPDEST_ANTE = 0;
	private static final int CHIPDEST_SIDEBET = 1;  
	

	/**
	 * Sub-phase inside GAMESTATE_WRAPPINGUP: MOVINGA moves the main stake in or out, PAUSE shows
	 * the payout, MOVINGB sends it to the player, and SIDEBET moves the side stake.
	 */
	private int wrapState;
	
	/**
	 * Phase lengths in frameDelta units, chosen per phase by GetDurationOfCurrentWrapupState.
	 */
	private static final long WRAPUP_ANIM_TIME_A = 750;	
	private static final long WRAPUP_ANIM_TIME_B = 250;
	private static final long WRAPUP_ANIM_PAUSE_TIME = 1000;
	
	private static final int WRAPSTATE_MOVINGA = 0;
	private static final int WRAPSTATE_PAUSE = 1;
	private static final int WRAPSTATE_MOVINGB = 2;
	private static final int WRAPSTATE_SIDEBET = 3;	
	
	/**
	 * chipAddType decides what happens when the GAMESTATE_ADDINGCHIP animation ends, and
	 * chipAddValue is the amount drawn on the flying chip and credited.
	 */
	private int chipAddType;
	private int chipAddValue;
	/**
	 * Length of every chip-adding animation; it also scales the interpolation factor in
	 * Draw_AddingChip.
	 */
	private static final long CHIP_ADD_TIME = 266;
	private static final int CHIPADD_INITIALBET = 1;
	private static final int CHIPADD_DOUBLEBET = 2;
	private static final int CHIPADD_SPLITBET = 3;
	private static final int CHIPADD_REBET = 4;	
	
	/**
	 * Caps for anteBet and sideBetStake; additions past them are clamped, so 49,900 plus a 500
	 * chip gives 50,000.
	 */
	private static final int MAX_BET = 50000;
	private static final int MAX_SIDE_BET = 10000;

	/**
	 * Cleared at each game over. While false, the first chip placed clears the finished round, and
	 * pressing deal replays the previous stakes through a CHIPADD_REBET animation.
	 */
	private boolean havePlacedChipThisGame;
	
    private int screenW;
    private int screenH;
    
    /**
     * Context used to open the per-profile save file in LoadGame and SaveGame.
     */
    private Context g_context;
    
    /**
     * Takes the profile system and its stats and settings from the application object, builds the
     * drawable parts from the texture manager, then restores any saved round before logging the
     * balance.
     */
    public BJGame(Context context, TextureManager tMan, Handler uiNotifierIn, Handler outOfMoneyHandlerIn) {
		g_context = context;
		
		GameApplication app = (GameApplication) context.getApplicationContext();					
		profiles = app.game.profiles;
		stats = profiles.GetStatsContainer();
		gameSettings = profiles.GetGameSettingsContainer();		        
		appSettings = new GlobalSettings(context);
		
        uiNotifier = uiNotifierIn;
        outOfMoneyHandler = outOfMoneyHandlerIn;
        
        soundMgr = new SoundManager();
        soundMgr.initSounds(context);
        // Sound id 2 is the one PlayGoodSound plays.
        soundMgr.addSound(2, R.raw.good);
		        					     
		hands = new BJHands(tMan, soundMgr, appSettings, gameSettings);
		table = new BJTable(tMan, appSettings.GetTableCol());
		buttons = new BJButtons(tMan);
		
		// The font texture is counted as the extra texture in GetLoadingPercent.
		fontTexture = tMan.UseCached("tex/font/v.png"); 
        titleBar = new TitleBar(new BitmapFont(fontTexture), false);
        titleBar.setText("BLACKJACK +3");
        
        chips = new CasinoChips(tMan);
        
		// Defaults for when no save file exists; LoadGame overwrites them when one does.
		anteBet = 0;
		winnings = 0;		
		havePlacedChipThisGame = false;		
		
		// Any new fields added after here must be covered by logic in LoadGame() in the TRY or CATCH clause, as appropriate.	
		LoadGame();      
	  	
		// Log the (possibly loaded) current balance to the stats.
		stats.LogNewBalance(profiles.GetCurrentBalance());
    }
                
    /**
     * Layout and the y-flip in the touch handlers both depend on the size stored here.
     */
    public void SetScreenSize(int width, int height) {              
    	screenW = width;
    	screenH = height; 
    	RebuildMeshesBasedOnScreenSize();
    }
    
    /**
     * Lays parts out from the bottom up, each just above the previous one's top: chip strip sized
     * from one eighth of the game height, then the table, then the hands filling the rest; the
     * title bar takes the top 96 units.
     */
    private void RebuildMeshesBasedOnScreenSize() {    	    	    	
    	titleBar.handleResize(screenW, screenH - 96, 96);
    	
    	final float gameHeight = screenH - 96;
    	chips.HandleResize(screenW, gameHeight / 8, 0);    	
    	table.HandleResize(screenW, (int) gameHeight, chips.GetTopPos() + 4);
    	hands.HandleResize(screenW, gameHeight, table.GetTopPos() + 8, gameHeight - table.GetTopPos() - 8);
    	    	
    	// Buttons get a quarter of the width not used by one betting circle; for example, width
    	// 1080 with a circle of 280 leaves 800 free, so 200 is passed.
    	final float ante_circle_w = table.GetCircleSize();
    	final float freeSpace = screenW - ante_circle_w;
    	final float btnArea = freeSpace / 2;
    	buttons.HandleResize(screenW, chips.GetTopPos() + 4, table.GetTopPos(), btnArea / 2, ante_circle_w);
    	
    	// Half a chip size puts the off-screen endpoints just past the edges so that flying chips
    	// fully enter and leave the view.
    	final float chippie_size = chips.GetSize() / 2;
    	screenCenterX = screenW / 2.0f;
    	plyChipY = -chippie_size;
    	dlrChipY = gameHeight + chippie_size;    			
    }
    
	private void PlayGoodSound() {
		 // Sounds play only while the sound setting is on.
		 if ( appSettings.GetSound() ) {
			 soundMgr.playSound(2);
		 }
	}

	private void PlayRevealCardSound() {
		 if ( appSettings.GetSound() ) {
			 soundMgr.playSound(1);			 
		 }
	}		  
    
    /**
     * Only the chip textures are checked; Draw renders nothing until this is true.
     */
    public boolean IsFullyLoaded() {
    	return chips != null ? chips.TexturesAreLoaded() : false;
    }
    
    /**
     * Divides the loaded texture count by every component's total plus one for the font; for
     * example, 30 loaded of 40 gives 0.75. It returns 1 as soon as IsFullyLoaded is true, even if
     * other counts still lag.
     */
    public float GetLoadingPercent() {
    	final float totTextures = hands.GetTotTextures() +
                     CasinoChips.TOT_TEXTURES+
                     BJTable.TOT_TEXTURES+
                     BJButtons.TOT_TEXTURES+
    				 1;
    				 
    	float fraction;
    	
    	if ( IsFullyLoaded() ) {
    		fraction = 1;
    	}
    	else {
    		int totLoaded = fontTexture.isLoaded() ? 1 : 0;
    		totLoaded += buttons.GetTotTexturesLoaded();
	    	totLoaded += hands.GetTotTexturesLoaded();
	    	totLoaded += table.GetTotTexturesLoaded();
	    	totLoaded += chips.GetTotTexturedLoaded();   	
	    	fraction = (float) totLoaded / totTextures;
    	}
    	
    	return fraction;
    }
    
	/**
	 * Saves the style hands reports after the change rather than the requested value, so the
	 * stored setting matches what is drawn.
	 */
	public void SetCardBackCol(int style) {
		hands.SetAltCardStyle(style);
		appSettings.SetCardBackStyle(hands.GetCardStyle());
	}

	public int GetCardBackStyle() {
		return hands.GetCardStyle();
	}
	
	public void SetTableCol(int col) {
		appSettings.SetTableCol(col);		
		table.SetCol(col);		
	}	
	
	public int GetTableCol() {
		return appSettings.GetTableCol();
	}

	/**
	 * Returns null only when winnings is -1; otherwise it formats the amount won since deal.
	 */
	public String GetLastWin() {
		return winnings == -1 ? null : CurrencyFormatter.FormatBalanceStr(winnings);
	}    
    
    /**
     * Saves profile data only; the round itself is written by SaveGame.
     */
    public void GoOffline() {
        profiles.SaveCurrentProfileData();
    }
    
    public boolean GetPlaySound() {
    	return appSettings.GetSound();
    }
    
    public void SetPlaySound(boolean on) {
    	appSettings.SetSound(on);
    }
    
    public boolean GetFullscreen() {
    	return appSettings.GetFullscreen();
    }
    
    public boolean GetKeepScreenOn() {
    	return appSettings.GetKeepScreenOn();
    }
    
    public void SetFullscreen(boolean fullscreen) {
    	appSettings.SetFullscreen(fullscreen);
    }
    
    public void SetKeepScreenOn(boolean keepOn) {
    	appSettings.SetKeepScreenOn(keepOn);
    }    
	
    /**
     * Zeroes bets, results and bonus for a new round without touching the balance.
     */
    private void DoClear() {
    	hands.Clear();
    	haveResults = false;
    	sideBetStake = 0; 
    	sideBetWinnings = 0;    
    	anteBet = 0; 
    	winnings = 0;
    	bonusLevel = 0;
    	RefreshGUI();
    }
		
	/**
	 * Message 0 tells the UI handler to re-read values such as the stake string and the last win.
	 */
	private void RefreshGUI() {
		uiNotifier.sendEmptyMessage(0);
	}
    
	/**
	 * Adds one anteBet per hand and per double, then appends the side stake as " + amount" when
	 * there is one; for example, ante 100 with a split and a doubled split hand gives 300.
	 */
	public String GetStakeStr() {
		int tot = anteBet;
		if ( hands.HasDoubledMainHand() ) {
			tot += anteBet;
		}		
		if ( hands.HasSplit() ) {
			tot += anteBet;
			if ( hands.HasDoubledSplitHand() ) {
				tot += anteBet;
			}			
		}
		
		String retStr = CurrencyFormatter.FormatBalanceStr(tot);	
		if ( sideBetStake > 0 ) {			
			retStr += " + " + CurrencyFormatter.FormatBalanceStr(sideBetStake);
		}
		return retStr;		
	}
    
    /**
     * Draw order sets layering: table, then glow and chip strip while betting, then bet chips,
     * hands, wrap-up chips, buttons, the dragged chip, and the title bar last.
     */
    public void Draw(GL10 gl) { 
    	if ( IsFullyLoaded() ) { 
    		
        	gl.glEnable(GL10.GL_BLEND);    	    	
        	MKoglHelp.GotoTexMode(gl);        	           	                    	
            
            table.Draw(gl);         
            
            // The strip stays visible during an initial-bet chip animation, so it does not flicker
            // while the player is adding chips.
            if ( state == GAMESTATE_PLACINGBETS || ( state == GAMESTATE_ADDINGCHIP && chipAddType == CHIPADD_INITIALBET ) ) {
                table.DrawGlow(gl); 
                chips.DrawStrip(gl);
            }
            
            // During wrap-up, Draw_WrappingUpBets draws the bet chips itself at their animated
            // positions.
            if ( !haveResults && state != GAMESTATE_WRAPPINGUP ) { 
                DrawBets(gl);
            }
    	
	        if ( state == GAMESTATE_ADDINGCHIP ) {	    
	        	Draw_AddingChip(gl);
	        }       	        
	        
	        hands.Draw(gl);           
	               
	        if ( state == GAMESTATE_ADDING_SIDEBET_WINNINGS ) {
	    		DrawAddingSideBetWinnings(gl);
	    	}	    	
	    	else if ( state == GAMESTATE_WRAPPINGUP ) {	        
		    	Draw_WrappingUpBets(gl);	  	    		    		    	   	
	    	}    	
	        
	    	DrawButtons(gl);
	    	DrawDragChip(gl);	    	
	    	titleBar.Draw(gl);
	    	    	    	    	    	
    	}    	    	
    }    
    
    /**
     * Reads fields in exactly the order SaveGame writes them, then lets chips and hands read their
     * own data. If reading stops early, fields already read keep their loaded values and the rest
     * keep their current ones.
     */
    public void LoadGame() { 
    	String path = profiles.GetSavePath();
    	
        try {   
            FileInputStream fis = g_context.openFileInput(path);
           
            DataInputStream dis = new DataInputStream(fis);
           
           	try {
           		// Discards the version int that SaveGame writes first.
           		dis.readInt(); // Version
           		
           		state = dis.readInt();           		
           		chipAddType = dis.readInt();           		
           		chipAddValue = dis.readInt();           		
           		wrapState = dis.readInt();           		
           		anteBet = dis.readInt();
           		winnings = dis.readInt();
           		animTime = dis.readLong(); 	   		
                wrapupWin = dis.readBoolean();                         
                haveResults = dis.readBoolean();                
                dealRequested = dis.readBoolean();
                hitRequested = dis.readBoolean();
                standRequested = dis.readBoolean();
                doubleRequested = dis.readBoolean();
                splitRequested = dis.readBoolean();
                havePlacedChipThisGame = dis.readBoolean();	
                anteWinnings = dis.readInt();
                moveDest = dis.readInt();
                bonusLevel = dis.readInt();
                sideBetCompleteAction = dis.readInt();
                sideBetStake = dis.readInt();
                sideBetWinnings = dis.readInt();
                                                               				                 
                chips.Load(dis);
                hands.Load(dis);
                
				// Button enable flags are not saved, so they are derived again from the restored
				// hands.
				buttons.splitEnabled = hands.CanSplit();
				buttons.doubleEnabled = hands.CanDouble();
           	}
           	catch ( IOException ioEx) {
       			ioEx.printStackTrace();
       		}
           	finally {
           		fis.close();
           	}
           
        }
        catch ( FileNotFoundException fEx) {            
        	// No save file exists            
            buttons.splitEnabled = false;
            // With no save file there are no restored hands, so split and double start disabled.
            buttons.doubleEnabled = false;
        }     
        catch ( IOException closeEx) {
        }
    }                  
    
    /**
     * Saves the profile first, then overwrites this profile's save file in private mode with
     * version 1, the round fields, and the chips and hands data.
     */
    public void SaveGame() {
		profiles.SaveCurrentProfileData();
    	    	
    	String path = profiles.GetSavePath();
    	
        try { 
        	FileOutputStream fos = g_context.openFileOutput(path, Context.MODE_PRIVATE);	                               	          
           	DataOutputStream dos = new DataOutputStream(fos);
            	           	
           	try {
           		dos.writeInt(1); // Version
           		
           		dos.writeInt(state);
           		dos.writeInt(chipAddType);
           		dos.writeInt(chipAddValue);
           		dos.writeInt(wrapState);
           		dos.writeInt(anteBet);
           		dos.writeInt(winnings);
           		dos.writeLong(animTime);        		
                dos.writeBoolean(wrapupWin);                    	                
                dos.writeBoolean(haveResults);
                dos.writeBoolean(dealRequested);
                dos.writeBoolean(hitRequested);
                dos.writeBoolean(standRequested);
                dos.writeBoolean(doubleRequested);
                dos.writeBoolean(splitRequested);
                dos.writeBoolean(havePlacedChipThisGame);
                dos.writeInt(anteWinnings);
                dos.writeInt(moveDest);
                dos.writeInt(bonusLevel);
                dos.writeInt(sideBetCompleteAction);
                dos.writeInt(sideBetStake);
                dos.writeInt(sideBetWinnings);                               
	                               				
	        	chips.Save(dos);
				hands.Save(dos);
										
				// Any new fields added after here must be covered by logic in LoadGame() in the TRY or CATCH clause, as appropriate.				
						
	            dos.flush();
           	}
           	catch ( IOException ioEx) {
       			ioEx.printStackTrace();
       		}      
           	finally {
           		// Closing the DataOutputStream also closes the underlying file stream.
           		dos.close();
           	}
        }
        catch ( IOException fEx) {
        }      	
    }
    
    public void Logic(long frameDelta) {
		// The table updates every frame whatever the state; the switch then runs only the current
		// state's logic.
		table.Update(frameDelta);    	

        switch ( state ) { 
        case GAMESTATE_PLACINGBETS :
            Logic_PlacingBets();                  
            break;
		case GAMESTATE_DEALINGINITIAL :
			Logic_DealingInitial(frameDelta);    		
			break;		
		case GAMESTATE_WAITINGPLYACTION:	            
			Logic_WaitingForAction(frameDelta);    					  
			break;				
		case GAMESTATE_DEALINGNEWCARD:
			Logic_DealingNewCard(frameDelta);
			break;
		case GAMESTATE_WAITINGFORHAND:
            Logic_WaitingForHand(frameDelta);				
			break; 		
		case GAMESTATE_ADDINGCHIP:
            Logic_AddingChip(frameDelta);                              		
			break;		
		case GAMESTATE_WRAPPINGUP:
            Logic_WraupUp(frameDelta);    				
			break;
		case GAMESTATE_ADDING_SIDEBET_WINNINGS:
            Logic_AddSideBetWinnings(frameDelta);    				
			break;			
		}
	}
    
	/**
	 * On deal, checks that the balance covers ante plus side stake. If no chip was placed since
	 * the last game over, the previous ante is replayed through a REBET animation instead of
	 * dealing at once.
	 */
	private void Logic_PlacingBets() {
		if ( dealRequested ) {
			int totStake = anteBet + sideBetStake;
			dealRequested = false;			
			if ( !profiles.CanAffordBet(totStake) ) {
				outOfMoneyHandler.sendEmptyMessage(0);
			}
			else {
				haveResults = false;
				if ( !havePlacedChipThisGame ) {
					animTime = 0;			
					// The ante is kept in chipAddValue and zeroed so that the circle looks empty
					// while the chip flies in; the REBET branch of Logic_AddingChip restores it
					// before dealing.
					chipAddValue = anteBet;
					sideBetWinnings = 0;
					bonusLevel = 0;
					anteBet = 0;					
					chipAddType = CHIPADD_REBET;
					state = GAMESTATE_ADDINGCHIP;					
				}			
				else {
					MakeBetAndTriggerDeal();
				}
			}					
		}
	}
	
	/**
	 * Charges ante and side stake together, counts one hand, zeroes winnings for this round, and
	 * starts the deal animation in hands.
	 */
	private void MakeBetAndTriggerDeal() {
		final int totStake = anteBet + sideBetStake;

        stats.IncTotHands();		        
		MakeBet(totStake);
		state = GAMESTATE_DEALINGINITIAL;	
		winnings = 0;
		hands.TriggerDeal(); 
		
		RefreshGUI();
	}
    
	/**
	 * Split and double availability is recomputed each time the player gets control, because it
	 * changes with the cards.
	 */
	private void GotoWaitForActionState() {
		state = GAMESTATE_WAITINGPLYACTION;    			
		buttons.splitEnabled = hands.CanSplit();
		buttons.doubleEnabled = hands.CanDouble();
	}	
	
	/**
	 * After the initial deal, the side-bet bonus is checked before the player can act or the round
	 * ends. If a payout animation starts, the target state is recorded so that
	 * Logic_AddSideBetWinnings can resume it.
	 */
	private void Logic_DealingInitial(long frameDelta) {
		int handRet = hands.Update(frameDelta);               			
		if ( handRet == BJHands.UPDATE_RET_ENABLE_HIT_STAND ) {
			if ( !BonusHasInreased(SIDEBETCOMPLETE_ACTION_WAIT) ) {
				GotoWaitForActionState();				
			}
		}
		else if ( handRet == BJHands.UPDATE_RET_GAME_OVER ) {
			if ( !BonusHasInreased(SIDEBETCOMPLETE_ACTION_GAMEOVER) ) {								
                HandleGameOver();            
			}
		}
	}
    
    /**
     * Same transitions as the initial deal but without a side-bet check, which runs only from the
     * initial deal.
     */
    private void Logic_DealingNewCard(long frameDelta) {        
		int handRet = hands.Update(frameDelta); 
		if ( handRet == BJHands.UPDATE_RET_ENABLE_HIT_STAND ) {					
			GotoWaitForActionState();	
		}
		else if ( handRet == BJHands.UPDATE_RET_GAME_OVER ) {				
            HandleGameOver();
		}
	}
    
	/**
	 * Acts on at most one request per frame, tested in the order hit, stand, split, double.
	 */
	private void Logic_WaitingForAction(long frameDelta) {	
		hands.Update(frameDelta);
		if ( hitRequested ) {
			state = GAMESTATE_DEALINGNEWCARD;
			hitRequested = false;				
			hands.Hit();
		}
		else if ( standRequested ) {						
			standRequested = false;
			hands.Stand();
			state = GAMESTATE_WAITINGFORHAND;
		}
		else if ( splitRequested ) {	
			// Split and double charge one more anteBet before the chip animation; hands.Split or
			// hands.Double runs only when the animation ends. If the balance is short, the request
			// is dropped and the state stays the same.
			splitRequested = false;		
			if ( !profiles.CanAffordBet(anteBet) ) {
				outOfMoneyHandler.sendEmptyMessage(0);
			}
			else {
				chipAddValue = anteBet;
				MakeBet(anteBet);		
				animTime = 0;			
				chipAddType = CHIPADD_SPLITBET;				
				moveDest = CHIPDEST_ANTE;		
				state = GAMESTATE_ADDINGCHIP;				
			}						               
		}
		else if ( doubleRequested ) {			
			doubleRequested = false;
			if ( !profiles.CanAffordBet(anteBet) ) {
				outOfMoneyHandler.sendEmptyMessage(0);
			}
			else {
				chipAddValue = anteBet;
				MakeBet(anteBet);		
				animTime = 0;			
				chipAddType = CHIPADD_DOUBLEBET;
				moveDest = CHIPDEST_ANTE;		
				state = GAMESTATE_ADDINGCHIP;										    			
			}					
		}
	}
	
	private void MakeBet(final int amount) {
		profiles.MakeBet(amount, 0);
		RefreshGUI();		
	}
    
    /**
     * After a stand, hands either gives control back to the player or ends the round.
     */
    private void Logic_WaitingForHand(long frameDelta) {        
		int handRet = hands.Update(frameDelta); 
		switch (handRet) {
		case BJHands.UPDATE_RET_GAME_OVER:						
			HandleGameOver();							
			break;
		case BJHands.UPDATE_RET_ENABLE_HIT_STAND:					
			GotoWaitForActionState();				
		default:			
			break;
		}
	}    
    
	/**
	 * Each translate is undone straight after drawing, so later draws start from the same matrix.
	 */
	private void DrawBets(GL10 gl) {			
		final float circleY = table.GetCircleY();
		
		final float anteX = table.GetAnteX();
		gl.glTranslatef(anteX, circleY, 0);
		chips.DrawValueChip(gl, CalcTotalAnteCircleBet());			
		gl.glTranslatef(-anteX, -circleY, 0);
		
		DrawSideBet(gl);
	}
	
	/**
	 * Hidden during REBET because Draw_AddingChip draws the side chip flying in. Once dealt, it
	 * shows the stake plus any bonus winnings.
	 */
	private void DrawSideBet(GL10 gl) {
		if ( sideBetStake > 0 && !( state == GAMESTATE_ADDINGCHIP && chipAddType == CHIPADD_REBET ) ) {
			final float circleY = table.GetCircleY();
			final float sideX = table.GetSideBetX();
			int toShow;
			if ( state == GAMESTATE_PLACINGBETS ) {
				toShow = sideBetStake;
			}
			else {
				toShow = sideBetStake + sideBetWinnings;
			}

			gl.glTranslatef(sideX, circleY, 0);
			chips.DrawValueChip(gl, toShow);			
			gl.glTranslatef(-sideX, -circleY, 0);					
		}
	}

	/**
	 * For example, ante 100 with a doubled main hand and an undoubled split hand gives 200 + 100 =
	 * 300.
	 */
	private int CalcTotalAnteCircleBet() {
		int total = 0;
		int mainAnte;
		if ( hands.HasDoubledMainHand() ) {
			mainAnte = anteBet * 2;
		}
		else {
			mainAnte = anteBet;
		}
		total += mainAnte;
		
		if ( hands.HasSplit() ) {
			if ( hands.HasDoubledSplitHand() ) {
				total += anteBet * 2;				
			}
			else {
				total += anteBet;
			}
		}
		return total;
	}
	
	/**
	 * Once animTime reaches CHIP_ADD_TIME, the chip's effect is applied. INITIALBET credits the
	 * chosen circle, clamped to its cap, and returns to betting. REBET restores the ante and
	 * deals. Split or double, already paid, is applied to hands and the next card is dealt.
	 */
	private void Logic_AddingChip(long frameDelta) {
		animTime += frameDelta;
		if ( animTime >= CHIP_ADD_TIME ) {
			boolean playSound = true;  
			
			if ( chipAddType == CHIPADD_INITIALBET ) {			
				if ( moveDest == CHIPDEST_ANTE ) {
				   anteBet += chipAddValue;
				   if ( anteBet > MAX_BET ) {
					   anteBet = MAX_BET;
				   }
				}
				else if ( moveDest == CHIPDEST_SIDEBET ) {
				   sideBetStake += chipAddValue;
				   if ( sideBetStake > MAX_SIDE_BET ) {
					   sideBetStake = MAX_SIDE_BET;
				   }
				}  				 				
				state = GAMESTATE_PLACINGBETS; 
	            RefreshGUI();
			}
			else if ( chipAddType == CHIPADD_REBET ) {
				anteBet = chipAddValue;
				MakeBetAndTriggerDeal();
			}
			else {												
				if ( chipAddType == CHIPADD_SPLITBET ) {
					hands.Split();						
					// A split counts as an extra hand in the stats.
					stats.IncTotHands();
				}
				else {
					hands.Double();					
				}					
				state = GAMESTATE_DEALINGNEWCARD; 
	            RefreshGUI();
			}
			
			if ( playSound ) {
				PlayRevealCardSound();
			}
		}	
	}
	
	/**
	 * The interpolation factor t runs from 0 to CHIP_ADD_TIME-scaled 1. REBET lifts the ante chip,
	 * and the side chip if any, straight up from below the screen. Other adds start at the
	 * selected strip chip for initial bets, or at bottom centre for splits and doubles.
	 */
	private void Draw_AddingChip(GL10 gl) {
		final float t = animTime / (float) CHIP_ADD_TIME;
       					        
        final float endY = table.GetCircleY();
    	float startX;
    	float startY;
    	
    	if ( CHIPADD_REBET == chipAddType ) {    		    		        	     		
    		final float anteX = table.GetAnteX();
    		startY = plyChipY;
    		final float yTrans = MKMath.flerp(t, startY, endY);
            gl.glTranslatef(anteX, yTrans, 0.0f);
	        chips.DrawValueChip(gl, chipAddValue);
	        gl.glTranslatef(-anteX, -yTrans, 0.0f);
	        
	        if ( sideBetStake > 0 ) {
	        	final float sideX = table.GetSideBetX();
	            gl.glTranslatef(sideX, yTrans, 0.0f);
		        chips.DrawValueChip(gl, sideBetStake);
		        gl.glTranslatef(-sideX, -yTrans, 0.0f);	        
	        }
    	}
    	else {    		    		
	    	if ( chipAddType == CHIPADD_INITIALBET ) {
	    		startX = chips.GetSelectedChipX();
	    		startY = chips.GetStripCenterY();
	    	}
	    	else {
				startX = screenCenterX;				  									
				startY = plyChipY;
	    	}				
										
			final float endX;
			if ( moveDest == CHIPDEST_SIDEBET ) {
				endX = table.GetSideBetX();
			}
			else {
				endX = table.GetAnteX();
			}
				
			final float xTrans = MKMath.flerp(t, startX, endX);
			final float yTrans = MKMath.flerp(t, startY, endY);
	        gl.glTranslatef(xTrans, yTrans, 0.0f);
	        chips.DrawValueChip(gl, chipAddValue);
	        gl.glTranslatef(-xTrans, -yTrans, 0.0f);	        	
    	}
	}
	
	/**
	 * MOVINGA lasts 750, MOVINGB 250 and PAUSE 1000. SIDEBET lasts 250 when there are bonus
	 * winnings and otherwise keeps the 750 default.
	 */
	private long GetDurationOfCurrentWrapupState() {		
		long duration = WRAPUP_ANIM_TIME_A;
		if ( wrapState == WRAPSTATE_MOVINGA ) {
			duration = WRAPUP_ANIM_TIME_A;
		}
		else if ( wrapState == WRAPSTATE_MOVINGB ) {
			duration = WRAPUP_ANIM_TIME_B;
		}
		else if ( wrapState == WRAPSTATE_SIDEBET ) {
			if ( sideBetWinnings != 0 ) {
				duration = WRAPUP_ANIM_TIME_B;
			}
			
		}
		else {
			duration = WRAPUP_ANIM_PAUSE_TIME;
		}
		return duration;
	}
	
	/**
	 * For a round with no return, the stake goes to the dealer (MOVINGA), then the side bet if
	 * any, then betting resumes. For a win or push the sequence is MOVINGA, PAUSE, MOVINGB, then
	 * the side bet if any.
	 */
	private void Logic_WraupUp(long frameDelta) { 
		long stateLimit = GetDurationOfCurrentWrapupState();

		animTime += frameDelta;
		if ( animTime >= stateLimit ) {
			if ( wrapState == WRAPSTATE_MOVINGA ) {						
				if ( wrapupWin ) {
					wrapState = WRAPSTATE_PAUSE;	
					animTime = 0;
				}				
				else {  
					if ( sideBetStake > 0 ) {
						wrapState = WRAPSTATE_SIDEBET;	
						animTime = 0;							
					}
					else {
                		state = GAMESTATE_PLACINGBETS;
						RefreshGUI();
					}					
				}	
			} 
			else if ( wrapState == WRAPSTATE_PAUSE ) {
				wrapState = WRAPSTATE_MOVINGB;	
				animTime = 0;
			}
			else if ( wrapState == WRAPSTATE_MOVINGB ) {
				if ( sideBetStake > 0 ) {
					wrapState = WRAPSTATE_SIDEBET;	
					animTime = 0;	
				}
				else {					
            		state = GAMESTATE_PLACINGBETS;
					RefreshGUI();
				}									
			}
			else if ( wrapState == WRAPSTATE_SIDEBET ) {
				state = GAMESTATE_PLACINGBETS;
				RefreshGUI();
			}
		}					
	}
	
	/**
	 * The side chip goes toward the dealer when there were no bonus winnings and toward the player
	 * otherwise; the balance was already credited in Logic_AddSideBetWinnings.
	 */
	private void Draw_WrappingUpSideBet(GL10 gl) {
		final float sideX = table.GetSideBetX();
		final float circleY = table.GetCircleY();	        																	
		long stateDuration = GetDurationOfCurrentWrapupState();
		final float t = (float) animTime / stateDuration;
		
		float endY;
		if ( sideBetWinnings == 0 ) {
			endY = dlrChipY;
		}
		else {
			endY = plyChipY;
		}
		
		final float yTrans = MKMath.flerp(t, circleY, endY);
	    gl.glTranslatef(sideX, yTrans, 0.0f);
	    chips.DrawValueChip(gl, sideBetStake + sideBetWinnings);
	    gl.glTranslatef(-sideX, -yTrans, 0.0f);		
	}
	
	
	/**
	 * On a win, MOVINGA brings a chip worth the payout minus what is already on the circle. For
	 * example, ante 100 paying 200 brings 100 from the dealer. With a split where main loses and
	 * split pushes, payout 100 against 200 on the table gives -100: the stack shows 100 while a
	 * 100 chip moves out to the dealer, because t is reversed.
	 */
	private void Draw_WrappingUpBets(GL10 gl) {		   
		if ( wrapState == WRAPSTATE_SIDEBET ) {
			Draw_WrappingUpSideBet(gl);
		}
		else {					
			DrawSideBet(gl);						
			
			int chipValue;
			final float anteX = table.GetAnteX();
			final float circleY = table.GetCircleY();		
			float yTrans;		
			if ( wrapState == WRAPSTATE_PAUSE ) {
				yTrans = circleY;
				chipValue = anteWinnings;
			}
			else {									
				long stateDuration = GetDurationOfCurrentWrapupState();
				
				float t = (float) animTime / stateDuration;	
				float startY;
				float endY;
				
				if ( wrapState == WRAPSTATE_MOVINGA ) {
					if ( wrapupWin ) {  		
						final int totAlreadyOnTable = CalcTotalAnteCircleBet();
						startY = dlrChipY;
						endY = circleY;											
						chipValue = anteWinnings - totAlreadyOnTable; 						
						
						gl.glTranslatef(anteX, circleY, 0);			
						if ( chipValue < 0 ) {
							t = 1.0f - t;
							chipValue = -chipValue;
							chips.DrawValueChip(gl, totAlreadyOnTable - chipValue);
						}
						else {
							chips.DrawValueChip(gl, totAlreadyOnTable);
						}
						gl.glTranslatef(-anteX, -circleY, 0);								
					}
					else {				
						startY = circleY;
						endY = dlrChipY;
						chipValue = CalcTotalAnteCircleBet();											
					}
				}
				else {  					 					
					startY = circleY;
					endY = plyChipY;
					chipValue = anteWinnings; 
				}	
							
				yTrans = MKMath.flerp(t, startY, endY);							
			}		    
			gl.glTranslatef(anteX, yTrans, 0.0f);
			chips.DrawValueChip(gl, chipValue);	
			gl.glTranslatef(-anteX, -yTrans, 0.0f);	
		}
	}
	
	/**
	 * Betting with no stakes shows no buttons. Stakes left from the last round show repeat-bet
	 * buttons, a side bet alone shows clear only, and otherwise the full betting buttons appear.
	 */
	private void DrawButtons(GL10 gl) {   	    	    	    
	    switch ( state ) {
		case GAMESTATE_PLACINGBETS :
			if ( anteBet > 0 || sideBetStake > 0 ) {
			    if ( !havePlacedChipThisGame ) {
			    	buttons.DrawRepeatBets(gl);
			    }
			    else {
			        if ( anteBet == 0 ) {
			        	buttons.DrawClearOnly(gl);
			        }
			        else {
			        	buttons.DrawPlacingBets(gl);
			        }
			    }
			}			
			break;	
			
		case GAMESTATE_WAITINGPLYACTION :
			buttons.DrawHitStand(gl);
			break;
		}	  	
	}		    	    
    
	/**
	 * The first chip after a finished round clears it. The chip is credited only when its
	 * animation ends, and no animation starts once the ante is at its cap.
	 */
	private void HandleTouchInBetCircle() {
	    if ( !havePlacedChipThisGame ) {
	    	DoClear();
			havePlacedChipThisGame = true;
	    }						
		if ( anteBet < MAX_BET ) {
			animTime = 0;			
			chipAddValue = chips.GetSelectedCurrencyQty();
			chipAddType = CHIPADD_INITIALBET;
			moveDest = CHIPDEST_ANTE;		
			state = GAMESTATE_ADDINGCHIP;			
		}
	}
	
	private void HandleTouchInSidebetCircle() {
	    if ( !havePlacedChipThisGame ) {
	    	DoClear();
			havePlacedChipThisGame = true;
	    }			
	    if ( sideBetStake < MAX_SIDE_BET ) {		   
			animTime = 0;			
			chipAddValue = chips.GetSelectedCurrencyQty();
			chipAddType = CHIPADD_INITIALBET;
			moveDest = CHIPDEST_SIDEBET;		
			state = GAMESTATE_ADDINGCHIP;					
		}		
	}	
	
	/**
	 * Flips y so that it runs up from the bottom like the drawing coordinates. While betting, a
	 * touch on the strip starts a possible drag, a circle touch adds the selected chip, and any
	 * other touch goes to the buttons.
	 */
	public void HandleTouchDown(float x, float yIn) { 
		final float y = screenH - yIn;		
		int btnRet;		
		
		titleBar.HandleTouchDown(x, y);			
		
		if ( state == GAMESTATE_PLACINGBETS ) {	
			if ( chips.HandleTouch(x, y) ) {				
				chipTouched = true;
				chipMoved = false;
				touchOriginalX = x;
				touchOriginalY = y;
			}								
			else if ( table.IsInAnteArea(x, y) ) {
				HandleTouchInBetCircle();
			}
			else if ( table.IsInSideBetArea(x, y) ) {
				HandleTouchInSidebetCircle();
			}
		    else {  
		    	if ( anteBet > 0 || sideBetStake > 0 ) {
		    		if ( !havePlacedChipThisGame ) {
		    			btnRet = buttons.HandleTouch_RepeatBetsState(x, y);
		    		}
		    		else {
			    		btnRet = buttons.HandleTouch_PlacingBetsState(x, y);
		    		}
			    	
			    	// -1 means no button was hit, and returning here skips the refresh.
			    	if ( btnRet == -1 ) {
			    		return;
			    	}
	
			    	if ( btnRet == BJButtons.BTN_CLEAR ) {
			    		DoClear();
			    	}
			    	else if ( anteBet > 0 )	{
					    dealRequested = true;					    					
					    Bundle bundle = new Bundle();
					    // Integer division truncates, so an ante of 2550 is sent as 25.
					    bundle.putInt("Ante", anteBet / 100);
					    bundle.putInt("Side", sideBetStake / 100);
					    Message msg = new Message();
					    msg.what = 2;
					    msg.setData(bundle);
					    uiNotifier.sendMessage(msg);				    					    
			    	}		
		    	}
		    	else {
		    		return;
		    	}
		    }
		    RefreshGUI();
		}
		else if ( state == GAMESTATE_WAITINGPLYACTION )	{
	        btnRet = buttons.HandleTouch_HitStandState(x, y);
	        if ( btnRet != -1 ) {
	    	    // Each press clears the other requests, so only one is pending.
	    	    if ( btnRet == BJButtons.BTN_HIT ) {
			        hitRequested = true;		        
			        standRequested = false;
			        splitRequested = false;
			        doubleRequested = false;
	    	    }
	    	    else if ( btnRet == BJButtons.BTN_STAND ) {
	    	    	standRequested = true;		        
			        hitRequested = false;
			        splitRequested = false;
			        doubleRequested = false;			    
	    	    }
	    	    else if ( btnRet == BJButtons.BTN_SPLIT ) { 
			        standRequested = false;		        
			        hitRequested = false;
			        splitRequested = true;
			        doubleRequested = false;	    	    	  	                
	    	    }
	    	    else if ( btnRet == BJButtons.BTN_DOUBLE ) {          
		        	standRequested = false;
			        hitRequested = false;
			        splitRequested = false;
			        doubleRequested = true;		        
	    	    }
	        }                	        
		}		
	}	        
	
	/**
	 * A dragged chip dropped on a circle is credited at once without animation and clamped to the
	 * cap. The sound plays only if the amount actually grew, so nothing plays at the cap.
	 */
	public void HandleTouchUp(float x, float yIn) {
		final float y = screenH - yIn;
		final int titleRet = titleBar.HandleTouchUp(x, y);			
		if ( titleRet == TitleBar.BUTTON_MENU ) {
            uiNotifier.sendEmptyMessage(EVENT_MENU);
		}
		
		if ( chipMoved && chipTouched && state == GAMESTATE_PLACINGBETS ) {
		   if ( table.IsInAnteArea(touchChipX, touchChipY) ) { 
			    if ( !havePlacedChipThisGame ) {
			    	DoClear();
					havePlacedChipThisGame = true;
			    }						
				int origi = anteBet;
			    anteBet += chips.GetSelectedCurrencyQty();
			    if ( anteBet > MAX_BET ) {
			    	anteBet = MAX_BET;
			    }
			    if ( anteBet > origi ) {
			    	PlayRevealCardSound();	
			    }
			    RefreshGUI();
		   }
		   else if ( table.IsInSideBetArea(touchChipX, touchChipY) ) {
				if ( !havePlacedChipThisGame ) {
			    	DoClear();
					havePlacedChipThisGame = true;
			    }						
			    int origi = sideBetStake;
			    sideBetStake += chips.GetSelectedCurrencyQty();
			    if ( sideBetStake > MAX_SIDE_BET ) {
			    	sideBetStake = MAX_SIDE_BET;
			    } 
			    if ( sideBetStake > origi ) {
			    	PlayRevealCardSound();
			    }
			    RefreshGUI();
		   }
		}
		// Drag state is reset on every release, including a drop outside any circle, which places
		// no chip.
		chipMoved = false;
		chipTouched = false;		
	}  	

    public void HandleTouchMove(float x, float yIn) {
		final float y = screenH - yIn;
		titleBar.HandleTouchMove(x, y);			
    				
    	// Only drags that start on the strip during betting are tracked.
    	if ( chipTouched && state == GAMESTATE_PLACINGBETS ) {   	    	 		
    		chipMoved = true;      	
     	    touchChipX = x; 
     	    touchChipY = y; 		    	 
    	}    	
    }
    
	/**
	 * The chip appears only after moving more than 5 units from the touch point, so a tap on the
	 * strip shows nothing under the finger; the drop in HandleTouchUp does not use this threshold.
	 */
	private void DrawDragChip(GL10 gl) {
		if ( chipMoved && chipTouched && state == GAMESTATE_PLACINGBETS ) {    
	        if ( MKMath.DistBetween(touchOriginalX, touchOriginalY, touchChipX, touchChipY) > 5 ) {											
				gl.glTranslatef(touchChipX, touchChipY, 0.0f);				
				chips.DrawValueChip(gl, chips.GetSelectedCurrencyQty());			
				gl.glTranslatef(-touchChipX, -touchChipY, 0.0f);				   				        
	        }
		}		
	}
	
	/**
	 * Works out the return per hand: a loss returns nothing, a push returns the stake, and a win
	 * returns the stake twice. Blackjack returns the stake plus (stake / 2) * 3 in integer maths,
	 * so 150 returns 375 and 25 returns 61. A doubled hand uses twice the ante.
	 */
	private void HandleGameOver() {    		             	    		    		    		
		haveResults = true;			
		// Cleared so that the next chip placed clears this round, and deal without a new chip
		// replays these stakes.
		havePlacedChipThisGame = false;
		
		int localWinnings = 0;
			
		int mainResult = hands.GetMainHandResult();    
		if ( mainResult == BJHands.BJHANDRESULT_LOSE ) {
			stats.LogLoss(hands.HasDoubledMainHand());
		}						
		else {
			boolean doubled = hands.HasDoubledMainHand();    			
			int mainAnte;
			if ( doubled ) {
				mainAnte = anteBet * 2;
			}
			else {
				mainAnte = anteBet;
			}
			localWinnings = mainAnte;									
			
			if ( mainResult == BJHands.BJHANDRESULT_WIN ) {
				if ( hands.MainIsBlackjack() ) {				
					final int win = (mainAnte / 2) * 3; 
					localWinnings += win;
					stats.LogPlayerBJ();
				}
				else {
					localWinnings += mainAnte;
					stats.LogWin(doubled);
				}				
			}
			else if ( mainResult == BJHands.BJHANDRESULT_PUSH ) {					
				if ( hands.MainIsBlackjack() ) {
					stats.LogBJPush();
				}
				else {
					stats.LogPush(doubled ); 
				}
			}
		}
				
		if ( hands.HasSplit() ) {			
			int splitResult = hands.GetSplitHandResult();
			boolean doubled = hands.HasDoubledSplitHand();
			
			if ( splitResult == BJHands.BJHANDRESULT_LOSE ) {
				stats.LogLoss(doubled);
			}				
			else { 									
				int splitAnte;
				if ( hands.HasDoubledSplitHand() ) {
					splitAnte = anteBet * 2;
				}
				else {
					splitAnte = anteBet;
				}				
				localWinnings += splitAnte;			
				
				if ( splitResult == BJHands.BJHANDRESULT_WIN ) {
					if ( hands.SplitIsBlackjack() ) {			
						final int win = (splitAnte / 2) * 3; 
						localWinnings += win;
						stats.LogPlayerBJ();
					}
					else {
						localWinnings += splitAnte;											
						stats.LogWin(doubled);
					}
				}
				else if ( splitResult == BJHands.BJHANDRESULT_PUSH ) {
					if ( hands.SplitIsBlackjack() ) {
						stats.LogBJPush();
					}
					else {
						stats.LogPush(doubled);
					}
				}
			}
		}		
					     			
		// The balance is credited once with the total for both hands; winnings may already include
		// a side-bet payout from this round.
		if (localWinnings > 0 ) {
			winnings += localWinnings;
			profiles.IncreaseBalance(localWinnings);			
			PlayGoodSound();    			
			wrapupWin = true;
		}
		else {
			wrapupWin = false;
		}
			    		    	    										
		anteWinnings = localWinnings;
		animTime = 0; 
		state = GAMESTATE_WRAPPINGUP;							
		wrapState = WRAPSTATE_MOVINGA;
        RefreshGUI();		    				
	}	
	
	/**
	 * Only runs with a side stake. A nonzero bonus from hands starts the payout animation and
	 * returns true so the caller leaves the state alone. With no bonus, the side stake charged at
	 * deal is never returned and is sent to the dealer in wrap-up.
	 */
	private boolean BonusHasInreased(int nextTask) {
		if ( sideBetStake > 0 ) {
			bonusLevel = hands.GetPlayerBonus();
			if ( bonusLevel != 0 ) {
				// Animate the bonus winnings onto the side bet before continuing
				sideBetCompleteAction = nextTask;
				animTime = 0; 
				state = GAMESTATE_ADDING_SIDEBET_WINNINGS;	
				return true;
			}
		}
		return false;
	}		
	
	/**
	 * Multiplier on the side stake for the winnings alone, without the stake; an unknown or zero
	 * level pays nothing.
	 */
	private int GetBonusWinMult() {
		int mult;
		switch (bonusLevel) {
		case BJHands.BONUS_FLUSH:
			mult = 5;
			break;
		case BJHands.BONUS_STRAIGHT:
			mult = 10;
			break;
		case BJHands.BONUS_THREE_OF_A_KIND:
			mult = 33;	
			break;
		case BJHands.BONUS_STRAIGHT_FLUSH:
			mult = 35;
			break;
		case BJHands.BONUS_SUITED_THREE_OF_A_KIND:
			mult = 100;
			break;
		default:
			mult = 0;
			break;		 			 				 
		}
		return mult;
	}
	
	/**
	 * Flies a chip worth multiplier × side stake from the dealer edge onto the side circle over
	 * WRAPUP_ANIM_TIME_A.
	 */
	private void DrawAddingSideBetWinnings(GL10 gl) {
		float t = animTime / (float) WRAPUP_ANIM_TIME_A;
		float x = table.GetSideBetX(); 
		float y = MKMath.flerp(t, dlrChipY, table.GetCircleY());		
		        
	    gl.glTranslatef(x, y, 0.0f);      
	    
	    int newMult = GetBonusWinMult();	    
	    int theWinnings = newMult * sideBetStake;	
	    
		chips.DrawValueChip(gl, theWinnings);	
		gl.glTranslatef(-x, -y, 0.0f);	  
	}
	
	/**
	 * When the animation ends, credits the stake plus the winnings and then resumes the recorded
	 * state. For example, a flush on a stake of 100 sets sideBetWinnings to 500 and raises the
	 * balance by 600.
	 */
	private void Logic_AddSideBetWinnings(long frameDelta) {
		animTime += frameDelta;
		if ( animTime >= WRAPUP_ANIM_TIME_A ) {
			int newMult = GetBonusWinMult();	    
			sideBetWinnings = sideBetStake * newMult;
            					
			PlayGoodSound();			
			
			winnings += sideBetStake + sideBetWinnings;
			profiles.IncreaseBalance(sideBetStake + sideBetWinnings);
			RefreshGUI();						
			
			switch ( sideBetCompleteAction ) {
			case SIDEBETCOMPLETE_ACTION_GAMEOVER:
				HandleGameOver();
				break;
			case SIDEBETCOMPLETE_ACTION_WAIT:
				GotoWaitForActionState();	
				break;
			}			
		}
	}		
}
