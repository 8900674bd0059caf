/*
 * Opens store and web pages through ACTION_VIEW intents, and each attempt falls back to the next
 * when no activity can handle it. Product pages try the market details scheme, then an alternative
 * store's scheme, then the website. The publisher search falls straight back to the website, and a
 * failure there is ignored. The listener factories wrap these calls for use by buttons.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class ExternalLinks {
	
	
	/**
	 * Package-name suffixes. LaunchProduct appends one of these to the fixed package prefix.
	 */
	public static final String PRODUCT_VIDEO_POKER_CLASSIC_FREE = "videopokerclassicfree";
	public static final String PRODUCT_PICK_A_PAIR_POKER_FREE = "pickapairvideopokerfree";
	public static final String PRODUCT_RED_DOG_FREE = "reddogfree";
	public static final String PRODUCT_POKER_SOLITAIRE_FREE = "pokersolitairefree";
	public static final String PRODUCT_BLACKJACK_PLUS_3_FREE = "blackjackplusthreefree";
	public static final String PRODUCT_BLACKJACK_PLUS_3 = "blackjackplusthree";
	public static final String PRODUCT_DOUBLE_DOWN_STUD_FREE = "videodoubledownstudpokerfree";
	public static final String PRODUCT_OASIS_POKER_FREE = "oasispokerfree";
	public static final String PRODUCT_LUCKY_7_BJ_FREE = "luckysevenblackjackfree";
	public static final String PRODUCT_DOUBLE_EXPOSURE_BLACKJACK_FREE = "dblexpblackjackfree";
	public static final String PRODUCT_PERFECT_PAIRS_BJ_FREE = "perfectpairsblackjackfree";
	public static final String PRODUCT_JUMBO_VIDEO_POKER_FREE = "jumbovideopokerfree";
	public static final String PRODUCT_UPGRADE_POKER_FREE = "upgradepokerfree";
	
	
	/**
	 * Searches the market app for the publisher's listings. Only ActivityNotFoundException
	 * triggers the website fallback; other exceptions propagate.
	 */
	public static void MoreGames(Context c) {
		
		try	{
			c.startActivity(new Intent( Intent.ACTION_VIEW,
					            Uri.parse( "market://search?q=pub:\"Acme Studio\"" ) ) );
		}
		catch(ActivityNotFoundException ex) {
			LaunchWebsite(c);
		}             
	}
		
	/**
	 * End of every fallback chain. With no activity for web URLs, nothing happens.
	 */
	private static void LaunchWebsite(Context c) {
	
		try	{
			c.startActivity(new Intent( Intent.ACTION_VIEW,
				   Uri.parse( "http://www.acme-studio.example/" ) ) );
		}
		catch(ActivityNotFoundException ex) {
			//no browser...
		}  
	}
					
	/**
	 * name is expected to be a package suffix such as the constants above. Each step catches only
	 * ActivityNotFoundException before moving to the next.
	 */
	public static void LaunchProduct(Context c, String name) {
							
		try {						
			c.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.weldavel." + name)));
		}
		catch (ActivityNotFoundException ex1) 
		{				
			// no market app, try the alternative app store
			
			try	{
				c.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("appcenter://package/com.weldavel." + name)));	
			}
			catch(ActivityNotFoundException ex2) {
				LaunchWebsite(c);
			}
		}
		
	}
	
	/**
	 * Captures the activity and name, so a click launches the product through the same fallbacks.
	 */
	public static View.OnClickListener GetProductListner(final Activity activity, final String name) {   
		
		return new View.OnClickListener() {
		    public void onClick(View v) {
		    	LaunchProduct(activity,name);
		    }
		};
		
	}
	
	public static View.OnClickListener GetWebsiteListner(final Activity activity) {   
		
		return new View.OnClickListener() {
		    public void onClick(View v) {
		    	LaunchWebsite(activity);
		    }
		};
		
	}		
		

	public static View.OnClickListener GetMoreGamesListner(final Activity activity) {   
		
		return new View.OnClickListener() {
		    public void onClick(View v) {
		    	MoreGames(activity);
		    }
		};
		
	}
	
	
	public static void SetPackageOnClickHandler(final Activity activity, int btnId, final String packageName) {
		
		// If btnId is not in the activity's current layout, no handler is attached.
		Button btn = (Button)activity.findViewById(btnId);
		
		if(btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

						LaunchProduct(activity,packageName);
				}
			});		
		}
		
	}

}
