/*
 * Bundles the application handle with a ProfileSystem built from the application context.
 */
package com.weldavel.blackjackplusthreefree;

public class MissileGame 
{
	GameApplication appHandle;
	ProfileSystem   profiles;
	
	public MissileGame(GameApplication appHandleIn)
	{
		appHandle     = appHandleIn;
		profiles	  = new ProfileSystem(appHandleIn.getApplicationContext());
	}
}
