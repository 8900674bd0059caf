/*
 * Shows the current profile's name, balance and actions: start a new game, resume a saved one,
 * rules, statistics, balance reset, rename and delete, plus a house banner ad. It depends on a
 * profile already being selected in the shared ProfileSystem. onCreate records whether that holds,
 * and onResume finishes the activity when it does not, before any widget is filled. Each resume
 * picks a new random banner and re-reads the name, balance and save state. The options and rename
 * dialogs are built on first use and kept, and the rename dialog's text is refilled each time it
 * opens.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class ProfileHome extends Activity {
    
	private Dialog		optionsDialog;
	private Dialog		renameDialog;
	/**
	 * Set once in onCreate and acted on in onResume.
	 */
	private boolean     AbortAsap;
	/**
	 * Banner chosen by the latest RefreshBanners; adListener launches the product for this id.
	 */
	private int         bannerId;
	
	//	called when the activity is first created
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_home);
        
        // validate we have a valid profile selected
        GameApplication appHandle     	   = (GameApplication)getApplication();
 	    // The checks short-circuit left to right, so each field is read only after the one holding
 	    // it has been found non-null.
 	    if (appHandle == null || appHandle.game == null || 
 	    	appHandle.game.profiles == null ||
 	    	!appHandle.game.profiles.HasAPlayerSelected())
 	    	AbortAsap = true;
 	    else
 	    	AbortAsap = false;
 	    
 	    // When aborting, no listeners are attached, because onResume finishes the activity before
 	    // it is used.
 	    if (!AbortAsap)
 	    {
 	    	// attach handlers to the buttons
 	    	Button btn = (Button)findViewById(R.id.profileOptionsBtn);
 	    	btn.setOnClickListener(onProfileOptions);
 	    	btn = (Button)findViewById(R.id.resetBalanceBtn);
 	    	btn.setOnClickListener(onResetBalance);
 	    	btn = (Button)findViewById(R.id.resumeGameBtn);
 	    	btn.setOnClickListener(onResumeGame);
 	    	btn = (Button)findViewById(R.id.gotoGameBtn);
 	    	btn.setOnClickListener(onGotoGame);
 	    	btn = (Button)findViewById(R.id.instructionsBtn);
 	    	btn.setOnClickListener(onGotoInstructions);
 	    	btn = (Button)findViewById(R.id.viewStatsBtn);
 	    	btn.setOnClickListener(onGotoStats);
 	        
  	    	// button for clicking on a banner ad
  	    	ImageButton brdBtn = (ImageButton)findViewById(R.id.btnResultsAd);
  	    	brdBtn.setOnClickListener(adListener);

 	    	
 	    }
	}
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// if we have to close this activity, do so now
    	if (AbortAsap)
    	{
    		// Returning here skips RefreshBanners and RefreshWidgets, which both need a selected
    		// profile.
    		finish();
    		return;
    	}
    	
    	RefreshBanners();
    	RefreshWidgets();
    }
    
    private void RefreshWidgets()
    {
        GameApplication appHandle     	  = (GameApplication)getApplication();
        MissileGame     lobReference       = appHandle.game;
        
        ProfileSystem   sys				  = lobReference.profiles;
        TextView		txt				  = (TextView)findViewById(R.id.profileTitle);
        txt.setText(sys.GetCurrentPlayerName());
        txt 			= (TextView)findViewById(R.id.profileBalanceLbl);
        // The balance text is formatted by ProfileSystem, not here.
        txt.setText(sys.GetCurrentBalanceStr());
        
        // show resume game button if we have a save
        Button btn 			= (Button)findViewById(R.id.resumeGameBtn);
        // The resume button is shown only while a saved game exists; GONE also removes its space
        // from the layout.
        btn.setVisibility(sys.HasSaveGame() ? View.VISIBLE : View.GONE);
    }
    
    private void CheckAndDelete()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(ProfileHome.this);
		builder.setMessage("Are you sure you want to permanently delete this profile?")
		       .setCancelable(true)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   GameApplication appHandle     	  = (GameApplication)getApplication();
		        	   MissileGame     lobReference       = appHandle.game;
		        	   
		        	   // After deletion this screen has no profile to show, so it finishes;
		        	   // MainMenu refreshes its list in onResume.
		        	   lobReference.profiles.DeleteCurrentProfile();
	        	
	        		   // return back to the profile main menu (ie. finish the activity)
	        		   finish();
	        		   return;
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
    
    //	callback to display the profile options dialog
    private View.OnClickListener onProfileOptions = new View.OnClickListener() {
        
    	public void onClick(View view) {
    		
    		// Built on first click only; later clicks reuse the same dialog.
    		if (optionsDialog == null)
    			SetupProfileOptionsDialog();
    		
    		optionsDialog.show();
        }
    };
    
    // open game screen
    private View.OnClickListener onGotoGame = new View.OnClickListener() {
        
    	public void onClick(View v) {
    		
    		// clear any old savegames
    		GameApplication appHandle     	  = (GameApplication)getApplication();
        	MissileGame     lobReference       = appHandle.game;
        	
        	// Any saved game is discarded and a new one started before GameScreen opens, so this
        	// path never continues an old save.
        	lobReference.profiles.DeleteSaveGame();
        	lobReference.profiles.StartNewGame();

    		Intent intent = new Intent();
    		intent.setClass(getApplicationContext(), com.weldavel.blackjackplusthreefree.GameScreen.class);
    		startActivity(intent);
        }
    };
    
    private View.OnClickListener onGotoInstructions = new View.OnClickListener() {
        
    	public void onClick(View v) {
    		
    		Intent intent = new Intent();
    		intent.setClass(getApplicationContext(), com.weldavel.blackjackplusthreefree.RulesScreen.class);
    		startActivity(intent);
        }
    };
    
    private View.OnClickListener onGotoStats = new View.OnClickListener() {
        
    	public void onClick(View v) {
    		
    		Intent intent = new Intent();
    		intent.setClass(getApplicationContext(), com.weldavel.blackjackplusthreefree.StatisticsScreen.class);
    		startActivity(intent);
        }
    };
    
    private void ApplyNameChange()
    {
    	GameApplication appHandle    	  = (GameApplication)getApplication();
    	MissileGame     lobReference      = appHandle.game;
    	
    	// rename the profile and sync up the UI with the new name
        final String   newName = ((TextView) renameDialog.findViewById(R.id.plyName)).getText().toString();
        lobReference.profiles.RenameCurrentProfile(newName);
        // Updates the title label with the new name.
        RefreshWidgets();
    }
    
    // puts the old profile name in the rename dialog's text box
    private void PrepareDialogWidgets()
    {
    	GameApplication appHandle         = (GameApplication)getApplication();
    	MissileGame     lobReference      = appHandle.game;
    	
    	// populate the rename text box with the old name
		final String oldName   = lobReference.profiles.GetCurrentPlayerName();
		// Called on every open because the dialog is reused and the name may have changed since.
		final EditText txtName = (EditText) renameDialog.findViewById(R.id.plyName);
        txtName.setText(oldName);
        // Selecting the whole name lets typing replace it outright.
        txtName.setSelection(0, oldName.length());
    }
    
    private void SetupRenameProfileDialog()
    {
    	// Same profile_name layout as MainMenu's dialogs; createProfileBtn acts as the confirm
    	// button.
    	renameDialog = new Dialog(this);
    	renameDialog.setContentView(R.layout.profile_name);
    	renameDialog.setTitle("Enter your new name");
    	renameDialog.setCancelable(true);
    	final Button btn = (Button) renameDialog.findViewById(R.id.createProfileBtn);
    	
    	btn.setOnClickListener(
    			new View.OnClickListener() {
    		
			        public void onClick(View v) {
	            				
			        	ApplyNameChange();
			        	renameDialog.dismiss();
	             	}
    	});
    	
        TextView.OnEditorActionListener exampleListener = new TextView.OnEditorActionListener() {
        	public boolean onEditorAction(
        			TextView exampleView, int actionId, KeyEvent event) {
        		// IME_NULL is reported when Enter is pressed, so Enter confirms like the button;
        		// other actions return false.
        		if (actionId == EditorInfo.IME_NULL)
        		{
        			ApplyNameChange();
        			renameDialog.dismiss();
        			
        			return true;
        		} 
        		else 
        			return false;
        	}
        };

        EditText szElement = (EditText) renameDialog.findViewById(R.id.plyName);
        szElement.setOnEditorActionListener(exampleListener);
    }
    
    // Confirm with the user that they are sure they want to reset their
    // current balance to $5000 then perform the action
    private void ConfirmAndResetBalance()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ProfileHome.this);
		// The amount in this message is fixed text; the value actually set comes from
		// ProfileSystem.ResetBalance.
		builder.setMessage("Reset balance to $5000?")
		       .setCancelable(true)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        		GameApplication appHandle       = (GameApplication)getApplication();
		        	   	MissileGame     lobReference    = appHandle.game;
		        	   
		        	   	// Runs only on Yes, then refreshes so the balance label shows the new
		        	   	// value.
		        	   	lobReference.profiles.ResetBalance();
		        	   	RefreshWidgets();
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                // Closes the alert without changing the balance.
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    //	click handler for the reset balance button
    private View.OnClickListener onResetBalance = new View.OnClickListener() {
        
    	public void onClick(View v) {
    		
    		ConfirmAndResetBalance();
        }
    };
    
    //	resumes a game that has already been initiated
    private View.OnClickListener onResumeGame = new View.OnClickListener() {
        
    	public void onClick(View v) {
    		
        	// Unlike onGotoGame, this leaves the save and profile state untouched before launching
        	// GameScreen.
        	Intent intent = new Intent();
    		intent.setClass(getApplicationContext(), com.weldavel.blackjackplusthreefree.GameScreen.class);
    		startActivity(intent);
        }
    };
    
    /**
     * 
     * Launches the right app store product
     * 
     */
    private View.OnClickListener adListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		// bannerId comes from the latest RefreshBanners, so the launched product matches the
    		// banner image on screen.
    		HouseBanner.LaunchProduct(ProfileHome.this, bannerId);
    	}
    };
    
    // creates and sets up callbacks on the profile option dialog
    private void SetupProfileOptionsDialog()
    {
    	// Holds only the rename and delete buttons, each wired to its own handler below.
    	optionsDialog = new Dialog(this);
    	optionsDialog.setContentView(R.layout.profile_options);
    	optionsDialog.setTitle("Profile Options");
    	optionsDialog.setCancelable(true);
    	
    	// assign callbacks to the option buttons
    	Button btn = (Button) optionsDialog.findViewById(R.id.renameProfileBtn);
    	btn.setOnClickListener(onRenameProfile);
    	btn = (Button) optionsDialog.findViewById(R.id.delProfileBtn);
    	btn.setOnClickListener(onDeleteProfile);
    }
    
    //	click handler to create the rename profile dialog
    private View.OnClickListener onRenameProfile = new View.OnClickListener() {
        
    	public void onClick(View v) {
    		
    		if (renameDialog == null)
            	SetupRenameProfileDialog();
    		
    		// The dialog is refilled with the current name before each show.
    		PrepareDialogWidgets();
            renameDialog.show();
        }
    };
    
    //	click handler to delete the current profile then drop back to the main menu
    private View.OnClickListener onDeleteProfile = new View.OnClickListener() {
        
    	public void onClick(View v) {
    		
    		// Deletion waits for the confirmation alert; finishing happens only on Yes.
    		CheckAndDelete();
        }
    };
    
    /**************************************************** Functional UI code ***************************************************************/
    private void RefreshBanners()
    {
    	// A new random banner is picked on each resume, and the same id drives both the image and
    	// the click target.
    	bannerId 				  = HouseBanner.GetRandomBannerId();
    	
    	//Populate the generic buttons
       	Resources 	  res		  		= getResources();
    	ImageButton   imgSrc        = (ImageButton) findViewById(R.id.btnResultsAd);  
    	imgSrc.setImageDrawable(res.getDrawable(HouseBanner.GetImageResoureForBanner(bannerId)));
    }
    
}
