/*
 * Runs the real activities under Robolectric, from launcher to profile home to GameScreen, and
 * drives the table with the Table helper. Table steps GL frames, taps layout coordinates, waits on
 * game states and reads labels and the balance. Rounds are either dealt from bets or resumed from
 * a stacked save. The tests cover loading, betting limits, player actions, settlement, the options
 * menu and its dialogs, save on leaving, and sound.
 */
package com.weldavel.blackjackplusthreefree;

import static com.weldavel.blackjackplusthreefree.Screens.*;
import static com.weldavel.blackjackplusthreefree.Table.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.mobfox.sdk.bannerads.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The profile must exist first, because saveDealtRound writes to that profile's save path; the
     * resume button then opens the saved round.
     */
    private static Table resume(int side, int[] player, int[] dealer, int... shoe) throws Exception {
        ProfileHome home = createProfile(launch(), "Ann");
        saveDealtRound(10000, side, player, dealer, shoe);
        return start(home, R.id.resumeGameBtn).loaded();
    }

    private static void untilBetting(Table table) throws Exception {
        // This polls the game state frame by frame until betting reopens after settlement.
        table.until(() -> table.state() == BJGame.GAMESTATE_PLACINGBETS);
    }

    @Test
    public void startShowsTheLoadingScreenThenTheTable() throws Exception {
        Table table = start(createProfile(launch(), "Ann"), R.id.gotoGameBtn);
        table.frames(1);
        // After one frame the loading screen is drawing and the gameplay widgets are still hidden.
        assertEquals(View.INVISIBLE, table.screen.findViewById(R.id.gameplayWidgets).getVisibility());
        assertTrue(table.gl.calls("glDrawElements") > 0);
        table.loaded();
        // Loading takes at least 49 frames, which matches one cached texture load per frame.
        assertTrue(table.gl.frames() >= 49);
        assertEquals("$0", table.label(R.id.betLbl));
        assertEquals("$5000", table.label(R.id.balanceLbl));
        assertEquals("Win: $0", table.label(R.id.winResultStr));
        assertTrue(table.screen.findViewById(R.id.banner) instanceof Banner);
    }

    @Test
    public void betsByTapAndDragAreCappedAndCleared() throws Exception {
        Table table = newGame("Ann");
        table.bet(4, ANTE);
        assertEquals("$100", table.label(R.id.betLbl));
        for (int i = 0; i < 5; i++) table.bet(4, ANTE);
        assertEquals("$500", table.label(R.id.betLbl));
        table.bet(5, SIDE);
        assertEquals("$500 + $100", table.label(R.id.betLbl));
        table.tap(CLEAR);
        assertEquals("$0", table.label(R.id.betLbl));
        // Dragging from a chip, through a point off the bet area, and releasing on the ante adds
        // one chip's worth, $10 here.
        table.touch(MotionEvent.ACTION_DOWN, chip(2));
        table.touch(MotionEvent.ACTION_MOVE, new float[] {150, 700});
        table.touch(MotionEvent.ACTION_MOVE, ANTE);
        table.touch(MotionEvent.ACTION_UP, ANTE);
        assertEquals("$10", table.label(R.id.betLbl));
    }

    @Test
    public void dealIsLoggedAndAfterARoundDealRepeatsTheBets() throws Exception {
        Table table = newGame("Ann");
        table.bet(4, ANTE);
        table.bet(2, SIDE);
        table.tap(DEAL);
        // The deal is logged under the analytics tag with both stakes, and either order is
        // accepted.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.matches("Deal (Ante=100 Side=10|Side=10 Ante=100)"));
        table.until(() -> {
            // Any wait for player action is answered with stand, so the round settles whatever is
            // dealt.
            if (table.state() == BJGame.GAMESTATE_WAITINGPLYACTION) table.tap(STAND);
            return table.state() == BJGame.GAMESTATE_PLACINGBETS;
        });
        int afterRound = table.balance();
        assertEquals(1, profiles().GetStatsContainer().currGame.totHands);
        table.tap(DEAL);
        table.until(() -> table.balance() < afterRound);
        // A second DEAL repeats the last bets, taking 11000 cents, that is $100 + $10.
        assertEquals(afterRound - 11000, table.balance());
        assertEquals("$100 + $10", table.label(R.id.betLbl));
        assertEquals(2, profiles().GetStatsContainer().currGame.totHands);
    }

    @Test
    public void playingSplitsHitsStandsAndDoubles() throws Exception {
        // After the split, the main 8 draws 2 and then hits 9 for 19. The split 8 draws 3 and
        // doubles on the 10 for 21, and both beat the dealer's 17. That is $200 + $400 = $600
        // gross; the $200 taken for split and double leaves +40000 net.
        Table table = resume(0, new int[] {8, 21}, new int[] {10, 7}, 2, 9, 3, 10);
        int before = table.balance();
        table.until(() -> table.state() == BJGame.GAMESTATE_WAITINGPLYACTION);
        table.tap(SPLIT);
        table.until(() -> table.state() == BJGame.GAMESTATE_WAITINGPLYACTION);
        table.tap(HIT);
        table.until(() -> table.state() == BJGame.GAMESTATE_WAITINGPLYACTION);
        table.tap(STAND);
        table.until(() -> table.state() == BJGame.GAMESTATE_WAITINGPLYACTION);
        table.tap(DOUBLE);
        untilBetting(table);
        assertEquals("$300", table.label(R.id.betLbl));
        assertEquals("Win: $600", table.label(R.id.winResultStr));
        assertEquals(before + 40000, table.balance());
    }

    @Test
    public void settlementPaysBlackjackThreeToTwoAndGoesBackToBetting() throws Exception {
        Table table = resume(0, new int[] {1, 13}, new int[] {9, 7});
        int before = table.balance();
        untilBetting(table);
        // Ace and king return the $100 stake plus $150 at 3:2.
        assertEquals(before + 25000, table.balance());
        assertEquals("Win: $250", table.label(R.id.winResultStr));
        assertEquals(CurrencyFormatter.FormatBalanceStr(before + 25000), table.label(R.id.balanceLbl));
        assertEquals(1, profiles().GetStatsContainer().currGame.totBj);
    }

    @Test
    public void sideBetPaysItsBonus() throws Exception {
        // The queen and king of hearts with the dealer's ace of hearts pay 36 times the $10 side
        // stake. The dealer's blackjack takes the ante, so only the side bet shows.
        Table table = resume(1000, new int[] {12, 13}, new int[] {1, 26});
        int before = table.balance();
        untilBetting(table);
        assertEquals(before + 36000, table.balance());
    }

    @Test
    public void notEnoughMoneyOffersABalanceReset() throws Exception {
        Table table = newGame("Ann");
        // This leaves $50, less than the $100 ante about to be bet.
        profiles().MakeBet(495000, 0);
        table.bet(4, ANTE);
        table.tap(DEAL);
        assertEquals("You do not have enough money to make this bet.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Answering yes to both dialogs brings the balance back to $5000.
        answerYes();
        answerYes();
        assertEquals("$5000", table.label(R.id.balanceLbl));
    }

    @Test
    public void hamburgerOpensTheOptionsMenuOnceLoaded() throws Exception {
        Table table = start(createProfile(launch(), "Ann"), R.id.gotoGameBtn);
        table.tap(HAMBURGER);
        // Before loading finishes, the hamburger opens no menu.
        assertNull(shadowOf(table.screen).getOptionsMenu());
        table.loaded().tap(HAMBURGER);
        Menu menu = shadowOf(table.screen).getOptionsMenu();
        String[] titles = {"Reset Balance", "Buy full version", "Rules", "Appearance and Sound",
                "Bonus Paytable", "More Games"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], menu.getItem(i).getTitle());

        profiles().MakeBet(100, 0);
        shadowOf(table.screen).clickMenuItem(0);
        answerYes();
        // Resetting from the menu puts the balance back to 500000 cents after the 100-cent bet.
        assertEquals(500000, table.balance());
        shadowOf(table.screen).clickMenuItem(1);
        assertEquals("market://details?id=com.weldavel.blackjackplusthree", nextLink(table.screen));
        shadowOf(table.screen).clickMenuItem(2);
        assertEquals(RulesScreen.class.getName(),
                shadowOf(table.screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(table.screen).clickMenuItem(5);
        assertTrue(nextLink(table.screen).startsWith("market://search?q=pub:"));
    }

    @Test
    public void appearanceAndSoundAreKeptAndSetTheWindow() throws Exception {
        Table table = newGame("Ann");
        shadowOf(table.screen).clickMenuItem(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.backStyleSpin)).setSelection(GlobalSettings.CARDSTYLE_PURPLE);
        ((Spinner) dialog.findViewById(R.id.tableColSpin)).setSelection(BJTable.TABLECOL_RED);
        ((CheckBox) dialog.findViewById(R.id.soundChk)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.fullscreenChk)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.keepscreenOnChk)).setChecked(true);
        // Two frames are enough for the dialog's changes to be saved and applied to the window,
        // with no close press.
        table.frames(2);
        GlobalSettings kept = new GlobalSettings(app());
        assertEquals(GlobalSettings.CARDSTYLE_PURPLE, kept.GetCardBackStyle());
        assertEquals(BJTable.TABLECOL_RED, kept.GetTableCol());
        assertFalse(kept.GetSound());
        assertFalse(kept.GetFullscreen());
        assertTrue(kept.GetKeepScreenOn());
        int flags = table.screen.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        dialog.findViewById(R.id.closeBtn).performClick();
        assertFalse(dialog.isShowing());
        table.screen.onLowMemory();
        shadowOf(table.screen).clickMenuItem(3);
        // After onLowMemory, reopening the dialog builds a new Dialog instead of showing the
        // closed one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bonusPaytableClosesWithItsButton() throws Exception {
        Table table = newGame("Ann");
        shadowOf(table.screen).clickMenuItem(4);
        Dialog paytable = ShadowDialog.getLatestDialog();
        assertTrue(paytable.isShowing());
        assertEquals("Bonus Paytable", shadowOf(paytable).getTitle());
        paytable.findViewById(R.id.closeBtn).performClick();
        assertFalse(paytable.isShowing());
    }

    @Test
    public void leavingSavesTheRoundAndResumeRestoresIt() throws Exception {
        // The player's 12 hits the 5 for 17; the 10 and 5 are left for the dealer.
        Table table = resume(0, new int[] {10, 2}, new int[] {10, 6}, 5, 10, 5);
        int before = table.balance();
        table.until(() -> table.state() == BJGame.GAMESTATE_WAITINGPLYACTION);
        table.tap(HIT);
        table.until(() -> table.state() == BJGame.GAMESTATE_WAITINGPLYACTION);
        // Pausing and stopping the activity is what leaves the save behind for the resume button.
        table.controller.pause().stop();
        ProfileHome home = org.robolectric.Robolectric.buildActivity(ProfileHome.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.resumeGameBtn).getVisibility());
        Table again = start(home, R.id.resumeGameBtn).loaded();
        again.until(() -> again.state() == BJGame.GAMESTATE_WAITINGPLYACTION);
        assertEquals("$100", again.label(R.id.betLbl));
        again.tap(STAND);
        untilBetting(again);
        // The dealer's 16 draws the 10 and busts, so the stand returns +20000.
        assertEquals(before + 20000, again.balance());
    }

    @Test
    public void soundsPlayOnlyWithSoundOn() throws Exception {
        Table table = newGame("Ann");
        table.bet(4, ANTE);
        table.tap(DEAL);
        table.frames(40);
        // This reaches the game's SoundPool through private fields to see which sounds were
        // played.
        SoundPool pool = (SoundPool) field(field(field(field(table.screen, "engine"), "game"), "soundMgr"), "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click_a));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.whoosh));

        // Sound is turned off before the second GameScreen starts, and that game plays neither
        // sound.
        new GlobalSettings(app()).SetSound(false);
        Table silent = start(org.robolectric.Robolectric.buildActivity(ProfileHome.class).setup().get(), R.id.gotoGameBtn).loaded();
        silent.bet(4, ANTE);
        silent.tap(DEAL);
        silent.frames(40);
        pool = (SoundPool) field(field(field(field(silent.screen, "engine"), "game"), "soundMgr"), "mSoundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click_a));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.whoosh));
    }
}
