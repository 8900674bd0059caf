/*
 * Draws a "?" button at the right edge of a strip and tracks a press on it. A highlight shows
 * while a press that began inside stays inside, and onTouchUp reports a tap only if the release is
 * also inside. HandleResize must run before Draw or any touch call, since it creates the text and
 * the hit box.
 */
package com.weldavel.game;

import android.graphics.RectF;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import javax.microedition.khronos.opengles.GL10;

public class HelpButton {
    private final BitmapFont font;
    private BitmapFont.BitmapString bitmapString;
    private ColourRect bgRect;
    private RectF hitBox;
    private boolean touchInitiated = false;
    private boolean isInRange;

    HelpButton(BitmapFont font) {
        this.font = font;
        bgRect = new ColourRect(0.15f, 0.15f, 0.15f, 1.0f);
    }

    /**
     * The scale is capped at 1, so the glyph only ever shrinks to fit a square of side height - 4.
     * Example: screenWidth 1000 and a 40-wide scaled glyph put the text at x 942, 18 from the
     * edge, and the background from x 924 to the edge.
     */
    public void HandleResize(float startY, float height, float screenWidth) {
        float rawCharHeight = BitmapFont.GetCharacterHeight();
        String qmStr = "?";
        float rawStringWidth = BitmapFont.GetWidth(qmStr);

        float maxHeight = height - 4.0f; // Provides some kind of margin.
        float maxWidth = maxHeight; // Makes the selector square.
        float scaleFactor = Math.min(1.0f, RectScale.GetScaleFactor(rawStringWidth, rawCharHeight, maxWidth, maxHeight));
        float stringWidth = scaleFactor * rawStringWidth;
        float stringHeight = scaleFactor * rawCharHeight;
        float pos_x = screenWidth - stringWidth - 18.0f;
        // Centres within maxHeight, not height, so the text sits 2 units nearer startY than the
        // centre of the strip.
        float pos_y = startY + (maxHeight - stringHeight) / 2.0f; // Centres the text vertically.
        bitmapString = font.NewString(qmStr, pos_x, pos_y, scaleFactor);

        float bgRectX = screenWidth - stringWidth - 36.0f;
        bgRect.Resize(bgRectX, startY, screenWidth - bgRectX, height);
        hitBox = new RectF(bgRectX, startY + height, screenWidth, startY); // L T R B.
    }

    public void Draw(@NonNull GL10 gl) {
        gl.glDisable(GL10.GL_BLEND);
        OGLHelp.GotoColMode(gl);

        if (touchInitiated && isInRange)
            bgRect.Draw(gl);

        gl.glEnable(GL10.GL_BLEND);
        OGLHelp.GotoTexMode(gl);
        // The text draws last, over the highlight, with blending on.
        bitmapString.Draw(gl);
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

    private boolean isInHitBox(float x, float y) {
        return x >= hitBox.left && x <= hitBox.right && y >= hitBox.bottom && y <= hitBox.top;
    }
}
