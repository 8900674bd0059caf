/*
 * Tests the profile home screen reached from the launcher: renaming and deleting through the
 * options dialog, resetting the balance, starting or resuming a game, and the links behind its
 * other buttons. A save file for the current profile decides whether resume shows and is deleted
 * by a new game. Each test gets a freshly launched MainMenu in its field and creates its profile
 * from it; ProfileHome is rebuilt when a test needs the screen to read state again.
 */
package com.weldavel.blackjackplusthreefree;

import static com.weldavel.blackjackplusthreefree.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileHomeTest {
    /**
     * This is indexed by banner id; a null entry is a banner that opens the publisher search
     * instead of one product page.
     */
    private static final String[] PRODUCTS = {"jumbovideopokerfree", null, "upgradepokerfree",
            "reddogfree", "pokersolitairefree", "pickapairvideopokerfree",
            "videodoubledownstudpokerfree", "videopokerclassicfree"};

    private final MainMenu menu = launch();

    @Test
    public void profileOptionsRenameIsFilledWithTheOldName() {
        ProfileHome home = createProfile(menu, "Ann");
        home.findViewById(R.id.profileOptionsBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.renameProfileBtn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.plyName);
        assertEquals("Ann", name.getText().toString());
        name.setText("Amy");
        rename.findViewById(R.id.createProfileBtn).performClick();
        assertEquals("Amy", text(home, R.id.profileTitle));
        // A new ProfileSystem reads the renamed profile back from storage; each entry is
        // "name\nbalance", so the name is the part before the newline.
        assertEquals("Amy", new ProfileSystem(app()).GetNames()[0].toString().split("\n")[0]);
    }

    @Test
    public void profileOptionsDeleteClosesTheScreen() {
        createProfile(menu, "Ann");
        ProfileHome home = createProfile(menu, "Bob");
        home.findViewById(R.id.profileOptionsBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delProfileBtn).performClick();
        answerYes();
        // Deleting the current profile finishes its home screen and leaves only Ann.
        assertTrue(home.isFinishing());
        assertEquals(1, profiles().GetTotProfiles());
        assertEquals("Ann", profiles().GetNames()[0].toString().split("\n")[0]);
    }

    @Test
    public void resumeShowsOnlyWhileASaveExists() throws Exception {
        ProfileHome home = createProfile(menu, "Ann");
        assertEquals("$5000", text(home, R.id.profileBalanceLbl));
        assertEquals(View.GONE, home.findViewById(R.id.resumeGameBtn).getVisibility());
        // An empty file is enough: whether the save exists, not what it holds, decides if resume
        // shows on the rebuilt screen.
        new FileOutputStream(new File(app().getFilesDir(), profiles().GetSavePath())).close();
        home = Robolectric.buildActivity(ProfileHome.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.resumeGameBtn).getVisibility());
    }

    @Test
    public void resetBalanceAfterConfirming() {
        ProfileHome home = createProfile(menu, "Ann");
        profiles().MakeBet(120050, 0);
        home.findViewById(R.id.resetBalanceBtn).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The bet takes 120050 of 500000 cents, and declining the reset keeps 379950.
        assertEquals(379950, profiles().GetCurrentBalance());
        home.findViewById(R.id.resetBalanceBtn).performClick();
        answerYes();
        assertEquals("$5000", text(home, R.id.profileBalanceLbl));
        assertEquals(500000, profiles().GetCurrentBalance());
    }

    @Test
    public void newGameDiscardsTheSaveAndThisGamesStats() throws Exception {
        ProfileHome home = createProfile(menu, "Ann");
        File save = new File(app().getFilesDir(), profiles().GetSavePath());
        new FileOutputStream(save).close();
        // The win is logged to both the current-game and all-time stats; a new game clears only
        // the current-game count.
        profiles().GetStatsContainer().LogWin(false);
        home.findViewById(R.id.gotoGameBtn).performClick();
        assertFalse(save.exists());
        assertEquals(0, profiles().GetStatsContainer().currGame.totWins);
        assertEquals(1, profiles().GetStatsContainer().allTime.totWins);
        assertEquals(GameScreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeKeepsTheSave() throws Exception {
        ProfileHome home = createProfile(menu, "Ann");
        File save = new File(app().getFilesDir(), profiles().GetSavePath());
        new FileOutputStream(save).close();
        home = Robolectric.buildActivity(ProfileHome.class).setup().get();
        home.findViewById(R.id.resumeGameBtn).performClick();
        // Resuming opens the game with the save still in place.
        assertTrue(save.exists());
        assertEquals(GameScreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instructionsOpenTheRules() {
        ProfileHome home = createProfile(menu, "Ann");
        home.findViewById(R.id.instructionsBtn).performClick();
        RulesScreen rules = follow(home, RulesScreen.class);
        assertFalse(rules.isFinishing());
        // The rules text is taken as the first child of the container that holds the buy button.
        TextView body = (TextView) ((android.view.ViewGroup) rules.findViewById(R.id.buyFullBtn).getParent()).getChildAt(0);
        assertTrue(body.getText().toString().contains("blackjack"));
    }

    @Test
    public void statisticsScreenOffersTheFullVersion() {
        ProfileHome home = createProfile(menu, "Ann");
        home.findViewById(R.id.viewStatsBtn).performClick();
        StatisticsScreen stats = follow(home, StatisticsScreen.class);
        stats.findViewById(R.id.buyFullBtn).performClick();
        assertEquals("market://details?id=com.weldavel.blackjackplusthree", nextLink(stats));
    }

    @Test
    public void houseBannerOpensTheProductItShows() {
        ProfileHome home = createProfile(menu, "Ann");
        // The screen is rebuilt on each pass, so later passes check whichever banner it shows
        // then.
        for (int tries = 0; tries < 20; tries++) {
            ImageButton banner = (ImageButton) home.findViewById(R.id.btnResultsAd);
            int shown = shadowOf(banner.getDrawable()).getCreatedFromResId();
            int bannerId = 0;
            while (HouseBanner.GetImageResoureForBanner(bannerId) != shown) bannerId++;
            banner.performClick();
            String link = nextLink(home);
            if (PRODUCTS[bannerId] == null)
                assertTrue(link.startsWith("market://search?q=pub:"));
            else
                assertEquals("market://details?id=com.weldavel." + PRODUCTS[bannerId], link);
            home = Robolectric.buildActivity(ProfileHome.class).setup().get();
        }
    }
}
