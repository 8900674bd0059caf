/*
 * Activity that shows the about layout and gives its four buttons click listeners built by
 * ExternalLinks. Two of the buttons point at specific product constants; the screen keeps no state
 * of its own.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class AboutScreen extends Activity 
{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		Button btnWebsite = (Button)findViewById(R.id.btnWebsite);
		// Each listener comes from ExternalLinks with this activity passed in; this screen only
		// attaches the listeners to its views.
		btnWebsite.setOnClickListener(ExternalLinks.GetWebsiteListner(this));
		Button btnMarketPlace = (Button)findViewById(R.id.btnMarket);
		btnMarketPlace.setOnClickListener(ExternalLinks.GetMoreGamesListner(this));
		Button tryVideoPokerBtn = (Button)findViewById(R.id.tryVideoPokerBtn);
		tryVideoPokerBtn.setOnClickListener(ExternalLinks.GetProductListner(this,
																			ExternalLinks.PRODUCT_JUMBO_VIDEO_POKER_FREE));
		Button tryPokerSquareBtn = (Button)findViewById(R.id.tryPokerSquareBtn);
		tryPokerSquareBtn.setOnClickListener(ExternalLinks.GetProductListner(this,
																			ExternalLinks.PRODUCT_POKER_SOLITAIRE_FREE));
		
		
	}
	
	



}
