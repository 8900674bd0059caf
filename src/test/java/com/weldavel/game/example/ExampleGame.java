/*
 * A minimal IGame showing the call order the engine uses. Initialize must run first, since it
 * builds the font and title bar used by every later method. SetScreenSize must run before Draw,
 * which draws the line it creates. Logic adds up elapsed time and Draw counts frames. Touches go
 * to the title bar, and a menu tap sends MSG_MENU to the UI. Save adds the time played to the
 * current profile and writes it.
 */
package com.weldavel.game.example;

import com.weldavel.game.BitmapFont;
import com.weldavel.game.ColourRGBAf;
import com.weldavel.game.IGame;
import com.weldavel.game.TextureManager;
import com.weldavel.game.TitleBar;

import javax.microedition.khronos.opengles.GL10;

/** The example's game: a title bar and a line of text; it counts the time Logic is given. */
public class ExampleGame implements IGame<ExampleEngine> {
    public static final int MSG_MENU = 1;

    private ExampleEngine engine;
    private TextureManager textures;
    private TitleBar titleBar;
    private BitmapFont font;
    private BitmapFont.BitmapString line;
    /**
     * Volatile so that EngineExample's thread sees the latest values when it prints them.
     */
    public volatile long playedMs;
    public volatile int framesDrawn;

    public void Initialize(ExampleEngine engine, TextureManager texManager) {
        this.engine = engine;
        textures = texManager;
        font = new BitmapFont(texManager);
        titleBar = new TitleBar(font, true);
        titleBar.setText("EXAMPLE");
    }

    public void Logic(long elapsedMs) {
        playedMs += elapsedMs;
    }

    public void SetScreenSize(int width, int height) {
        // The bar takes the top 96 pixels, from height - 96 up to height.
        titleBar.handleResize(width, height - 96, 96);
        line = font.NewString("HELLO", 16, height / 2, 0.5f, new ColourRGBAf(1, 1, 0, 1));
    }

    public void Draw(GL10 gl) {
        line.Draw(gl);
        titleBar.Draw(gl);
        framesDrawn++;
    }

    public void HandleTouchDown(float x, float y) {
        titleBar.HandleTouchDown(x, y);
    }

    public void HandleTouchUp(float x, float y) {
        if (titleBar.HandleTouchUp(x, y) == TitleBar.BUTTON_MENU) engine.sendUiMessage(MSG_MENU);
    }

    public void HandleTouchMove(float newX, float newY) {
        titleBar.HandleTouchMove(newX, newY);
    }

    public void Save() {
        ((ExampleProfile) engine.getProfileSystem().GetCurrentProfile()).playedMs += playedMs;
        engine.getProfileSystem().SaveCurrentProfileData();
    }

    public void GoOffline() {
    }

    public boolean IsFullyLoaded() {
        // This is an exact comparison, so it is true only when every known texture has loaded.
        return textures.getPercentLoaded() == 1;
    }
}
