/*
 * Builds on first use, and then shows, a cancelable dialog that edits appearance and sound options
 * stored in a BJEngine. Show creates the dialog only once, then sets both spinners from the
 * engine's current values before displaying it. Spinner picks and checkbox toggles write straight
 * back to the engine. The fullscreen and keep-screen-on toggles also post an empty message to the
 * supplied Handler so the owner can react. HandleLowMemory drops the dialog only while it is
 * hidden, so the next Show rebuilds it.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

public class AppearanceSettingsScreen {
	private BJEngine engine;
	private Activity ownerActivity;
	private Dialog settingsDialog;
	/**
	 * Gets an empty message with what = 0 each time the fullscreen or keep-screen-on option
	 * changes.
	 */
	private Handler refreshHandler;
	
	AppearanceSettingsScreen(BJEngine engin,Activity oA,Handler rH)
	{
		refreshHandler = rH;
		ownerActivity = oA;
		engine = engin;
	}
	
	private class OnCardColourItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		
		public void onItemSelected(AdapterView<?> parent, View view, 
									int pos, long id) 
		{
			// The spinner position is passed on unchanged, so the order of entries in
			// card_col_array must match the index values the engine uses.
			engine.SetCardBackCol(pos);
		}

		public void onNothingSelected(AdapterView<?> parent)
		{
			//needed by interface
		}
	}
	
	private class OnTableColourItemSelectedListener 
					implements AdapterView.OnItemSelectedListener 
	{
		
		public void onItemSelected(AdapterView<?> parent, View view, 
									int pos, long id) 
		{
			// As with card colour, the entry order of table_col_array defines the values the
			// engine receives.
			engine.SetTableCol(pos);
		}

		public void onNothingSelected(AdapterView<?> parent) 
		{
			//needed by interface
		}
	}
	
	private View.OnClickListener onCloseSettings = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Cancelling only hides the dialog; the field still holds it, so the next Show reuses
			// it unless HandleLowMemory has released it.
			AppearanceSettingsScreen.this.settingsDialog.cancel();          
		}
	};
	
	private void CreateSettingsDialog()
	{
		settingsDialog = new Dialog(ownerActivity);
		settingsDialog.setContentView(R.layout.settings);
		settingsDialog.setCancelable(true);
		settingsDialog.setTitle("Appearance and Sound settings");
		
		
		Spinner spinner = (Spinner) settingsDialog.findViewById(R.id.backStyleSpin);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				ownerActivity, R.array.card_col_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnCardColourItemSelectedListener());
		
		spinner = (Spinner) settingsDialog.findViewById(R.id.tableColSpin);
		adapter = ArrayAdapter.createFromResource(
				ownerActivity, R.array.table_col_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnTableColourItemSelectedListener());
		
		CheckBox chkBox = (CheckBox)settingsDialog.findViewById(R.id.soundChk);
		// Checkbox states are read from the engine only here, when the dialog is built. The
		// spinners, by contrast, are refreshed by FillAppearanceDialog on every Show.
		chkBox.setChecked(engine.GetPlaySound());
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
		    public void onCheckedChanged(CompoundButton buttonView, 
		    								boolean isChecked)
		    {
		        AppearanceSettingsScreen.this.engine.SetPlaySound(isChecked);
		    }
		});
		
		chkBox = (CheckBox)settingsDialog.findViewById(R.id.fullscreenChk);
		chkBox.setChecked(engine.GetFullscreen());
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
		    public void onCheckedChanged(CompoundButton buttonView, 
		    								boolean isChecked)
		    {
		        AppearanceSettingsScreen.this.engine.SetFullscreen(isChecked);
		        // The engine is updated before the message is posted, so the handler sees the new
		        // value.
		        AppearanceSettingsScreen.this.refreshHandler.sendEmptyMessage(0);
		    }
		});
		
		
		chkBox = (CheckBox)settingsDialog.findViewById(R.id.keepscreenOnChk);
		chkBox.setChecked(engine.GetKeepScreenOn());
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
		    public void onCheckedChanged(CompoundButton buttonView, 
		    								boolean isChecked)
		    {
		        AppearanceSettingsScreen.this.engine.SetKeepScreenOn(isChecked);
		        AppearanceSettingsScreen.this.refreshHandler.sendEmptyMessage(0);
		    }
		});
		
		Button closeBtn = (Button)settingsDialog.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(onCloseSettings);
	}

	
	private void FillAppearanceDialog()
	{	
		Spinner spinner = (Spinner) settingsDialog.findViewById(R.id.backStyleSpin);
		// If the selection changes, the item-selected listener may fire and write the same value
		// back to the engine.
		spinner.setSelection(engine.GetCardBackCol());
		spinner = (Spinner) settingsDialog.findViewById(R.id.tableColSpin);
		spinner.setSelection(engine.GetTableCol());
	}
	
	public void Show()
	{
		if(settingsDialog == null)
		{
			CreateSettingsDialog();
		}
		FillAppearanceDialog();
		settingsDialog.show();
	}

	public void HandleLowMemory()
	{
		if(settingsDialog != null)
		{
			if(settingsDialog.isShowing() == false)
			{
				// A visible dialog is kept; a hidden one is released and rebuilt on the next Show.
				settingsDialog = null;
			}
		}
	}
}
