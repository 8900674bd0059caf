package com.weldavel.blackjackplusthreefree;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void launcherWithNoProfilesShowsTheCreateInstruction() {
        MainMenu menu = Robolectric.setupActivity(MainMenu.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.beginInstructLbl).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.selectProfilePromptLbl).getVisibility());
    }
}
