/*
 * Shows the statistics layout, and closes itself on resume when no player is selected; the buy
 * button is wired only when a player is selected.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class StatisticsScreen extends Activity {
	
	private boolean AbortAsap;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.statistics);
        
        final GameApplication app = ((GameApplication) getApplication());
        if (app == null || app.game == null || app.game.profiles == null || !app.game.profiles.HasAPlayerSelected()){
        	AbortAsap = true;
        } else {
        	AbortAsap = false;
        	Button btn = (Button) findViewById(R.id.buyFullBtn);
        	btn.setOnClickListener(ExternalLinks.GetProductListner(this, ExternalLinks.PRODUCT_BLACKJACK_PLUS_3));
        }
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    if (AbortAsap)
	    	finish();
	}
}
