/*
 * Small float helpers for interpolation, distance and inclusive point and rectangle tests, with
 * rectangles given as left, bottom, right, top.
 */
package com.weldavel.game;

import android.support.annotation.CheckResult;

public class MKMath {
    /**
     * t 0 gives a and t 1 gives b, with no clamping: t 0.25 between 10 and 30 gives 15, and t 2
     * gives 50.
     */
    @CheckResult
    public static float flerp(float t, float a, float b) { return a + t * (b - a); }
    @CheckResult
    public static float dist(float x1, float y1, float x2, float y2) {
        float vecX = (x2-x1);
        float vecY = (y2-y1);

        return (float)Math.sqrt(vecX*vecX + vecY*vecY);
    }
    /**
     * Points on an edge count as inside.
     */
    public static @CheckResult boolean pointInRect(float pointX, float pointY, float rectLeft, float rectBtm, float rectRight, float rectTop) {
        return pointX >= rectLeft && pointX <= rectRight &&
                pointY >= rectBtm && pointY <= rectTop;
    }
    public static @CheckResult boolean rectCollide(float left1, float bottom1, float right1, float top1,
                                         float left2, float bottom2, float right2, float top2) {
        return  // True when one corner of the first rectangle lies in the second.
                pointInRect(left1, bottom1, left2, bottom2, right2, top2) ||
                pointInRect(right1, bottom1, left2, bottom2, right2, top2) ||
                pointInRect(right1, top1, left2, bottom2, right2, top2) ||
                pointInRect(left1, top1, left2, bottom2, right2, top2);
    }
}
