package com.weldavel.blackjackplusthreefree;

import static com.weldavel.blackjackplusthreefree.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import glstandin.GLThreadStandIn;

/**
 * The game screen on a 480x800 surface, its GL thread played by the stand-in; touches are
 * MotionEvents on the GL view in screen coordinates. Spots follow BJGame's layout at that size.
 */
final class Table {
    static final int W = 480, H = 800;
    static final float[] HAMBURGER = {30, 48};
    static final float[] ANTE = {194, 639}, SIDE = {286, 639};
    static final float[] DEAL = {420, 651}, CLEAR = {60, 651};
    static final float[] HIT = {420, 651}, STAND = {60, 651}, DOUBLE = {360, 748}, SPLIT = {120, 748};
    /** Chip strip: $1, $5, $10, $50, $100, $500. */
    static float[] chip(int index) {
        return new float[] {80 * index + 40, 756};
    }

    final ActivityController<GameScreen> controller;
    final GameScreen screen;
    final GLSurfaceView view;
    final GLThreadStandIn gl;

    Table(ActivityController<GameScreen> controller) throws Exception {
        this.controller = controller;
        screen = controller.get();
        view = (GLSurfaceView) screen.findViewById(R.id.glview);
        gl = new GLThreadStandIn(view);
        gl.createSurface(W, H);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From ProfileHome's New game (or Resume) button, as the app starts it. */
    static Table start(ProfileHome home, int button) throws Exception {
        home.findViewById(button).performClick();
        return new Table(Robolectric.buildActivity(GameScreen.class,
                shadowOf(home).getNextStartedActivity()).setup());
    }

    static Table newGame(String player) throws Exception {
        return start(createProfile(launch(), player), R.id.gotoGameBtn).loaded();
    }

    /** Waits until the textures are loaded and the game shows its widgets. */
    Table loaded() throws Exception {
        until(() -> screen.findViewById(R.id.gameplayWidgets).isShown());
        return this;
    }

    /** Frames run, and the UI thread handles what the game sent, until the condition holds. */
    void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            frames(1);
        }
    }

    void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            gl.drawFrame();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void touch(int action, float[] at) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
        frames(2);
    }

    void tap(float[] at) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, at);
        touch(MotionEvent.ACTION_UP, at);
    }

    /** Taps a chip, then a circle, and waits for the chip to land. */
    void bet(int chip, float[] circle) throws Exception {
        tap(chip(chip));
        tap(circle);
        frames(35);
    }

    /** The game's state, BJGame.GAMESTATE_*, read where the engine keeps it. */
    int state() throws ReflectiveOperationException {
        return (Integer) field(field(field(screen, "engine"), "game"), "state");
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    String label(int id) {
        return text(screen, id);
    }

    int balance() {
        return profiles().GetCurrentBalance();
    }

    /**
     * Writes a save, in BJGame.SaveGame's format, of a round just dealt from a stacked shoe: the
     * player's two cards, the dealer's up and hole cards, then the cards still to come.
     */
    static void saveDealtRound(int ante, int side, int[] player, int[] dealer, int... shoe) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(
                app().getFileStreamPath(profiles().GetSavePath())));
        out.writeInt(1);
        for (int v : new int[] {BJGame.GAMESTATE_DEALINGINITIAL, 0, 0, 0, ante, 0}) out.writeInt(v);
        out.writeLong(0);
        for (int i = 0; i < 8; i++) out.writeBoolean(i == 7);
        for (int v : new int[] {0, 0, 0, 0, side, 0, 4}) out.writeInt(v);
        for (int v : new int[] {1, 0, 0, 0, 0}) out.writeInt(v);
        out.writeLong(0);
        out.writeLong(0);
        for (int i = 0; i < 3; i++) out.writeBoolean(false);
        hand(out, false, player);
        hand(out, false);
        hand(out, true, dealer);
        out.writeInt(4 + shoe.length);
        out.writeInt(4);
        for (int card : new int[] {player[0], dealer[0], player[1], dealer[1]}) out.writeInt(card);
        for (int card : shoe) out.writeInt(card);
        out.close();
    }

    private static void hand(DataOutputStream out, boolean hideSecond, int... cards) throws IOException {
        out.writeInt(cards.length);
        out.writeBoolean(hideSecond);
        for (int card : cards) out.writeInt(card);
    }
}
