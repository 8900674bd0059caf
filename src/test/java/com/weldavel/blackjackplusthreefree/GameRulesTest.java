/*
 * Plays BJGame rounds without an activity and checks the money each round returns. Most tests save
 * a dealt round with saveDealtRound, build a new BJGame on main-looper handlers, finish its 49
 * texture loads, and then advance Logic in 50 ms ticks while pressing Table coordinates. A round's
 * payout is the change in the current profile's balance from just before loading to after
 * settlement. The money handler records each message code the game posts, so tests can count how
 * often a deal was refused. The profile, its stats and its settings live behind profiles(), so
 * values carry from one payout call to the next within a test.
 */
package com.weldavel.blackjackplusthreefree;

import static com.weldavel.blackjackplusthreefree.Screens.*;
import static com.weldavel.blackjackplusthreefree.Table.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldavel.game.RecordingGL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import glstandin.GLThreadStandIn;

/**
 * BJGame on its own, its logic stepped by the test, rounds resumed from saves of a stacked shoe.
 * Balances are in cents; each round is dealt with its stake already paid, as a saved round is.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * 10000 cents is a $100 ante and 1000 cents a $10 side stake, which is why a 1:1 win below
     * reads "$200" from GetLastWin.
     */
    private static final int ANTE = 10000, SIDE_STAKE = 1000;
    /**
     * Holds msg.what for each message the game sends to its out-of-money handler, in arrival
     * order.
     */
    private final List<Integer> outOfMoney = new ArrayList<>();
    private TextureManager textures;
    private BJGame game;

    @Before
    public void profile() {
        // Every test reads balances, stats and the save path from this profile, so it must exist
        // before any round is saved or loaded.
        profiles().CreateNewProfile("Ann");
        // A single TextureManager serves every BJGame built in a test, so load() only has to drive
        // the loading steps.
        textures = new TextureManager(app(), new GLThreadStandIn((android.opengl.GLSurfaceView.Renderer) null).gl());
    }

    /**
     * The tests rely on a newly built game picking up the round saved just before it;
     * aSavedRoundPlaysOnAsItWould loads twice and still sees the same stake.
     */
    private BJGame load() {
        Handler ui = new Handler(Looper.getMainLooper());
        Handler money = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the code is kept; the test then checks how many refusals there were.
                outOfMoney.add(msg.what);
            }
        };
        game = new BJGame(app(), textures, ui, money);
        // Forty-nine steps is the count loadingPercentCountsEveryTexture shows takes IsFullyLoaded
        // to true.
        for (int i = 0; i < 49; i++) textures.DoCachedLoading();
        game.SetScreenSize(W, H);
        return game;
    }

    private void run(long ms) {
        // Time moves in whole 50 ms ticks, so run(100) is two ticks and run(1500) is thirty; a
        // value that isn't a multiple of 50 rounds up to the next tick.
        for (long t = 0; t < ms; t += 50) game.Logic(50);
        // Idling the looper delivers the messages posted during those ticks, including
        // out-of-money ones, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(float[] at) {
        press(at, 1500);
    }

    private void press(float[] at, long ms) {
        // A down and an up at the same point make a tap; the run that follows lets the game's
        // timed steps finish before the next press.
        game.HandleTouchDown(at[0], at[1]);
        game.HandleTouchUp(at[0], at[1]);
        run(ms);
    }

    /** Resumes a dealt round, plays the presses, and returns what the round paid back. */
    private int payout(int side, int[] player, int[] dealer, float[][] presses, int... shoe) throws Exception {
        // The shoe lists the cards drawn next, in order. For the dealer-bust case, the player has
        // 12 and stands, the dealer has 16 and draws the 10, reaching 26 and busting.
        saveDealtRound(ANTE, side, player, dealer, shoe);
        // The balance is read after the save, which has already taken the stake, so a 1:1 win
        // returns 2 * ANTE and a loss returns 0.
        int before = profiles().GetCurrentBalance();
        load();
        // This lets the resumed round reach the point where it waits for the player before any
        // press.
        run(1500);
        for (float[] at : presses) press(at);
        // This leaves time for the dealer to draw and for settlement to credit the balance.
        run(5000);
        return profiles().GetCurrentBalance() - before;
    }

    /**
     * NONE is for rounds that settle without any input, such as either side holding a blackjack.
     */
    private static final float[][] NONE = {};
    private static final float[][] STAND_ONLY = {STAND};

    @Test
    public void loadingPercentCountsEveryTexture() {
        game = new BJGame(app(), textures, new Handler(Looper.getMainLooper()), new Handler(Looper.getMainLooper()));
        for (int i = 0; i < 10; i++) textures.DoCachedLoading();
        // Ten of 49 loads gives 10/49, about 0.204.
        assertEquals(10 / 49f, game.GetLoadingPercent(), 1e-6);
        assertFalse(game.IsFullyLoaded());
        for (int i = 10; i < 49; i++) textures.DoCachedLoading();
        assertTrue(game.IsFullyLoaded());
        assertEquals(1f, game.GetLoadingPercent(), 0);
    }

    @Test
    public void theLoadingScreenLeavesTheMatrixAsItFoundIt() {
        RecordingGL gl = new RecordingGL();
        LoadingMeshes loading = new LoadingMeshes(new TextureManager(app(), gl.gl));
        loading.SetScreenSize(W, H);
        loading.Draw(gl.gl, 0.5f);
        float x = 0, y = 0;
        // Each glTranslatef x and y is summed; a zero total means every move was undone. The z
        // argument is not checked.
        for (int i = 0; i < gl.names.size(); i++) {
            if (!gl.names.get(i).equals("glTranslatef")) continue;
            x += (Float) gl.args.get(i)[0];
            y += (Float) gl.args.get(i)[1];
        }
        assertEquals(0, x, 1e-3);
        assertEquals(0, y, 1e-3);
    }

    @Test
    public void aCardFaceDrawsItsNumberAndSuitInBothCorners() {
        RecordingGL gl = new RecordingGL();
        CardRenderer cards = new CardRenderer(new TextureManager(app(), gl.gl));
        cards.HandleResize(60, 80);
        cards.DrawSuit(gl.gl, 5);
        // These are the index lists for two quads, one per corner.
        short[] bothCorners = {0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7};
        int drawn = 0;
        for (int i = 0; i < gl.names.size(); i++) {
            // Argument 1 of glDrawElements is the index count, and argument 3 is the index buffer.
            if (gl.names.get(i).equals("glDrawElements") && (Integer) gl.args.get(i)[1] == 12
                    && Arrays.equals(bothCorners, RecordingGL.shorts(gl.args.get(i)[3]))) drawn++;
        }
        assertEquals("number and suit", 2, drawn);
    }

    @Test
    public void mainHandPayouts() throws Exception {
        // Card 23 is the ten of spades, so the dealer stands on 17 and the player's 19 wins.
        assertEquals("win 1:1", 2 * ANTE, payout(0, new int[] {10, 9}, new int[] {23, 7}, STAND_ONLY));
        assertEquals("$200", game.GetLastWin());
        assertEquals("blackjack 3:2", 5 * ANTE / 2, payout(0, new int[] {1, 13}, new int[] {9, 7}, NONE));
        // Cards 23 and 21 are the ten and eight of spades, so both hands are 18.
        assertEquals("push", ANTE, payout(0, new int[] {10, 8}, new int[] {23, 21}, STAND_ONLY));
        assertEquals("both blackjack", ANTE, payout(0, new int[] {1, 10}, new int[] {14, 25}, NONE));
        assertEquals("dealer blackjack", 0, payout(0, new int[] {10, 9}, new int[] {14, 25}, NONE));
        assertEquals("dealer bust", 2 * ANTE, payout(0, new int[] {10, 2}, new int[] {10, 6}, STAND_ONLY, 10));
        // The player's 16 hits the 10, reaches 26 and busts before the dealer plays.
        assertEquals("player bust", 0, payout(0, new int[] {10, 6}, new int[] {10, 7}, new float[][] {HIT}, 10));
        BJStats.TheStats stats = profiles().GetStatsContainer().currGame;
        // The totals cover all seven rounds above, because the current-game stats stay with the
        // profile between payout calls.
        assertEquals("wins push loss bj", "4 2 2 2",
                stats.totWins + " " + stats.totPush + " " + stats.totLose + " " + stats.totBj);
    }

    @Test
    public void doubleAndSplitPayEachStake() throws Exception {
        // The player's 11 doubles and draws a 10 for 21. The doubled stake returns 4 * ANTE, and
        // one ANTE of that was taken during the round, so the net is 3 * ANTE.
        assertEquals("doubled win", 3 * ANTE,
                payout(0, new int[] {5, 6}, new int[] {10, 7}, new float[][] {DOUBLE}, 10));
        assertEquals(1, profiles().GetStatsContainer().currGame.doubleWins);
        // After the split, the main 8 draws the 10 for 18 and wins, and the split 8 draws the 9
        // for 17 and pushes. That returns $300 gross; the split's extra ANTE leaves 2 * ANTE net.
        assertEquals("split: main wins, split pushes", 2 * ANTE,
                payout(0, new int[] {8, 21}, new int[] {10, 7}, new float[][] {SPLIT, STAND, STAND}, 10, 9));
        assertEquals("$300", game.GetLastWin());
        // The main hand is 8+2, doubles on the 6 for 16 and loses to 17. The split is 8+13 for 18
        // and wins 2 * ANTE. The two extra stakes offset that win, so the net is 0.
        assertEquals("split: doubled main loses, split wins", 0,
                payout(0, new int[] {8, 21}, new int[] {10, 7}, new float[][] {SPLIT, DOUBLE, STAND}, 2, 6, 13));
    }

    @Test
    public void sideBetPaysItsMultiplierOnTheFirstThreeCards() throws Exception {
        // The dealer's ace and king of hearts are a blackjack, so the ante is always lost and the
        // balance change is the side bet alone. The three cards scored are the player's two and
        // the dealer's ace.
        int[] dealer = {1, 13};
        assertEquals("none", 0, payout(SIDE_STAKE, new int[] {2, 22}, dealer, NONE));
        assertEquals("flush", 6 * SIDE_STAKE, payout(SIDE_STAKE, new int[] {2, 9}, dealer, NONE));
        assertEquals("straight, ace high", 11 * SIDE_STAKE, payout(SIDE_STAKE, new int[] {25, 39}, dealer, NONE));
        assertEquals("straight, ace low", 11 * SIDE_STAKE, payout(SIDE_STAKE, new int[] {2, 16}, dealer, NONE));
        assertEquals("three of a kind", 34 * SIDE_STAKE, payout(SIDE_STAKE, new int[] {14, 27}, dealer, NONE));
        assertEquals("straight flush", 36 * SIDE_STAKE, payout(SIDE_STAKE, new int[] {12, 13}, dealer, NONE));
        assertEquals("suited three of a kind", 101 * SIDE_STAKE, payout(SIDE_STAKE, new int[] {1, 1}, dealer, NONE));
    }

    @Test
    public void dealerHitsSoftSeventeenUnlessTheSettingSaysStand() throws Exception {
        // The dealer's soft 17 draws the 4 for 21 and beats 18. Under the stand setting the dealer
        // stays on 17 and the player's 18 wins.
        assertEquals(0, payout(0, new int[] {10, 8}, new int[] {1, 6}, STAND_ONLY, 4));
        profiles().GetGameSettingsContainer().dealerStandSoft17 = true;
        assertEquals(2 * ANTE, payout(0, new int[] {10, 8}, new int[] {1, 6}, STAND_ONLY, 4));
    }

    @Test
    public void dealerDrawsNothingOnceEveryPlayerHandIsBust() throws Exception {
        // The player busts on the 10; the shoe still holds 10 and 5 for the dealer's 15.
        payout(0, new int[] {10, 6}, new int[] {10, 5}, new float[][] {HIT}, 10, 5);
        game.SaveGame();
        DataInputStream save = new DataInputStream(new FileInputStream(app().getFileStreamPath(profiles().GetSavePath())));
        save.skipBytes(4 * 7 + 8 + 8 + 4 * 7 + 4 * 5 + 8 * 2 + 3);
        // Each of these reads a count and skips a block whose size depends on it, so the final
        // read's offset follows the data, not a fixed position.
        save.skipBytes(5 + 4 * save.readInt() - 4);
        save.skipBytes(5 + 4 * save.readInt() - 4);
        // The test expects 2 here, the dealer's two dealt cards with nothing drawn.
        assertEquals(2, save.readInt());
        save.close();
    }

    @Test
    public void betsAreCappedAndDealNeedsTheWholeStake() throws Exception {
        load();
        run(100);
        for (int i = 0; i < 3; i++) {
            press(chip(5));
            press(Table.ANTE);
            press(chip(5));
            press(SIDE);
        }
        // Chips went on three times each, yet the ante stops at $500 and the side at $100.
        assertEquals("$500 + $100", game.GetStakeStr());
        // This leaves 59999 cents, one cent short of the 60000 the stake needs, so the deal is
        // refused and one message is posted.
        profiles().MakeBet(profiles().GetCurrentBalance() - 59999, 0);
        press(DEAL);
        assertEquals(1, outOfMoney.size());
        assertEquals(59999, profiles().GetCurrentBalance());
        profiles().IncreaseBalance(1);
        press(DEAL, 50); // one frame: the stake is taken before the shuffled round can settle
        // With exactly 60000 cents the whole stake is taken within a single frame, and no second
        // refusal is posted.
        assertEquals(0, profiles().GetCurrentBalance());
        assertEquals(1, outOfMoney.size());
    }

    @Test
    public void aSavedRoundPlaysOnAsItWould() throws Exception {
        // Between the two loads the game saves mid-round, and the stake label and the dealer bust
        // must carry over.
        saveDealtRound(ANTE, 0, new int[] {10, 2}, new int[] {10, 6}, 10);
        int before = profiles().GetCurrentBalance();
        load();
        run(1500);
        game.SaveGame();
        load();
        assertEquals("$100", game.GetStakeStr());
        press(STAND);
        run(5000);
        assertEquals(2 * ANTE, profiles().GetCurrentBalance() - before);
    }
}
