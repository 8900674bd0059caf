/*
 * A title bar: a black background, a menu button on the left, an optional help button on the
 * right, and a centred title scaled to fit. handleResize and setText each rebuild the title, and
 * it exists only once width, height and text are all set. Touch events go to the buttons, and
 * touch-up reports which button was pressed.
 */
package com.weldavel.game;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import javax.microedition.khronos.opengles.GL10;

public class TitleBar {
    public static final int BUTTON_MENU = 0;
    public static final int BUTTON_HELP = 1;

    private final boolean showHelp;
    private BitmapFont.BitmapString title;

    private final HamburgerButton hamburgerButton;
    private final HelpButton helpButton;
    private final BitmapFont font;
    private final ColourRect bgRect;

    private float startY;
    private float allowedWidth;
    private float allowedHeight;

    private String titleText;

    public TitleBar(BitmapFont font, boolean showHelp) {
        this.font = font;
        this.showHelp = showHelp;
        hamburgerButton = new HamburgerButton();
        helpButton = new HelpButton(font);
        bgRect = new ColourRect(0, 0, 0, 1);
    }

    public void handleResize(float newWidth, float newY, float newHeight) {
        allowedWidth = newWidth;
        allowedHeight = newHeight;
        startY = newY;

        bgRect.Resize(0, newY, newWidth, newHeight);
        hamburgerButton.HandleResize(newY, newHeight);
        if (showHelp) helpButton.HandleResize(newY, newHeight, allowedWidth);

        rebuild();
    }

    public void setText(String titleText) {
        this.titleText = titleText;

        rebuild();
    }

    /**
     * Until width, height and text are all set, title stays as it was and Draw skips a null title.
     */
    private void rebuild() {
        // We require these three to do anything
        if (allowedWidth == 0 || allowedHeight == 0 || titleText == null) {
            return;
        }

        // Leave room for a square button of bar height on each side
        final float hamburgerSize = allowedHeight;
        // Example: width 480 and height 60 give (480 - 120) * 0.95 = 342.
        final float maximumTitleWidth = (allowedWidth - (2 * hamburgerSize)) * 0.95f;


        final float rawWidth = BitmapFont.GetWidth(titleText);
        final float rawHeight = BitmapFont.GetCharacterHeight();

        // Capped at 1 so the text never grows past its raw size. Example: raw 400x20 into 342x57
        // gives 342/400 = 0.855.
        final float scaleFactor = Math.min(
                1,
                RectScale.GetScaleFactor(
                        rawWidth, rawHeight,
                        maximumTitleWidth, allowedHeight * 0.95f));

        final float actualTitleWidth = rawWidth * scaleFactor;
        final float actualTitleHeight = rawHeight * scaleFactor;

        // Centred on the full width, not just the space between the buttons.
        final float xPosition = (allowedWidth - actualTitleWidth) / 2;
        final float yPosition = this.startY + (allowedHeight - actualTitleHeight) / 2;

        title = font.NewString(this.titleText, xPosition, yPosition, scaleFactor);
    }

    public void Draw(@NonNull GL10 gl) {
        // Shapes draw in colour mode; the title then needs texture mode.
        OGLHelp.GotoColMode(gl);
        bgRect.Draw(gl);
        hamburgerButton.Draw(gl);
        if (showHelp) helpButton.Draw(gl);

        OGLHelp.GotoTexMode(gl);
        if (title != null) title.Draw(gl);
    }

    public void HandleTouchDown(float x, float y) {
        hamburgerButton.onTouchDown(x, y);
        if (showHelp) helpButton.onTouchDown(x, y);
    }

    @CheckResult
    public int HandleTouchUp(float x, float y) {
        int returnValue = -1;
        if (showHelp && helpButton.onTouchUp(x, y)) returnValue = BUTTON_HELP;
        // Menu is checked last, so it wins if both buttons report a release; -1 means neither.
        if (hamburgerButton.onTouchUp(x, y)) returnValue = BUTTON_MENU;
        return returnValue;
    }

    public void HandleTouchMove(float x, float y) {
        hamburgerButton.onTouchMove(x, y);
        if (showHelp) helpButton.onTouchMove(x, y);
    }
}
