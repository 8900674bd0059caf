/*
 * Shows the rules layout with a buy button, and closes itself on resume when no player is
 * selected.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Shows the rules; closes itself on resume when no player is selected.
 */
public class RulesScreen extends Activity{
	
	private boolean AbortAsap;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.rules);
        
        Button btn = (Button) findViewById(R.id.buyFullBtn);
        btn.setOnClickListener(ExternalLinks.GetProductListner(this, ExternalLinks.PRODUCT_BLACKJACK_PLUS_3));
        
        final GameApplication app = ((GameApplication) getApplication());
        // Checked once in onCreate; onResume finishes the activity when it is set.
        if (app == null || app.game == null || app.game.profiles == null || !app.game.profiles.HasAPlayerSelected()) {
        	AbortAsap = true;
        } else
        	AbortAsap = false;
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    if (AbortAsap) {
	    	finish();
	    }
	}
}
