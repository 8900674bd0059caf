/*
 * Runs the blackjack table screen, but only when a player profile is selected; otherwise it builds
 * nothing and finishes itself on resume. The engine is given three handlers: uiHandler refreshes
 * the bet, balance and win labels, opens the menu and logs analytics; texturesLoadedHandler
 * applies the window flags and shows the gameplay widgets; outOfMoneyHandler shows the
 * out-of-money popup. Touches on the GL view go straight to the engine. Each resume hides the
 * widgets and empties the options menu until the textures-loaded message arrives, and pause takes
 * the engine offline before pausing the view.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

public class GameScreen extends Activity {
	private Dialog payDialog;
	Banner banner;	
	
	private GLSurfaceView view;
	private BJEngine engine;
	AppearanceSettingsScreen settingsScreen;
	
	/**
	 * Set in onCreate when no player is selected. In that case banner, view, engine and
	 * settingsScreen stay null, and onResume only calls finish().
	 */
	private boolean AbortAsap;
	/**
	 * Tracks whether the gameplay widgets are shown and is set only through
	 * DisplayGameplayWidgets. While it is false, onPrepareOptionsMenu leaves the menu empty.
	 */
	private boolean menuEnabled;
	
    private FirebaseAnalytics mFirebaseAnalytics;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		menuEnabled = false;
 
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    	
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
    	// Android requires window features to be requested before setContentView, so these two
    	// calls cannot swap order.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.game);
    	
        GameApplication app = (GameApplication) this.getApplication();
        // Every link in the chain is checked, because the screen has nothing to show without a
        // selected player.
        if(app != null && app.game != null && app.game.profiles != null && app.game.profiles.HasAPlayerSelected()) {
		    AbortAsap = false;
		    // The handlers are field initialisers, so they were created on the main thread and
		    // bind to its looper. Engine messages are therefore handled where views may be
		    // touched.
		    engine = new BJEngine(uiHandler, texturesLoadedHandler, outOfMoneyHandler);
			view = (GLSurfaceView) findViewById(R.id.glview);
			view.setRenderer(new OpenGLRenderer(engine, getApplicationContext()));
			view.setOnTouchListener(screenTouched);
			settingsScreen = new AppearanceSettingsScreen(engine, this, appearanceSettingsChangedHandler);

			Banner.setLoc(false);
			banner = (Banner) findViewById(R.id.banner);
			banner.setListener(new BannerListener() {
				public void onBannerError(View bannerView, Exception e) {}
				public void onBannerLoaded(View bannerView) {}
				public void onBannerClosed(View bannerView) {}
				public void onBannerFinished() {}
				public void onBannerClicked(View bannerView) {}
				public void onNoFill(View bannerView) {}
			});
			banner.setInventoryHash("YOUR_MOBFOX_INVENTORY_HASH");
			banner.load();


        } else {
        	AbortAsap = true;
        }

    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(settingsScreen != null)
			settingsScreen.HandleLowMemory();
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		banner.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}
	
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(AbortAsap)
    		finish();
    	else {
	    	banner.onResume();
	    	// The widgets are hidden and the menu disabled here; texturesLoadedHandler turns them
	    	// back on once it receives message 0.
	    	view.onResume();
			SetWindowOptions();
			DisplayGameplayWidgets(false);
	    	RefreshWidgets();
    	}
    }
    
	/**
	 * Reads the fullscreen and keep-screen-on choices from the engine. For each option one flag is
	 * added and its opposite cleared, so switching an option off after it was on takes effect.
	 */
	private void SetWindowOptions() {
		boolean fullscreenOption = engine.GetFullscreen();
		boolean keepScreenOnOption = engine.GetKeepScreenOn();
		
		Window wnd = this.getWindow();
		if(fullscreenOption) {
			wnd.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			wnd.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			wnd.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			wnd.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if(keepScreenOnOption)
			wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			wnd.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if(banner != null)
    		banner.onPause();
    	// The engine is taken offline before the GL view pauses.
    	if(engine != null)
    		engine.BringOffline();
    	if(view != null)
    		view.onPause();
    }
    
	@Override
    public void openOptionsMenu() {
    	Configuration config = getResources().getConfiguration();
    	// When the size class is above large, the entire screenLayout value is replaced by large
    	// while the menu opens, then put back. The other layout bits are also replaced for that
    	// moment.
    	if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		int originalScreenLayout = config.screenLayout;
    		config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
    		super.openOptionsMenu();
    		config.screenLayout = originalScreenLayout;
    	} else {
    		super.openOptionsMenu();
    	}
    }
    
    /**
     * Message 0 arrives from the engine whenever the stake, balance or result text may have
     * changed.
     */
    private Handler uiHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
	
            // Engine messages: 0 refreshes the labels, EVENT_MENU opens the menu, 2 logs a "Deal"
            // analytics event with the message's data bundle as its parameters.
            switch(msg.what) {
	            case 0:
	            	RefreshWidgets();
	                break;  
	            case BJGame.EVENT_MENU:
					openOptionsMenu();
	                break;
	            case 2:
					mFirebaseAnalytics.logEvent("Deal", msg.getData());
	                break;	                
            }
        }
    };
    
    private OnTouchListener screenTouched = new OnTouchListener() {
		public boolean onTouch(View touchedView, MotionEvent event) {
			int evt = event.getAction();
			float x, y;
			boolean valid = false;
			// Only down, up and move are forwarded, in view pixel coordinates. Returning true for
			// ACTION_DOWN is what makes Android send the later move and up events to this
			// listener. Cancel and other actions return false and are not forwarded.
			if(evt == MotionEvent.ACTION_DOWN || evt == MotionEvent.ACTION_UP || evt == MotionEvent.ACTION_MOVE) {
				valid = true;
				x = event.getX();
				y = event.getY();
				
				if(evt == MotionEvent.ACTION_DOWN)
					engine.HandleTouchDown(x, y);
				else if(evt == MotionEvent.ACTION_UP)
					engine.HandleTouchUp(x, y);
				else
					engine.HandleTouchMove(x, y);
			}
			return valid;
		}
    };
    
    /**
     * The appearance settings screen sends 0 after a change, so fullscreen and keep-screen-on take
     * effect at once.
     */
    private Handler appearanceSettingsChangedHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
            	SetWindowOptions();
                break;
            }
        }
    };
    
    /**
     * INVISIBLE keeps the layout's space, so the GL view does not resize when the widgets appear.
     */
    public void DisplayGameplayWidgets(boolean b) {
    	LinearLayout ll = (LinearLayout) findViewById(R.id.gameplayWidgets);
    	int vis = View.VISIBLE;
    	if(b == false)
    		vis = View.INVISIBLE;
    	ll.setVisibility(vis);
    	menuEnabled = b;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu m) {
    	// The menu is rebuilt on every prepare, so it follows menuEnabled each time it opens.
    	m.clear();
    	if(menuEnabled)
    		populateMenu(m);
    	return super.onPrepareOptionsMenu(m);
    }
    
    /**
     * Item ids 0 to 5 must match the cases in onOptionsItemSelected.
     */
    public void populateMenu(Menu menu) {
       	MenuItem item;
    		
		//Balance menu item
		item = menu.add(Menu.NONE, 0, Menu.NONE, "Reset Balance");
		item.setAlphabeticShortcut('r');
		item.setIcon(R.drawable.money);
		
		//Upgrade menu item
		item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.buyFullStr);
		item.setAlphabeticShortcut('b');
		item.setIcon(R.drawable.upgrade_icon);
		
		//Rules menu item
		item = menu.add(Menu.NONE, 2, Menu.NONE, R.string.rulesStr);
		item.setAlphabeticShortcut('u');	
		item.setIcon(R.drawable.rules);
		
		//Settings menu item
		item = menu.add(Menu.NONE, 3, Menu.NONE, "Appearance and Sound");
		item.setAlphabeticShortcut('a');
		item.setIcon(R.drawable.settings);
		
		//Paytable menu item
		item = menu.add(Menu.NONE, 4, Menu.NONE, "Bonus Paytable");
		item.setAlphabeticShortcut('p');		
		item.setIcon(R.drawable.info_blue);
		
		//More games menu item
		item = menu.add(Menu.NONE, 5, Menu.NONE, "More Games");
		item.setAlphabeticShortcut('m');		
		item.setIcon(R.drawable.more_games_icon);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
            	ConfirmAndResetBalance();
                return true;
            case 1:
        		ExternalLinks.LaunchProduct(GameScreen.this, ExternalLinks.PRODUCT_BLACKJACK_PLUS_3);
    			return true;
            case 2:
            	GotoRules();
                return true;
            case 3:
            	settingsScreen.Show();
                return true;      
            case 4:
            	ShowPaytable();
                return true;
            case 5:
        		ExternalLinks.MoreGames(GameScreen.this);
    			return true;
       }
       return super.onOptionsItemSelected(item);
    }
    
    /**
     * The Yes button resets the selected profile's balance and redraws the labels. The message
     * text is fixed here, while the amount itself is set inside ResetBalance.
     */
    private void ConfirmAndResetBalance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Reset balance to $5000?")
               .setCancelable(true)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
            		   GameApplication app = (GameApplication) GameScreen.this.getApplication();
            		   app.game.profiles.ResetBalance();
            		   RefreshWidgets();
                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    private void OutOfMoneyPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You do not have enough money to make this bet.")
               .setCancelable(true)
               .setPositiveButton("Reset balance", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
            		   ConfirmAndResetBalance();
                       dialog.cancel();
                   }
               })
               .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
     /**
      * The stake and win text come from the engine and the balance from the profile system. It
      * runs on resume, on engine message 0 and after a reset.
      */
     private void RefreshWidgets() {
    	 GameApplication app = (GameApplication) getApplication();
    	 ProfileSystem profiles = app.game.profiles;
    	 TextView betLbl = (TextView) findViewById(R.id.betLbl);
     	 TextView balLbl = (TextView) findViewById(R.id.balanceLbl);
     	 TextView winLbl = (TextView) findViewById(R.id.winResultStr);
     	 
     	 betLbl.setText(engine.GetStakeStr());
     	 balLbl.setText(profiles.GetCurrentBalanceStr());
     	 winLbl.setText("Win: " + engine.GetWinString());
    }
     
    private void GotoRules() {
   	 	Intent intent = new Intent();
    	intent.setClass(this.getApplicationContext(), RulesScreen.class);
   	 	startActivity(intent);
    }
     
    /**
     * Message 0 shows the popup; other values are ignored.
     */
    private Handler outOfMoneyHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
            	OutOfMoneyPopup();
                break;
            }   
        }
    };
    
    /**
     * Message 0 means loading has finished. It reapplies the window flags and reveals the widgets,
     * which also enables the menu.
     */
    private Handler texturesLoadedHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
            	SetWindowOptions();
            	DisplayGameplayWidgets(true);
                break;
            }  
        }
    };
    
	/**
	 * Built once on first use and then reused. The close button only dismisses the dialog, so
	 * ShowPaytable can show it again.
	 */
	private void CreatePayDialog() {
		payDialog = new Dialog(this);
	    payDialog.setContentView(R.layout.paytable);
	    payDialog.setCancelable(true);
	
	    //Close button
		Button closeBtn = (Button) payDialog.findViewById(R.id.closeBtn);
	    closeBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	payDialog.dismiss();
	        }
	    });
	}
	
	private void ShowPaytable() {

		if(payDialog == null)
			CreatePayDialog();
		
		payDialog.setTitle(R.string.bonusPaytableTitle);
		payDialog.show();
	}
	
}
