/*
 * Scales a source rectangle by one factor so it fits inside a destination rectangle while keeping
 * its aspect ratio.
 */
package com.weldavel.blackjackplusthreefree;

public class RectScaler {

	public static class ScaledRectSize {
		public float width, height;
		
		ScaledRectSize(float newW, float newH) {
			width = newW;
			height = newH;
		}
	}
	
	public static ScaledRectSize DoScale(float sourceW, float sourceH, float destW, float destH) {
		float scaleFactor;
		float originalAspectRatio;
		float newAspectRatio;
		
		originalAspectRatio = sourceW / sourceH;
		newAspectRatio = destW / destH;
		
		// A relatively narrower destination makes width the limit; 64x32 into 100x100 has ratios 2
		// and 1, so the factor is 100/64 and the result 100x50.
		if (newAspectRatio < originalAspectRatio)
			scaleFactor = destW / sourceW;
		else
			scaleFactor = destH / sourceH;
		
		return new ScaledRectSize(sourceW*scaleFactor, sourceH*scaleFactor);
	}
}
