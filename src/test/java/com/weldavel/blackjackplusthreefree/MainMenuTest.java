/*
 * Drives MainMenu and its screens under Robolectric. The tests check the profile list, creating,
 * renaming and deleting profiles through dialogs and context items, and the about and store
 * buttons. Relaunching the menu rebuilds the list from the stored profiles, so tests relaunch
 * after creating profiles before reading rows.
 */
package com.weldavel.blackjackplusthreefree;

import static com.weldavel.blackjackplusthreefree.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void launcherWithNoProfilesShowsTheCreateInstruction() {
        MainMenu menu = launch();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.beginInstructLbl).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.selectProfilePromptLbl).getVisibility());
        // With no profiles the list has no adapter at all.
        assertNull(((ListView) menu.findViewById(R.id.profilesList)).getAdapter());
    }

    @Test
    public void listShowsEachProfileWithBoldNameAndBalance() {
        MainMenu menu = launch();
        createProfile(menu, "Ann");
        createProfile(menu, "Bob");
        menu = launch();
        // Each row is the name, a newline and the formatted balance.
        assertArrayEquals(new String[] {"Ann\n$5000", "Bob\n$5000"}, rows(menu));
        Spanned row = (Spanned) list(menu).getAdapter().getItem(1);
        StyleSpan bold = row.getSpans(0, row.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The bold span ends at 3, the length of "Bob", so only the name is bold.
        assertEquals(3, row.getSpanEnd(bold));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.selectProfilePromptLbl).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.beginInstructLbl).getVisibility());
    }

    @Test
    public void createOpensProfileHomeByButtonOrEnterAndAnEmptyNameIsPlayer() {
        MainMenu menu = launch();
        assertEquals("Ann", text(createProfile(menu, "Ann"), R.id.profileTitle));

        menu.findViewById(R.id.newProfileBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.plyName);
        assertEquals("", name.getText().toString());
        name.setText("Cy");
        // Pressing enter in the name field creates the profile just as the button does.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ProfileHome home = follow(menu, ProfileHome.class);
        assertEquals("Cy", text(home, R.id.profileTitle));
        assertEquals("$5000", text(home, R.id.profileBalanceLbl));

        // An empty name is saved as "Player", making this the third profile.
        assertEquals("Player", text(createProfile(menu, ""), R.id.profileTitle));
        assertEquals(3, profiles().GetTotProfiles());
    }

    @Test
    public void tappingARowOpensThatProfile() {
        MainMenu menu = launch();
        createProfile(menu, "Ann");
        createProfile(menu, "Bob");
        menu = launch();
        // Position 0 is Ann, the first profile created.
        list(menu).performItemClick(null, 0, 0);
        assertEquals("Ann", text(follow(menu, ProfileHome.class), R.id.profileTitle));
    }

    @Test
    public void renameFromTheListIsFilledWithTheOldNameAndIgnoresAnEmptyOne() {
        MainMenu menu = launch();
        createProfile(menu, "Ann");
        createProfile(menu, "Bob");
        menu = launch();
        // This is a context item for row 0, Ann; the rename dialog opens with her name filled in.
        menu.onContextItemSelected(item(0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.plyName);
        assertEquals("Ann", name.getText().toString());
        name.setText("Amy");
        dialog.findViewById(R.id.createProfileBtn).performClick();
        assertArrayEquals(new String[] {"Amy\n$5000", "Bob\n$5000"}, rows(menu));

        menu.onContextItemSelected(item(0, 1));
        name.setText("");
        dialog.findViewById(R.id.createProfileBtn).performClick();
        // Submitting an empty name leaves both rows as they were.
        assertArrayEquals(new String[] {"Amy\n$5000", "Bob\n$5000"}, rows(menu));
    }

    @Test
    public void deleteFromTheListAsksFirstAndKeepsTheOthersInOrder() {
        MainMenu menu = launch();
        createProfile(menu, "Ann");
        createProfile(menu, "Bob");
        createProfile(menu, "Cy");
        menu = launch();
        menu.onContextItemSelected(item(1, 1));
        // Answering no keeps all three profiles.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, rows(menu).length);
        menu.onContextItemSelected(item(1, 1));
        answerYes();
        // Deleting Bob keeps Ann and Cy in their original order.
        assertArrayEquals(new String[] {"Ann\n$5000", "Cy\n$5000"}, rows(menu));
    }

    @Test
    public void aboutButtonsStartTheirLinks() {
        MainMenu menu = launch();
        menu.findViewById(R.id.aboutBtn).performClick();
        AboutScreen about = follow(menu, AboutScreen.class);
        // Each about button starts a view intent, and nextLink reads the address it opened.
        about.findViewById(R.id.btnWebsite).performClick();
        assertEquals("http://www.acme-studio.example/", nextLink(about));
        about.findViewById(R.id.btnMarket).performClick();
        assertTrue(nextLink(about).startsWith("market://search?q=pub:"));
        about.findViewById(R.id.tryVideoPokerBtn).performClick();
        assertEquals("market://details?id=com.weldavel.jumbovideopokerfree", nextLink(about));
        about.findViewById(R.id.tryPokerSquareBtn).performClick();
        assertEquals("market://details?id=com.weldavel.pokersolitairefree", nextLink(about));
    }

    @Test
    public void buyFullVersionOpensTheStorePage() {
        MainMenu menu = launch();
        menu.findViewById(R.id.buyFullBtn).performClick();
        assertEquals("market://details?id=com.weldavel.blackjackplusthree", nextLink(menu));
    }

    private static ListView list(MainMenu menu) {
        return (ListView) menu.findViewById(R.id.profilesList);
    }

    private static String[] rows(MainMenu menu) {
        // Rows are read from the adapter rather than the views, so no layout pass is needed.
        ListView list = list(menu);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = list.getAdapter().getItem(i).toString();
        return rows;
    }

    /** The context menu item that a long press on row position gives, as Android hands it in. */
    private static RoboMenuItem item(final int position, int id) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The row position is passed both as the position and as the row id; the target
                // view is null.
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }
}
