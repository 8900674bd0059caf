/*
 * Exercises the blackjack app's profile storage, betting, statistics, global settings, dollar
 * formatting and store links under Robolectric, each test on the test application's context.
 * Persistence is checked by building a second ProfileSystem or GlobalSettings on the same context,
 * which acts as an app restart, and reading what it loads. Profile and stats serialization is
 * checked apart from files, by a round trip through a byte array. The helper savePathOf has a side
 * effect that later steps depend on: it changes the current selection, so a test must select again
 * before acting on a particular profile.
 */
package com.weldavel.blackjackplusthreefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * GetNames entries may span several lines; only the text before the first newline is compared
     * with a profile name.
     */
    private static String name(ProfileSystem sys, int i) {
        return sys.GetNames()[i].toString().split("\n")[0];
    }

    @Test
    public void profilesSurviveARestartAndDeleteKeepsTheOthersInOrder() {
        ProfileSystem sys = new ProfileSystem(context);
        sys.CreateNewProfile("Ann");
        sys.CreateNewProfile("Bob");
        sys.CreateNewProfile("Cy");
        sys.RenameCurrentProfile("Cyd");
        // Java evaluates the left argument first, so the renamed current profile's path is read
        // before savePathOf selects profile 0; the two paths differ, so each profile has its own
        // save file.
        assertNotEquals(sys.GetSavePath(), savePathOf(sys, 0));
        sys.SelectProfile(1);
        // Deleting the selected profile, Bob, leaves no player selected rather than moving the
        // selection to another profile.
        sys.DeleteCurrentProfile();
        assertFalse(sys.HasAPlayerSelected());

        ProfileSystem restarted = new ProfileSystem(context);
        // Ann and Cyd remain in creation order, and the rename was written to storage.
        assertEquals(2, restarted.GetTotProfiles());
        assertEquals("Ann", name(restarted, 0));
        assertEquals("Cyd", name(restarted, 1));
        assertFalse(restarted.HasAPlayerSelected());
        // With no profile selected there are no stats to return.
        assertNull(restarted.GetStatsContainer());
    }

    @Test
    public void aBrokenProfileFileSkipsOnlyThatProfileAndANameMayHoldASlash() throws Exception {
        ProfileSystem sys = new ProfileSystem(context);
        sys.CreateNewProfile("Ann");
        sys.CreateNewProfile("Bob");
        sys.CreateNewProfile("AC/DC");
        // GetSavePath is the file name with a save_ prefix, so the prefix is cut off before
        // opening the file; Ann's file is truncated to zero bytes here, and Bob's file is removed
        // on the next line.
        context.openFileOutput(savePathOf(sys, 0).substring("save_".length()), Context.MODE_PRIVATE).close();
        context.deleteFile(savePathOf(sys, 1).substring("save_".length()));

        ProfileSystem restarted = new ProfileSystem(context);
        // Both damaged profiles are dropped on load while AC/DC loads intact, so a slash in a name
        // does not break its file.
        assertEquals(1, restarted.GetTotProfiles());
        assertEquals("AC/DC", name(restarted, 0));
    }

    /**
     * Leaves the profile at index selected as a side effect.
     */
    private static String savePathOf(ProfileSystem sys, int index) {
        sys.SelectProfile(index);
        return sys.GetSavePath();
    }

    @Test
    public void betsAreRefusedBeyondTheBalanceAndResetRestoresFiveThousand() {
        ProfileSystem sys = new ProfileSystem(context);
        sys.CreateNewProfile("Ann");
        // Balances are in cents, so 500000 is $5000.00, and a bet of exactly the balance is
        // allowed.
        assertTrue(sys.CanAffordBet(500000));
        assertFalse(sys.CanAffordBet(500001));
        // The two amounts sum to 500001, one cent over the balance, so the bet is refused and
        // nothing is taken.
        assertFalse(sys.MakeBet(400000, 100001));
        assertEquals(500000, sys.GetCurrentBalance());
        // The sum equals the balance, so the bet is accepted; only the first amount leaves the
        // balance and is logged as wagered: 500000 - 400000 = 100000.
        assertTrue(sys.MakeBet(400000, 100000));
        assertEquals(100000, sys.GetCurrentBalance());
        assertEquals(400000, sys.GetStatsContainer().allTime.totWagered);
        sys.IncreaseBalance(250);
        // 100000 + 250 = 100250 cents, shown as $1002.50.
        assertEquals("$1002.50", sys.GetCurrentBalanceStr());
        sys.ResetBalance();
        assertEquals(500000, sys.GetCurrentBalance());
    }

    @Test
    public void profileIsSavedAndReadBackFieldForField() throws Exception {
        Profile profile = new Profile("Ann");
        profile.balance = 1234;
        profile.highestBalance = 999999;
        profile.gameSettings.preferedTotDecks = 6;
        profile.gameSettings.splitAny10 = true;
        profile.gameSettings.dealerStandSoft17 = true;
        // The flag marks a doubled hand: handsDoubled 2 comes from this win and the later push,
        // and doubleWins 1 comes from this win alone.
        profile.stats.LogWin(true);
        profile.stats.LogWin(false);
        profile.stats.LogLoss(false);
        // Only two LogWin calls are made, yet three wins are expected, so a player blackjack also
        // counts as a win; it comes after the loss, so the best streak stays at the earlier two.
        profile.stats.LogPlayerBJ();
        profile.stats.LogWager(700);
        profile.stats.IncTotHands();
        profile.stats.LogNewBalance(8000);
        // NewGame clears only the current-game stats, so afterwards currGame holds just the push
        // and a highest balance of 0, while allTime keeps everything.
        profile.NewGame();
        profile.stats.LogPush(true);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        profile.Save(new DataOutputStream(bytes));
        // The reading constructor must consume the fields in the same order that Save writes them.
        Profile read = new Profile(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("Ann", read.plyName);
        assertEquals(1234, read.balance);
        assertEquals(999999, read.highestBalance);
        assertEquals(6, read.gameSettings.preferedTotDecks);
        assertTrue(read.gameSettings.splitAny10);
        // This flag was never set, so it reads back false.
        assertFalse(read.gameSettings.doubleAnyInitial);
        assertTrue(read.gameSettings.dealerStandSoft17);
        BJStats.TheStats all = read.stats.allTime;
        // The first argument is the failure message, naming the seven counters in order.
        assertEquals("wins push loss bj doubled doubleWins hands", "3 1 1 1 2 1 1",
                all.totWins + " " + all.totPush + " " + all.totLose + " " + all.totBj + " "
                        + all.handsDoubled + " " + all.doubleWins + " " + all.totHands);
        assertEquals(700, all.totWagered);
        // The stats' own highest balance of 8000 is kept apart from the profile's highestBalance
        // field of 999999.
        assertEquals(8000, all.highestBalance);
        assertEquals(2, all.highestWinStreak);
        BJStats.TheStats game = read.stats.currGame;
        assertEquals(0, game.totWins);
        assertEquals(1, game.totPush);
        assertEquals(1, game.currNoWinStreak);
        assertEquals(0, game.highestBalance);
    }

    @Test
    public void statsStreaksAndHighestBalance() {
        BJStats stats = new BJStats();
        // The results run W W W L P W: three wins set the best win streak, the loss and the push
        // make a no-win run of 2 (so a push counts as not winning), and the last win resets that
        // run to 0.
        stats.LogWin(false);
        stats.LogWin(false);
        stats.LogWin(false);
        stats.LogLoss(false);
        stats.LogPush(false);
        stats.LogWin(false);
        assertEquals(3, stats.currGame.highestWinStreak);
        assertEquals(1, stats.currGame.currWinStreak);
        assertEquals(2, stats.currGame.highestNoWinStreak);
        assertEquals(0, stats.currGame.currNoWinStreak);
        assertEquals(3, stats.allTime.highestWinStreak);
        // Clearing the current game leaves allTime untouched, so its best streak stays 3 while
        // currGame starts over at 1.
        stats.ClearCurrentGame();
        stats.LogWin(false);
        assertEquals(3, stats.allTime.highestWinStreak);
        assertEquals(1, stats.currGame.highestWinStreak);

        stats.LogNewBalance(9000);
        // A lower balance does not replace the highest one seen.
        stats.LogNewBalance(4000);
        assertEquals(9000, stats.currGame.highestBalance);
        // Unlike ClearCurrentGame, ClearAllStats also zeroes allTime.
        stats.ClearAllStats();
        assertEquals(0, stats.allTime.highestBalance);
        assertEquals(0, stats.allTime.totWins);
    }

    @Test
    public void globalSettingsDefaultsAndPersistence() {
        GlobalSettings settings = new GlobalSettings(context);
        assertEquals(GlobalSettings.CARDSTYLE_BLUE, settings.GetCardBackStyle());
        assertTrue(settings.GetSound());
        assertTrue(settings.GetFullscreen());
        assertFalse(settings.GetKeepScreenOn());
        assertEquals(BJTable.TABLECOL_BLUE, settings.GetTableCol());

        // No save call follows these setters, so the second instance reading them back shows that
        // each setter stores its value at once.
        settings.SetCardBackStyle(GlobalSettings.CARDSTYLE_BLACK);
        settings.SetSound(false);
        settings.SetFullscreen(false);
        settings.SetKeepScreenOn(true);
        settings.SetTableCol(BJTable.TABLECOL_RED);
        GlobalSettings read = new GlobalSettings(context);
        assertEquals(GlobalSettings.CARDSTYLE_BLACK, read.GetCardBackStyle());
        assertFalse(read.GetSound());
        assertFalse(read.GetFullscreen());
        assertTrue(read.GetKeepScreenOn());
        assertEquals(BJTable.TABLECOL_RED, read.GetTableCol());
    }

    @Test
    public void currencyIsShownInDollarsWithCentsOnlyWhenThereAreAny() {
        assertEquals("$12.34", CurrencyFormatter.FormatBalanceStr(1234));
        // Cents below ten keep their leading zero, and whole-dollar amounts, zero included, drop
        // the decimals entirely.
        assertEquals("$12.05", CurrencyFormatter.FormatBalanceStr(1205));
        assertEquals("$12", CurrencyFormatter.FormatBalanceStr(1200));
        assertEquals("$0", CurrencyFormatter.FormatBalanceStr(0));
    }

    @Test
    public void productLinksFallBackToTheSecondStoreThenTheWebsite() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With this on, Robolectric refuses to start an intent that no installed activity
        // resolves, so a start is recorded only for a link that has a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ExternalLinks.LaunchProduct(activity, "reddogfree");
        // No handler exists yet, so nothing starts and LaunchProduct lets no exception escape.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Handlers accumulate across the steps, and each newly resolvable link wins over those
        // installed before it: the website is the last fallback, the appcenter link comes before
        // it, and the market link comes before both.
        installHandlerFor("http://www.acme-studio.example/");
        ExternalLinks.LaunchProduct(activity, "reddogfree");
        assertEquals("http://www.acme-studio.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        installHandlerFor("appcenter://package/com.weldavel.reddogfree");
        ExternalLinks.LaunchProduct(activity, "reddogfree");
        assertEquals("appcenter://package/com.weldavel.reddogfree",
                shadowOf(activity).getNextStartedActivity().getDataString());

        installHandlerFor("market://details?id=com.weldavel.reddogfree");
        ExternalLinks.LaunchProduct(activity, "reddogfree");
        assertEquals("market://details?id=com.weldavel.reddogfree",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Registers a viewer activity in the shadow package manager so that an ACTION_VIEW intent for
     * exactly this URI resolves.
     */
    private void installHandlerFor(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Viewer";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
