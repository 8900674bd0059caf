/*
 * Lists the saved player profiles and lets the user create, rename or delete one, or open the
 * profile home screen for a chosen entry. All profile data lives in the ProfileSystem held by the
 * application-wide game object. Every handler first selects a profile there by list position and
 * then acts on the "current" profile, so selection must come before rename, delete or launch.
 * RefreshWidgets rebuilds the list and switches the prompt labels after each change and on every
 * resume. The new-profile and rename dialogs share one layout, are built on first use and are
 * reused afterwards.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class MainMenu extends Activity
{   
	/**
	 * Item ids given to the context menu entries and matched again in onContextItemSelected.
	 */
	private static final int 	CONTEXTMENU_RENAME = 0;
	private static final int 	CONTEXTMENU_DELETE = 1;
    
	/**
	 * Both dialogs stay null until first needed; the click handlers build them once and reuse
	 * them.
	 */
	private Dialog				dialog;
	private Dialog				renameDialog;
   
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Forces the new-profile dialog to be built on the first button press.
        dialog = null;
        setContentView(R.layout.main);

        // attach buttons to click handlers
        Button btn = (Button)findViewById(R.id.newProfileBtn);
        btn.setOnClickListener(onCreateProfile);
        btn = (Button)findViewById(R.id.aboutBtn);
        btn.setOnClickListener(onAbout);
        btn = (Button)findViewById(R.id.buyFullBtn);
        btn.setOnClickListener(ExternalLinks.GetProductListner(this, ExternalLinks.PRODUCT_BLACKJACK_PLUS_3));
        
        ListView lst = (ListView) findViewById(R.id.profilesList);
        // Tapping a row selects that profile by position and opens ProfileHome.
        lst.setOnItemClickListener(onProfileSelected);
        
        // setup the context menu for the list view 
        registerForContextMenu(lst);
        lst.setOnCreateContextMenuListener(
        		new View.OnCreateContextMenuListener() {
        	
	        	// The order arguments 0 and 1 put Rename above Delete.
	        	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        		
	        		menu.setHeaderTitle("Profile Options");
	        		menu.add(0, CONTEXTMENU_RENAME, 0, "Rename Profile");
	        		menu.add(0, CONTEXTMENU_DELETE, 1, "Delete Profile");
	        	}
        });
        
        // refresh the view
        RefreshWidgets();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
    	
    	// The menu is registered on a ListView, so its info carries the adapter position of the
    	// long-pressed row.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
		MissileGame lobReference       	   = ((GameApplication)getApplication()).game;  
    	int menuid = aItem.getItemId();
    	
    	// Selection happens before the item id is checked, so the long-pressed profile becomes
    	// current even when the id is unknown and false is returned.
    	lobReference.profiles.SelectProfile(info.position);
    	
    	if (menuid == CONTEXTMENU_RENAME)
    	{
    		if (renameDialog == null)
    			SetupRenameProfileDialog();
    		
    		// populate the rename text box with the old name
    		final String oldName   = lobReference.profiles.GetCurrentPlayerName();
    		// The dialog is reused, so the old name is refilled on every show; selecting all of it
    		// lets typing replace it.
    		final EditText txtName = (EditText) renameDialog.findViewById(R.id.plyName);
            txtName.setText(oldName);
            txtName.setSelection(0, oldName.length());
            
    		renameDialog.show();
    	}
    	else if (menuid == CONTEXTMENU_DELETE)
    	{
    		// Asks first, then deletes the profile selected just above.
    		CheckAndDelete();
    	}
    	else
    		return false;
    	
    	return true;
    }
    
    // change the current profile's name to what the rename dialog says
    private void ApplyNameChange()
    {
    	// Reads the shared plyName field of the rename dialog, so renameDialog must already exist;
    	// only that dialog's own listeners call this.
    	GameApplication appHandle     = (GameApplication)getApplication();
    	
    	// rename the profile and sync up the UI with the new name
        final TextView txtName = (TextView) renameDialog.findViewById(R.id.plyName);
        appHandle.game.profiles.RenameCurrentProfile(txtName.getText().toString());
        RefreshWidgets();
    }
    
    private void SetupRenameProfileDialog()
    {
    	// Uses the same profile_name layout as the new-profile dialog; its createProfileBtn serves
    	// as the confirm button here.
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
        		// IME_NULL is the action id reported when Enter is pressed, so Enter confirms like
        		// the button; any other action returns false and is left to default handling.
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
    
    private void CheckAndDelete()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
		builder.setMessage("Are you sure you want to permanently delete this profile?")
		       .setCancelable(true)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   GameApplication appHandle     	  = (GameApplication)getApplication();
		        	   MissileGame     lobReference       = appHandle.game;
		        	   
		        	   // Removes the profile selected from the long-pressed row, then refreshes so
		        	   // the row disappears and the labels switch if it was the last one.
		        	   lobReference.profiles.DeleteCurrentProfile();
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
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Rebuilds the list on return from ProfileHome, where a profile may have been created,
    	// renamed or deleted.
    	RefreshWidgets();
    }
    
    // refresh the profiles list and visibility of the UI elements on this screen
    private void RefreshWidgets()
    {
        GameApplication appHandle     	  = (GameApplication)getApplication();
        MissileGame     lobReference       = appHandle.game;
        int 		    totProfiles        = lobReference.profiles.GetTotProfiles();
        // Example: with 0 profiles the select prompt is hidden, the create instructions are shown
        // and the adapter is cleared; with 2 profiles the labels swap and the list shows 2 names.
        boolean 		hasActiveProfiles  = (totProfiles > 0) ? true : false;
        
        // setup the profiles list view
        ListView lst = (ListView) findViewById(R.id.profilesList);
        
    	//	text field prompting the user to select a profile
    	TextView txt = (TextView)findViewById(R.id.selectProfilePromptLbl);
    	txt.setVisibility(hasActiveProfiles ? View.VISIBLE : View.GONE);
        
    	// text field giving the instruction to create a profile
    	txt = (TextView)findViewById(R.id.beginInstructLbl);
    	txt.setVisibility(hasActiveProfiles ? View.GONE : View.VISIBLE);
    	
        // Row positions from this adapter go straight to SelectProfile, so they assume GetNames
        // lists profiles in the same order ProfileSystem indexes them.
        if (hasActiveProfiles)
    		lst.setAdapter(new ArrayAdapter(this, 
        				   R.layout.main_profile_item, 
        				   lobReference.profiles.GetNames())); 
        else
        	lst.setAdapter(null); 
    }
    
    // setup dialog bindings
    private void SetupNewProfileDialog()
    {
    	dialog = new Dialog(this);
    	dialog.setContentView(R.layout.profile_name);
    	dialog.setTitle("Enter name for new player");
    	dialog.setCancelable(true);
    	final Button btn = (Button) dialog.findViewById(R.id.createProfileBtn);
    	
    	btn.setOnClickListener(
    			new View.OnClickListener() {
    		
	        	public void onClick(View view) {
	            				
	        		// Dismissed first; CreateProfileWithName then still reads this dialog's text
	        		// field before starting ProfileHome.
	        		dialog.dismiss();
	        		CreateProfileWithName();
	        	}
    	});
    	
        TextView.OnEditorActionListener exampleListener = new TextView.OnEditorActionListener() {
        	public boolean onEditorAction(
        			TextView exampleView, int actionId, KeyEvent event) {
        		// Enter acts like the create button; other editor actions return false.
        		if (actionId == EditorInfo.IME_NULL)
        		{
        			dialog.dismiss();
	        		CreateProfileWithName();
        			return true;
        		} 
        		else 
        			return false;
        	}
        };

        EditText szElement = (EditText) dialog.findViewById(R.id.plyName);
        szElement.setOnEditorActionListener(exampleListener);
    }
    
    // handler to click about button and launch about screen
    private View.OnClickListener onAbout = new View.OnClickListener() {
        
    	public void onClick(View view) {
    		
    		LaunchAboutScreen();
        }
    };
    
    // handler for click new profile button... creates the dialog if needed, then shows it
    private View.OnClickListener onCreateProfile = new View.OnClickListener() {
        
    	public void onClick(View view) {
    		
    		if (dialog == null)
            	SetupNewProfileDialog();
    		
    		// The dialog is reused, so its name field is cleared before each show.
    		PrepareDialogWidgets();
            dialog.show();
        }
    };
    
    // click handler for profile list item - launches the profile home screen
    private AdapterView.OnItemClickListener onProfileSelected = new AdapterView.OnItemClickListener() {
    	
    	public void onItemClick(AdapterView<?> parent,
                View view, int pos, long id) {
    	
    		GameApplication appHandle     	  = (GameApplication)getApplication();
       	    MissileGame     lobReference       = appHandle.game;
       	    
    		// ProfileHome works on the current profile, so the tapped row is selected before
    		// launching it.
    		lobReference.profiles.SelectProfile(pos);
    		LaunchProfileHome();
    	};
    };
    
    // Launches the profiles home screen (profile main menu)
    private void LaunchProfileHome()
    {
    	Intent intent = new Intent();
		intent.setClass(getApplicationContext(), com.weldavel.blackjackplusthreefree.ProfileHome.class);
		startActivity(intent);
    }
    
    //	launches the about screen
    private void LaunchAboutScreen()
    {
    	Intent intent = new Intent();
		intent.setClass(getApplicationContext(), com.weldavel.blackjackplusthreefree.AboutScreen.class);
		startActivity(intent);
    }
    
 // create a new profile with name specified in the new profile dialog    
    private void CreateProfileWithName()
    {
    	GameApplication appHandle     	  = (GameApplication)getApplication();
    	MissileGame     lobReference       = appHandle.game;
    	
    	// create a new empty profile with a usable name
        final EditText txtName = (EditText) dialog.findViewById(R.id.plyName);
    	// The typed text is passed unchanged, even when empty; any handling of blank names happens
    	// inside CreateNewProfile.
    	lobReference.profiles.CreateNewProfile(txtName.getText().toString());
    	
    	// launch the profile home screen
    	LaunchProfileHome();
    }
    
    // setup the widgets on the profile names dialog
    private void PrepareDialogWidgets()
    {
    	EditText txtPlyName = (EditText)dialog.findViewById(R.id.plyName);
    	txtPlyName.setText("");
    }
    
}
