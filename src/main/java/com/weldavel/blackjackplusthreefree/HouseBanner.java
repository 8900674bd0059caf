/*
 * Chooses in-house cross-promotion banners and acts on them. GetRandomBannerId draws an id,
 * GetImageResoureForBanner maps it to a drawable, and LaunchProduct maps the same id to a store
 * product or the more-games page through ExternalLinks. The constants 0 to 7 must stay contiguous,
 * because the random draw treats them as the range 0 to TOT_BANNERS.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Activity;

import java.util.Random;

public class HouseBanner {
	
	public static final int BANNER_JUMBO_VIDEO = 0;
	public static final int BANNER_MORE_GAMES = 1;
	public static final int BANNER_UPGRADE_POKER = 2;
	public static final int BANNER_RED_DOG = 3;
	public static final int BANNER_POKER_SOLITAIRE_FREE = 4;
	public static final int BANNER_PICK_A_PAIR_POKER = 5;
	public static final int BANNER_DOUBLE_DOWN_STUD = 6;
	public static final int BANNER_VIDEO_POKER_CLASSIC = 7;

	
	/**
	 * Must equal the number of banner ids, because GetRandomBannerId picks from 0 to TOT_BANNERS -
	 * 1.
	 */
	public static final int TOT_BANNERS = 8;
	
	public static int GetRandomBannerId() {
		final int jumboVideoOftenness = 10; //Jumbo video banner forced jumboVideoOftenness% of the time
		
		Random rGen = new Random();
		
		//Return the jumbo video ID jumboVideoOftenness% of the time
		if(rGen.nextInt(100) < jumboVideoOftenness)
			return BANNER_JUMBO_VIDEO;
		
		// The jumbo id can also come up here, so its total chance is 0.10 + 0.90 / 8 = 0.2125.
		// Each other banner gets 0.90 / 8 = 0.1125.
		return rGen.nextInt(TOT_BANNERS);
	}
	
	public static int GetImageResoureForBanner(int bid) {
		int resource;
		
		switch(bid) {
		case BANNER_UPGRADE_POKER:
			resource = R.drawable.banner_upgrade_poker ;
			break;	
		case BANNER_RED_DOG:
			resource = R.drawable.banner_red_dog;
			break;	
		case BANNER_POKER_SOLITAIRE_FREE:
			resource = R.drawable.banner_poker_solitaire;
			break;	
		case BANNER_PICK_A_PAIR_POKER:
			resource = R.drawable.banner_pickapair ;
			break;	
		case BANNER_DOUBLE_DOWN_STUD:
			resource = R.drawable.banner_doubledownstud;
			break;		
		case BANNER_MORE_GAMES:
			resource = R.drawable.banner_more_games_a;
			break;			
		case BANNER_VIDEO_POKER_CLASSIC:
			resource = R.drawable.banner_videopokerclassic;
			break;
		// Both BANNER_JUMBO_VIDEO and any unknown id end up here.
		default:
			resource = R.drawable.banner_jumbo_video_poker;
		}
		
		return resource;
	}
	
	public static void LaunchProduct(Activity parentActivity, int bid) {
		// The more-games banner opens the listing page; every other id becomes a single product
		// link.
		if(bid == BANNER_MORE_GAMES)
			ExternalLinks.MoreGames(parentActivity);
		else {
			String product;
			switch(bid) {
			case BANNER_UPGRADE_POKER:
				product = ExternalLinks.PRODUCT_UPGRADE_POKER_FREE;
				break;	
			case BANNER_RED_DOG:
				product = ExternalLinks.PRODUCT_RED_DOG_FREE;
				break;	
			case BANNER_POKER_SOLITAIRE_FREE:
				product = ExternalLinks.PRODUCT_POKER_SOLITAIRE_FREE;
				break;	
			case BANNER_PICK_A_PAIR_POKER:
				product = ExternalLinks.PRODUCT_PICK_A_PAIR_POKER_FREE;
				break;	
			case BANNER_DOUBLE_DOWN_STUD:
				product = ExternalLinks.PRODUCT_DOUBLE_DOWN_STUD_FREE;
				break;			
			case BANNER_VIDEO_POKER_CLASSIC:
				product = ExternalLinks.PRODUCT_VIDEO_POKER_CLASSIC_FREE;
				break;
			case BANNER_JUMBO_VIDEO:	
			default:
				product = ExternalLinks.PRODUCT_JUMBO_VIDEO_POKER_FREE;			
			}
			ExternalLinks.LaunchProduct(parentActivity, product);
		}
	}
	
	
}
