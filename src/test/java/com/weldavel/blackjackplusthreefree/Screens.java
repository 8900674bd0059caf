/*
 * The helpers share state only through the application: profiles reads the same ProfileSystem the
 * screens use. Each step leaves its result on Robolectric's shadows, such as the next started
 * intent or the latest dialog, for follow, nextLink and answer to pick up. Reading the next
 * started intent consumes it, so follow or nextLink should be called once per start.
 */
package com.weldavel.blackjackplusthreefree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app from its launcher as a person would: buttons, dialogs and started intents. */
final class Screens {
    static GameApplication app() {
        return (GameApplication) RuntimeEnvironment.getApplication();
    }

    static ProfileSystem profiles() {
        return app().game.profiles;
    }

    static MainMenu launch() {
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    /** Starts the screen that the activity's last startActivity asked for. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails before any activity is built if the last start targeted a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent passes its extras to the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String nextLink(Activity from) {
        return shadowOf(from).getNextStartedActivity().getDataString();
    }

    static ProfileHome createProfile(MainMenu menu, String name) {
        menu.findViewById(R.id.newProfileBtn).performClick();
        // The dialog that the click just opened is the latest one Robolectric tracked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.plyName)).setText(name);
        dialog.findViewById(R.id.createProfileBtn).performClick();
        return follow(menu, ProfileHome.class);
    }

    static void answer(int which) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(which).performClick();
        // Runs what the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answerYes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Screens() {
    }
}
