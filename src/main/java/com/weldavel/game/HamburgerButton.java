/*
 * Draws a three-bar menu button at the left of a strip and tracks a press on it. HandleResize lays
 * out the bars, background and hit box, and must run before any draw or touch call. The touch
 * calls form one gesture: down arms it when inside, move toggles the highlight drawn behind the
 * bars, and up reports a tap only when the gesture began and ended inside.
 */
package com.weldavel.game;

import android.graphics.RectF;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import javax.microedition.khronos.opengles.GL10;

public class HamburgerButton {
    private final ColourRect[] bars = new ColourRect[3];
    private final ColourRect bgRect = new ColourRect(0.15f, 0.15f, 0.15f, 1.0f);
    private boolean touchInitiated = false;
    private boolean isInRange;

    private RectF hitBox;

    HamburgerButton() {
        bars[0] = new ColourRect(1.0f, 1.0f, 1.0f, 1.0f);
        bars[1] = new ColourRect(1.0f, 1.0f, 1.0f, 1.0f);
        bars[2] = new ColourRect(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Example: startY 0 and height 80 give barHeight 64 and thickness 8, so the 64-wide bars start
     * at x 8 and at y 16, 32 and 48, one thickness apart, and totWidth is 64 + 2*16 = 96.
     */
    public void HandleResize(float startY, float height) {
        float barHeight = height - 2*8.0f;
        float barThickness = barHeight / 8.0f;
        float barStartX = 0.0f;

        float barWidth = barHeight;
        float startX = barStartX + barThickness;
        float startY1 = startY + 8.0f + barThickness*1.0f;
        bars[0].Resize(startX, startY1, barWidth, barThickness);

        float startY2 = startY + 8.0f + barThickness * 3.0f;
        bars[1].Resize(startX, startY2, barWidth, barThickness);

        float startY3 = startY + 8.0f + barThickness * 5.0f;
        bars[2].Resize(startX, startY3, barWidth, barThickness);

        float totWidth = barHeight + 2*(barThickness + 8.0f);
        bgRect.Resize(barStartX, startY, totWidth - 8.0f, barHeight);

        // RectF's top gets the larger y, startY + height, because isInHitBox uses bottom as the
        // lower bound.
        hitBox = new RectF(0.0f, startY + height, totWidth, startY); // L T R B.
    }

    /**
     * Blending is off while the solid rects draw; on return GL is back in texture mode with
     * blending on.
     */
    public void Draw(@NonNull GL10 gl) {
        gl.glDisable(GL10.GL_BLEND);
        OGLHelp.GotoColMode(gl);

        if (touchInitiated && isInRange)
            bgRect.Draw(gl);

        for (int i = 0; i < 3; ++i) {
            bars[i].Draw(gl);
        }

        gl.glEnable(GL10.GL_BLEND);
        OGLHelp.GotoTexMode(gl);
    }

    public void onTouchDown(float x, float y) {
        touchInitiated = isInHitBox(x, y);
        isInRange = touchInitiated;
    }

    public void onTouchMove(float x, float y) {
        if (touchInitiated)
            isInRange = isInHitBox(x, y);
    }

    @CheckResult
    public boolean onTouchUp(float x, float y) {
        if (touchInitiated) {
            touchInitiated = false;
            return isInHitBox(x, y);
        }
        else {
            return false;
        }
    }

    @CheckResult
    private boolean isInHitBox(float x, float y) {
        return x >= hitBox.left && x <= hitBox.right && y >= hitBox.bottom && y <= hitBox.top;
    }
}
