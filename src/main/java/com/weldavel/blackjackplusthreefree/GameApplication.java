/*
 * Creates the game object once when the application starts, passing this Application to it.
 */
package com.weldavel.blackjackplusthreefree;

import android.app.Application;

public class GameApplication extends Application {
	
	public MissileGame game;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		game = new MissileGame(this);
		
		
    }


}
