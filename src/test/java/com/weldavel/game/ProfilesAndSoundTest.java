/*
 * Tests the generic ProfileSystem through ExampleProfile.Profiles, and tests SoundManager, each on
 * the test application's context. Building a second Profiles on the same context acts as a restart
 * and shows what was stored: a profile file per profile, whose save path carries a save_game_
 * prefix, and a profiles_db file that begins with a version number. SoundManager receives its
 * on-off setting as a callback, which the test toggles through a one-element array after
 * construction.
 */
package com.weldavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.weldavel.blackjackplusthreefree.R;
import com.weldavel.game.example.ExampleProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfilesAndSoundTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ExampleProfile current(ProfileSystem profiles) {
        return (ExampleProfile) profiles.GetCurrentProfile();
    }

    @Test
    public void aNewSystemCreatesOneProfileAndARestartListsTheSaved() {
        ProfileSystem profiles = new ExampleProfile.Profiles(context);
        // Fresh storage starts with one profile already created and selected.
        assertEquals(1, profiles.GetTotProfiles());
        current(profiles).name = "Ann";
        profiles.SaveCurrentProfileData();
        String annSave = profiles.GetSavePath();
        profiles.CreateNewProfile();
        current(profiles).name = "Bob";
        profiles.SaveCurrentProfileData();
        assertNotEquals(annSave, profiles.GetSavePath());
        // The save path is the file name after a save_game_ prefix, which the next test cuts off
        // to reach the file.
        assertTrue(annSave.startsWith("save_game_"));

        ProfileSystem restarted = new ExampleProfile.Profiles(context);
        assertEquals(2, restarted.GetTotProfiles());
        // After the restart the first profile is selected and presents its stored name.
        assertEquals("Ann", current(restarted).getPresentableName());
        restarted.SelectProfile(1);
        assertEquals("Bob", current(restarted).name);
        restarted.DeleteCurrentProfile();
        restarted.SelectProfile(0);
        restarted.DeleteCurrentProfile();
        // Deleting both profiles leaves zero, yet the next load creates one again.
        assertEquals(0, restarted.GetTotProfiles());
        assertEquals(1, new ExampleProfile.Profiles(context).GetTotProfiles());
    }

    @Test
    public void aBrokenProfileFileSkipsOnlyThatProfile() throws Exception {
        ProfileSystem profiles = new ExampleProfile.Profiles(context);
        String ann = profiles.GetSavePath().substring("save_game_".length());
        profiles.CreateNewProfile();
        String bob = profiles.GetSavePath().substring("save_game_".length());
        profiles.CreateNewProfile();
        current(profiles).name = "Cy";
        profiles.SaveCurrentProfileData();
        // Ann's file is truncated to zero bytes and Bob's is removed on the next line; only Cy,
        // whose file is intact, loads.
        context.openFileOutput(ann, Context.MODE_PRIVATE).close();
        context.deleteFile(bob);

        ProfileSystem restarted = new ExampleProfile.Profiles(context);
        assertEquals(1, restarted.GetTotProfiles());
        assertEquals("Cy", current(restarted).name);
    }

    @Test
    public void anUnknownDatabaseVersionStartsOver() throws Exception {
        ProfileSystem profiles = new ExampleProfile.Profiles(context);
        profiles.CreateNewProfile();
        DataOutputStream db = new DataOutputStream(context.openFileOutput("profiles_db", Context.MODE_PRIVATE));
        // The loader does not accept version 2, so the stored list is dropped and loading starts
        // with a single new profile.
        db.writeInt(2);
        db.close();
        assertEquals(1, new ExampleProfile.Profiles(context).GetTotProfiles());
    }

    @Test
    public void soundsPlayOnlyWhenTheSettingsSaySo() throws Exception {
        final boolean[] on = {false};
        // The lambda reads on[0] each time it is called, so the test can switch sound on after
        // construction.
        SoundManager sounds = new SoundManager(context, () -> on[0]);
        sounds.addSound(1, R.raw.good);
        // The pool is private, so reflection exposes it to Robolectric's shadow, which records
        // playbacks by resource.
        java.lang.reflect.Field field = SoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(sounds);
        sounds.playSound(1);
        // With sound off nothing plays and the looped call returns null, and stopLoopedSound then
        // accepts that null.
        assertNull(sounds.playLoopedSound(1));
        assertTrue(shadowOf(pool).getResourcePlaybacks(R.raw.good).isEmpty());
        sounds.stopLoopedSound(null);
        on[0] = true;
        sounds.playSound(1);
        Integer loop = sounds.playLoopedSound(1);
        // Both the one-shot play and the looped play are recorded; the looped one, second, uses
        // SoundPool's loop value of -1 and repeats until stopped.
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.good).size());
        assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.good).get(1).loop);
        assertTrue(loop != null);
        sounds.stopLoopedSound(loop);
    }
}
