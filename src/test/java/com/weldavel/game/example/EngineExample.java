/*
 * Runs a small game on the engine end to end under Robolectric and prints progress. It builds the
 * engine with a UI handler, the application's bitmap cache and profiles, then drives an
 * OpenGLRenderer through GLThreadStandIn. Frames are drawn until the game reports its textures
 * loaded, then twenty more with short sleeps so that Logic receives elapsed time. A tap on the
 * menu button posts a UI message, which is delivered when the main looper is idled. After
 * BringOffline, a new Profiles reads back what was stored.
 */
package com.weldavel.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldavel.game.GameApplication;
import com.weldavel.game.OpenGLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import glstandin.GLThreadStandIn;

/**
 * A minimal game on the engine, doing the caller's part (game, engine, profiles) and the host's
 * (the engine's GameApplication, a UI handler, the GL thread played by the stand-in).
 * Run: mvn -B test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class EngineExample {
    @Test
    public void run() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("UI message " + msg.what + (msg.what == ExampleGame.MSG_MENU ? ": menu" : ""));
            }
        };
        ExampleEngine engine = new ExampleEngine(ui, app.bmpCache, new ExampleProfile.Profiles(app));
        GLThreadStandIn gl = new GLThreadStandIn(new OpenGLRenderer(engine, app, app.bmpCache));
        gl.createSurface(480, 800);
        while (!engine.game().IsFullyLoaded()) gl.drawFrame();
        System.out.println("Loading screen for " + gl.frames() + " frames, until the textures were loaded");
        for (int i = 0; i < 20; i++) {
            gl.drawFrame();
            Thread.sleep(10);
        }
        System.out.println("Game drew " + engine.game().framesDrawn + " frames; Logic was given "
                + engine.game().playedMs + " ms");
        engine.HandleTouchDown(30, 48);
        engine.HandleTouchUp(30, 48);
        // Messages sent to the UI handler wait on the main looper and are handled only when
        // Robolectric idles it.
        shadowOf(Looper.getMainLooper()).idle();
        engine.BringOffline();
        // A separate ProfileSystem shows what was written to storage, not the engine's copy in
        // memory.
        ExampleProfile saved = (ExampleProfile) new ExampleProfile.Profiles(app).GetCurrentProfile();
        System.out.println("Offline; profile saved: " + saved.getPresentableName() + ", " + saved.getPresentableDetail());
    }
}
