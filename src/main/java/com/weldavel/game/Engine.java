/*
 * Runs a game on two threads: a logic thread started by BringOnline and the thread that calls
 * Draw. The volatile state and stateSem form a handshake: the logic thread waits for DO_LOGIC,
 * runs one step while holding the semaphore, sets DO_DRAW and releases. Touch handlers take the
 * same semaphore, so input never interleaves with a logic step, and flip y to a bottom-left
 * origin. Until the game is fully loaded, Draw shows loading meshes with the texture load
 * percentage; afterwards it frees them once and draws the game. BringOffline sets EXIT, waits for
 * the logic thread to end, then saves.
 */
package com.weldavel.game;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

public abstract class Engine implements IEngine {

    public static final int THREAD_STATE_DO_LOGIC = 0;
    public static final int THREAD_STATE_DO_DRAW = 1;
    public static final int THREAD_STATE_EXIT = 2;

    private boolean hasValidFirstTime;
    private long prevFrameTime;
    private int screenW;
    private int screenH;
    /**
     * volatile so threads see changes made between lock acquisitions.
     */
    public volatile int state;
    public Semaphore stateSem;
    private Thread logicThread;
    protected IGame game;
    private ProfileSystem profileSystem;
    private FPSCounter fpsCounter;
    private LoadingMeshes loadingMesh;
    private TextureManager tMan;

    private final Handler uiHandler;
    private BmpCache bmpCache;

    public Engine(
        @NonNull Handler uiHandler,
        @NonNull BmpCache bmpCache,
        @NonNull ProfileSystem profileSystem
    ) {
        this.profileSystem = profileSystem;
        fpsCounter = new FPSCounter();
        this.uiHandler = uiHandler;
        this.bmpCache = bmpCache;
        // Null until BringOnline, and BringOffline does nothing while it is null.
        stateSem = null;
    }

    /**
     * The semaphore and state must exist before the logic thread starts, and the game is created
     * and initialized before the loader and logic threads run. SizeChanged calls into game, so it
     * needs this to have run first.
     */
    public void BringOnline(@NonNull TextureManager tMan) {
        stateSem = new Semaphore(1);
        state = THREAD_STATE_DO_LOGIC;
        this.tMan = tMan;
        loadingMesh = new LoadingMeshes(tMan);
        loadingMesh.SetScreenSize(screenW, screenH);
        game = createGame();
        game.Initialize(this, tMan);
        bmpCache.Go();
        hasValidFirstTime = false;
        logicThread = new Thread(threadLogic, "GameLogic");
        logicThread.start();
    }

    public void BringOffline() {
        if (stateSem != null) {
            // Taking the lock lets any logic step in progress finish before the exit state is set.
            stateSem.acquireUninterruptibly();
            if (game != null) game.GoOffline();
            state = THREAD_STATE_EXIT;
            stateSem.release();
            // Waits for the logic thread to end so Save does not run alongside a logic step.
            while (logicThread.isAlive()) {
                SystemUtilities.sleepZero();
            }
            if (game != null) game.Save();
        }
    }

    public void Draw(@NonNull GL10 gl) {
        // The loading meshes are freed on the first fully loaded frame; GL state is then set for
        // untextured, per-vertex coloured drawing before the game draws.
        if (game.IsFullyLoaded()) {
            if (loadingMesh != null) {
                LoadingMeshes.Recycle(tMan);
                loadingMesh = null;
            }
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            game.Draw(gl);
        } else {
            loadingMesh.Draw(gl, tMan.getPercentLoaded());
        }
        fpsCounter.logFrame();
    }

    Runnable threadLogic = new Runnable() {

        @SuppressWarnings("checkstyle:NestedIfDepth")
        public void run() {
            while (true) {
                boolean loop = true;
                // Wait until logic is requested, keeping the semaphore held while it runs
                do {
                    stateSem.acquireUninterruptibly();
                    if (state == THREAD_STATE_EXIT) {
                        stateSem.release();
                        return;
                    }
                    if (state == THREAD_STATE_DO_LOGIC) {
                        loop = false;
                    } else {
                        stateSem.release();
                        SystemUtilities.sleepZero();
                    }
                } while (loop);
                // Logic runs with the semaphore held; DO_DRAW is set before release, so the thread
                // idles until state becomes DO_LOGIC again.
                Logic();
                state = THREAD_STATE_DO_DRAW;
                stateSem.release();
            }
        }
    };

    private void Logic() {
        if (game.IsFullyLoaded()) {
            final long currTime = System.currentTimeMillis();
            // The first loaded step only records the time, so no delta covers the loading period.
            if (!hasValidFirstTime) {
                hasValidFirstTime = true;
                prevFrameTime = currTime;
            } else {
                // Capped at 1000 ms; e.g. after a five-second gap the game sees 1000.
                final long frameDelta = Math.min(1000, currTime - prevFrameTime);
                game.Logic(frameDelta);
                prevFrameTime = currTime;
            }
        }
    }

    public void SizeChanged(int newW, int newH) {
        screenW = newW;
        screenH = newH;
        game.SetScreenSize(newW, newH);
        if (loadingMesh != null) loadingMesh.SetScreenSize(screenW, screenH);
    }

    public ProfileSystem getProfileSystem() {
        return profileSystem;
    }

    public void HandleTouchDown(float x, float y) {
        stateSem.acquireUninterruptibly();
        // Screen y grows downward; e.g. screenH 800 and touch y 100 reach the game as 700.
        game.HandleTouchDown(x, screenH - y);
        stateSem.release();
    }

    public void HandleTouchUp(float x, float y) {
        stateSem.acquireUninterruptibly();
        game.HandleTouchUp(x, screenH - y);
        stateSem.release();
    }

    public void HandleTouchMove(float x, float y) {
        stateSem.acquireUninterruptibly();
        game.HandleTouchMove(x, screenH - y);
        stateSem.release();
    }

    public abstract IGame createGame();

    public void sendUiMessage(@NonNull final Message msg) {
        uiHandler.sendMessage(msg);
    }

    public void sendUiMessage(final int what) {
        uiHandler.sendEmptyMessage(what);
    }
}
