/*
 * Tests SettingsActivity, a header-based PreferenceActivity, through static helpers that tap
 * headers and preference rows as a user would and answer the dialogs that follow. Values are read
 * back from the default shared preferences, and for dark mode and language also through RdtApp and
 * LocaleWrapper. Other tests cover the system's notification-settings entry point, removing
 * favourite lines and stations after a confirmation dialog, and the developer header.
 * AppCompatDelegate's default night mode is process-wide, so tearDown restores the follow-system
 * mode after each test.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.RdtApp;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import util.LocaleWrapper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default shared preferences are the store the settings screens write to and the
     * assertions read.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    static SettingsActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Taps the header that opens the given fragment and returns the fragment shown. */
    static <T extends Fragment> T openHeader(SettingsActivity settings, Class<T> type) {
        ListView headers = settings.getListView();
        // Every header whose fragment name equals the class name is clicked, and the displayed
        // fragment is then found by type.
        for (int i = 0; i < headers.getCount(); i++)
            if (type.getName().equals(((PreferenceActivity.Header) headers.getItemAtPosition(i)).fragment))
                headers.performItemClick(null, i, i);
        return shown(settings, type);
    }

    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // Idling commits the fragment transaction. The first fragment of the requested type is
        // returned, and an AssertionError is thrown when none is showing.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps the preference's row on the screen. */
    static void tap(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Rows are matched by identity against the preference object, so the click lands on that
        // preference's own row.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == fragment.findPreference(key))
                list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list setting and picks the entry with the given value in its dialog. */
    static void choose(PreferenceFragment fragment, String key, String value) {
        tap(fragment, key);
        // The value's index among the entry values is also its row in the list dialog, so a stored
        // value can be chosen without knowing its label.
        int index = ((ListPreference) fragment.findPreference(key)).findIndexOfValue(value);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the station picker on its request, searches, taps the only row and returns its result. */
    static Intent pickStation(Intent request, String query) throws Exception {
        // The picker is built from the caller's own request, so any extras the settings screen set
        // apply during the search.
        SelectStationActivity picker = Robolectric.buildActivity(SelectStationActivity.class, request).setup().get();
        picker.searchView.setQuery(query, false);
        RecyclerView list = picker.findViewById(R.id.station_list);
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Polling stops once exactly one row remains, and that row is the one tapped.
            return list.getChildCount() == 1;
        });
        list.getChildAt(0).performClick();
        return shadowOf(picker).getResultIntent();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChangedSettingIsStoredWhereItsReaderLooks() {
        PreferenceFragment general = openHeader(open(new Intent(context, SettingsActivity.class)), SettingsActivity.GeneralPreferenceFragment.class);
        // Values are chosen through the dialogs, so they are stored exactly as each ListPreference
        // writes them.
        choose(general, "dark_mode", "dark");
        choose(general, "language", "nl");
        choose(general, "default_tab", "planner");
        // Tapping the checkbox row turns show_train_ids on from its unset default of false.
        tap(general, "show_train_ids");

        ((RdtApp) context).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("nl", LocaleWrapper.wrap(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("planner", preferences.getString("default_tab", null));
        assertTrue(preferences.getBoolean("show_train_ids", false));
    }

    @Test
    public void theSystemsNotificationSettingsEntryOpensTheNotificationSettings() {
        // This is the intent the system uses to open an app's notification settings: ACTION_MAIN
        // with the notification-preferences category, limited to this package.
        Intent entry = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES).setPackage(context.getPackageName());
        assertEquals(NotificationSettingsActivity.class.getName(), context.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
        NotificationSettingsActivity redirect = Robolectric.buildActivity(NotificationSettingsActivity.class, entry).setup().get();
        // The redirect activity finishes at once and starts SettingsActivity directly on the
        // notification fragment, with no header tap needed.
        assertTrue(redirect.isFinishing());

        PreferenceFragment notifications = shown(open(shadowOf(redirect).getNextStartedActivity()), SettingsActivity.NotificationPreferenceFragment.class);
        tap(notifications, "notifications_enabled");
        choose(notifications, "notification_type", "all");
        // Tapping notifications_enabled turns it off from its default of true.
        assertFalse(preferences.getBoolean("notifications_enabled", true));
        assertEquals("all", preferences.getString("notification_type", null));
    }

    @Test
    public void listsFavouriteLinesAndRemovesOneAfterConfirming() {
        TravelDatabase.addFavoriteLine(context, 3);
        TravelDatabase.addFavoriteLine(context, 9);
        LineSelectionFragment lines = openHeader(open(new Intent(context, SettingsActivity.class)), LineSelectionFragment.class);
        ListView list = lines.getListView();
        assertEquals(2, list.getCount());
        assertEquals("Amersfoort Centraal \u2013 Zwolle", ((TextView) list.getChildAt(0).findViewById(R.id.line_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.action_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, TravelDatabase.getFavoriteLines(context).size());
        list.getChildAt(0).findViewById(R.id.action_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        assertEquals(9, TravelDatabase.getFavoriteLines(context).get(0).id);
        TravelDatabase.removeFavoriteLine(context, 9);

        lines.addLineButton.performClick();
        assertEquals(AddLineWizardActivity.class.getName(), shadowOf(lines.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsAFavouriteStationThroughThePickerAndRemovesIt() throws Exception {
        SettingsActivity settings = open(new Intent(context, SettingsActivity.class));
        FavoriteStationsFragment stations = openHeader(settings, FavoriteStationsFragment.class);
        assertEquals(0, stations.stationList.getAdapter().getItemCount());

        stations.addStationButton.performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        // The add button's request is run through the real picker, and its result is fed back to
        // the settings activity as the picker would return it.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, pickStation(request, "Zwolle"));
        // Idling lets the fragment refresh its list before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zwolle", ((TextView) stations.stationList.getChildAt(0).findViewById(R.id.station_name)).getText().toString());
        assertEquals("zl", TravelDatabase.getFavoriteStations(context).get(0).getCode());

        stations.stationList.getChildAt(0).findViewById(R.id.action_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stations.stationList.getAdapter().getItemCount());
        assertTrue(TravelDatabase.getFavoriteStations(context).isEmpty());
    }

    @Test
    public void developerSettingsShowOnlyInDeveloperModeAndOtherFragmentsAreRefused() {
        SettingsActivity settings = open(new Intent(context, SettingsActivity.class));
        // Without developer mode, four headers are listed, and a fragment class that is not one of
        // the settings screens is refused.
        assertEquals(4, settings.getListView().getCount());
        assertFalse(settings.isValidFragment(DisruptionDetailFragment.class.getName()));

        // The flag is committed before a fresh activity is opened, and that activity offers the
        // developer header, where tapping debug_beta_api turns it on.
        preferences.edit().putBoolean("developer_mode", true).commit();
        PreferenceFragment developer = openHeader(open(new Intent(context, SettingsActivity.class)), SettingsActivity.DeveloperPreferenceFragment.class);
        tap(developer, "debug_beta_api");
        assertTrue(preferences.getBoolean("debug_beta_api", false));
    }
}
