/*
 * Checks the about screen's version line and the hidden developer switch, which flips the
 * developer_mode preference on every seventh tap of the icon.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.dravitor.rijdendetreinen.R;

/** The about screen and its developer switch. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void sevenTapsOnTheIconToggleDeveloperMode() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is compared exactly, so any change to the version name or code breaks
        // this assertion.
        assertEquals("Version 1.0 (96604782)", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(about);
        for (int i = 0; i < 6; i++)
            about.findViewById(R.id.icon).performClick();
        // Six taps leave the flag off; the seventh turns it on, and seven more turn it off again,
        // so the count restarts after each toggle.
        assertFalse(preferences.getBoolean("developer_mode", false));
        about.findViewById(R.id.icon).performClick();
        assertTrue(preferences.getBoolean("developer_mode", false));
        for (int i = 0; i < 7; i++)
            about.findViewById(R.id.icon).performClick();
        // Reading with a default of true makes the check fail if the key vanished instead of being
        // set to false.
        assertFalse(preferences.getBoolean("developer_mode", true));
    }
}
