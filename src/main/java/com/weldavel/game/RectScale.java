/*
 * Computes the single scale that fits a source rectangle inside a destination without changing its
 * aspect ratio.
 */
package com.weldavel.game;

public class RectScale 
{
	public static float GetScaleFactor( final float sourceW, final float sourceH, final float destW, final float destH )
	{
		final float originalAspectRatio = sourceW / sourceH;
		final float newAspectRatio = destW / destH;
		
		// For a 200x100 source (ratio 2) into 100x100 (ratio 1), the destination is relatively
		// narrower, so width decides: 0.5, giving 100x50. A zero height divides by zero.
		return newAspectRatio < originalAspectRatio ? destW / sourceW : destH / sourceH;
	}
	
	public static class ScaledRectSize
	{
		public final float width;
		public final float height;
		public final float scaleFactor;
		
		ScaledRectSize( float newW, float newH, float newScaleFactor )
		{
			width = newW;
			height = newH;
			scaleFactor = newScaleFactor;
		}
	}
	
	public static ScaledRectSize DoScale( final float sourceW, final float sourceH, final float destW, final float destH )
	{
		final float originalAspectRatio = sourceW / sourceH;
		final float newAspectRatio = destW / destH;
		final float scaleFactor = (newAspectRatio < originalAspectRatio) ? destW / sourceW : destH / sourceH;
		return new ScaledRectSize( sourceW*scaleFactor, sourceH*scaleFactor, scaleFactor );
	}
}
