/*
 * Yields the thread with a zero-length sleep and restores the interrupt flag if the sleep was
 * interrupted.
 */
package com.weldavel.game;

public class SystemUtilities 
{
	static void sleepZero() 
	{
    try 
    {
        Thread.sleep(0);
    } 
    catch (InterruptedException e) 
    {
        Thread.currentThread().interrupt();
    }
  }
}
