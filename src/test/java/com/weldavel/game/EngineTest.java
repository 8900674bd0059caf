/*
 * Tests the Engine and OpenGLRenderer pair with GLThreadStandIn, which lets the test create the
 * surface and trigger each frame itself. The Engine is subclassed to hand out a Recorder, whose
 * log shows which IGame callbacks ran, with what values and on which thread. UI messages go to a
 * Handler on the main looper and are seen only once that looper is idled. One test instead runs
 * the example engine and game from the loading screen onward.
 */
package com.weldavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldavel.game.example.ExampleEngine;
import com.weldavel.game.example.ExampleProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import glstandin.GLThreadStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class EngineTest {
    private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
    private final List<Integer> uiMessages = new ArrayList<>();
    /**
     * Collects msg.what of each message the engine sends to the UI.
     */
    private final Handler ui = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            uiMessages.add(msg.what);
        }
    };

    /** A caller's game that records what the engine hands it. */
    static class Recorder implements IGame<IEngine> {
        /**
         * Synchronized lists, since Logic runs on a thread other than the test's while the test
         * reads the lists between frames.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<Long> deltas = Collections.synchronizedList(new ArrayList<Long>());
        /**
         * Volatile so the engine sees the test flip it to true between frames.
         */
        volatile boolean loaded;
        Thread logicThread;

        public void Initialize(IEngine engine, TextureManager texManager) {
            events.add("Initialize");
        }
        public void Logic(long elapsedMs) {
            logicThread = Thread.currentThread();
            deltas.add(elapsedMs);
        }
        public void SetScreenSize(int width, int height) {
            events.add("size " + width + "x" + height);
        }
        public void Draw(GL10 gl) {
            events.add("Draw");
        }
        public void HandleTouchDown(float x, float y) {
            events.add("down " + x + "," + y);
        }
        public void HandleTouchUp(float x, float y) {
            events.add("up " + x + "," + y);
        }
        public void HandleTouchMove(float newX, float newY) {
            events.add("move " + newX + "," + newY);
        }
        public void Save() {
            // Records whether the logic thread is still running, so the test can check that the
            // thread ends before saving.
            events.add("Save, logic thread alive " + logicThread.isAlive());
        }
        public void GoOffline() {
            events.add("GoOffline");
        }
        public boolean IsFullyLoaded() {
            return loaded;
        }
    }

    private final Recorder recorder = new Recorder();
    /**
     * Overriding createGame makes the engine drive the Recorder instead of a real game.
     */
    private final Engine engine = new Engine(ui, app.bmpCache, new ExampleProfile.Profiles(app)) {
        @Override
        public IGame createGame() {
            return recorder;
        }
    };
    private final GLThreadStandIn host = new GLThreadStandIn(new OpenGLRenderer(engine, app, app.bmpCache));

    @Test
    public void runsTheExampleGameFromItsLoadingScreen() throws Exception {
        ExampleEngine example = new ExampleEngine(ui, app.bmpCache, new ExampleProfile.Profiles(app));
        GLThreadStandIn gl = new GLThreadStandIn(new OpenGLRenderer(example, app, app.bmpCache));
        gl.createSurface(480, 800);
        for (int i = 0; i < 10; i++) {
            gl.drawFrame();
            Thread.sleep(5);
        }
        // One frame is counted per drawFrame, and play time advances across the sleeps between
        // them.
        assertEquals(10, example.game().framesDrawn);
        assertTrue(example.game().playedMs > 0);
        assertTrue(app.isHealthy());
    }

    @Test
    public void logicStartsOnTheFirstLoadedFrameWithItsDeltaCapped() throws Exception {
        host.createSurface(480, 800);
        host.drawFrame();
        host.drawFrame();
        // Until IsFullyLoaded returns true, no Draw reaches the game, yet each of the two frames
        // still clears the screen once.
        assertFalse(recorder.events.contains("Draw"));
        assertEquals(2, host.calls("glClear"));
        recorder.loaded = true;
        for (int i = 0; i < 3; i++) host.drawFrame();
        assertTrue(recorder.events.contains("Draw"));
        // The list is copied before iterating because the logic thread may still be appending;
        // normal frames stay below half a second.
        for (long delta : new ArrayList<>(recorder.deltas)) assertTrue(delta < 500);
        Thread.sleep(1200);
        host.drawFrame();
        host.drawFrame();
        // After a 1200 ms pause the reported delta is capped at exactly 1000.
        assertTrue(recorder.deltas.contains(1000L));
        // Logic ran on a separate thread, not on the one calling drawFrame.
        assertTrue(recorder.logicThread != Thread.currentThread());
    }

    @Test
    public void touchesReachTheGameWithYFlippedAndUiMessagesTheHandler() {
        host.createSurface(480, 800);
        engine.HandleTouchDown(10, 100);
        engine.HandleTouchMove(20, 200);
        engine.HandleTouchUp(30, 800);
        // The first two recorded events are skipped, and y is flipped against the 800 height: 100
        // becomes 700, 200 becomes 600 and 800 becomes 0.
        assertEquals(java.util.Arrays.asList("down 10.0,700.0", "move 20.0,600.0", "up 30.0,0.0"), recorder.events.subList(2, 5));
        engine.sendUiMessage(7);
        engine.sendUiMessage(Message.obtain(null, 8));
        shadowOf(Looper.getMainLooper()).idle();
        // Both the int form and the Message form arrive, in order, once the main looper runs.
        assertEquals(java.util.Arrays.asList(7, 8), uiMessages);
    }

    @Test
    public void bringOfflineGoesOfflineEndsTheLogicThreadThenSaves() throws Exception {
        host.createSurface(480, 800);
        recorder.loaded = true;
        for (int i = 0; i < 4; i++) host.drawFrame();
        engine.BringOffline();
        List<String> events = recorder.events;
        // GoOffline and Save are the last two events, and Save sees that the logic thread has
        // already ended.
        assertEquals("GoOffline", events.get(events.size() - 2));
        assertEquals("Save, logic thread alive false", events.get(events.size() - 1));
        host.drawFrame();
        // A frame after going offline adds no events.
        assertEquals(events.size(), recorder.events.size());
    }
}
