/*
 * Small float geometry helpers for interpolation, point-in-circle tests and distance.
 */
package com.weldavel.blackjackplusthreefree;

import android.graphics.PointF;

public class MKMath {
	/**
	 * t = 0 gives a and t = 1 gives b; for example t = 0.25, a = 10, b = 30 gives 15. Values of t
	 * outside 0 to 1 extrapolate.
	 */
	public static float flerp(float t, float a, float b) {
		return a + t * (b - a);
	}
	
	//Is a point inside a circle?
	public static boolean IsInCircle(float x, float y, float circ_cent_x, float circ_cent_y, float circ_r) {	
		float distBetween;
		float diffX = x - circ_cent_x;
		float diffY = y - circ_cent_y;
		distBetween = (float)Math.sqrt((diffX * diffX) + (diffY * diffY));
		// The comparison is strict, so a point on the edge counts as outside. For example, (3,4)
		// against centre (0,0) with radius 5 gives distance 5, so the result is false.
		return distBetween < circ_r;
	}
	
	//Is a point inside a circle?
	public static boolean IsInCircle(float x, float y, PointF circle_pos, float circ_r) {	
		float distBetween;
		float diffX = x - circle_pos.x;
		float diffY = y - circle_pos.y;
		distBetween = (float)Math.sqrt((diffX * diffX) + (diffY * diffY));
		return distBetween < circ_r;
	}
	
	public static float DistBetween(float x1, float y1, float x2, float y2) {
		float subA = x2 - x1;
		float subB = y2 - y1;
		return (float)Math.sqrt(subA*subA + subB*subB);
	}
}
