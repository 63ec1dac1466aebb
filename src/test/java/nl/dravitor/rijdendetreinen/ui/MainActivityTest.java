/*
 * Tests MainActivity as the launcher starts it and also provides the static helpers that the other
 * ui tests import. setUp points the app at TestServer and pre-answers start-up questions, so each
 * launch goes straight to the default tab. start resolves an intent through the manifest and
 * builds whichever activity it names, and launch is that path for the launcher intent. departures,
 * texts and departureRows wait for the departures tab to load and then read row texts. Tab indexes
 * follow the tests: 0 disruptions, 1 departures, 2 planner.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.api.JourneyPlan;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.RdtApp;
import nl.dravitor.rijdendetreinen.TestServer;

/** The app's start: MainActivity as the launcher opens it, its tabs, drawer and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A returning user: the consent, time-zone and first-use questions answered. */
    @Before
    public void setUp() throws Exception {
        TestServer.use(context());
        prefs().edit().putBoolean("timezone_do_not_warn", true).putBoolean("setup_asked_notifications_v2", true)
                .putInt("ump_consent_status", 3).commit();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Starts the activity the manifest gives the intent: the launcher's, or a link's. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Resolving through the package manager checks the manifest's filters, so a link intent
        // opens whatever activity the manifest assigns to it.
        String name = context().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    static Intent launcher() {
        // Gives the same intent the home screen would use for this package.
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    static MainActivity launch() throws Exception {
        return (MainActivity) start(launcher()).get();
    }

    /** The departures tab once loaded. */
    static DeparturesFragment departures(MainActivity main) throws Exception {
        // lastRefreshTime is set once any load has happened, and refreshing must be false as well
        // so a reload in progress is not read halfway.
        TestServer.waitFor(() -> main.departuresFragment.lastRefreshTime != null && !main.departuresFragment.refreshing);
        return main.departuresFragment;
    }

    /** Each row on screen: the text of the first of the ids it has. */
    static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        // Only views currently laid out are visited, so rows scrolled off screen are missing from
        // the result.
        for (int i = 0; i < list.getChildCount(); i++)
            for (int id : ids)
                if (list.getChildAt(i).findViewById(id) != null) {
                    texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
                    // Stops at the first id found, so a row yields one text even when it contains
                    // several of the ids.
                    break;
                }
        return texts;
    }

    static List<String> departureRows(MainActivity main) throws Exception {
        // The three ids cover the header, a departure's destination and the empty or error tip,
        // the three kinds of row the tab shows.
        return texts(departures(main).getView().findViewById(R.id.departures), R.id.header, R.id.actual_destination, R.id.tip_empty_explanation);
    }

    @Test
    public void startsOnTheDefaultTabWithEachTabsData() throws Exception {
        prefs().edit().putString("default_tab", "departures").commit();
        MainActivity main = launch();
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertEquals(Arrays.asList("Departures from Utrecht Centraal", "Köln Hbf", "Eindhoven Centraal"), departureRows(main).subList(0, 3));
        TestServer.waitFor(() -> main.disruptionsFragment.mEmptyHeader.length() > 0);
        // The disruptions tab loads at the same start, reusing the row reader from
        // DisruptionScreensTest.
        assertEquals(Arrays.asList("Other lines", "2101", "2102", "Engineering work", "3101"), DisruptionScreensTest.rows(main.disruptionsFragment.mRecyclerView));
        // The find-connections button is hidden on the departures tab and shown only on the
        // planner tab.
        assertEquals(View.GONE, main.findConnectionsButton.getVisibility());

        main.mViewPager.setCurrentItem(2);
        assertEquals(View.VISIBLE, main.findConnectionsButton.getVisibility());

        // The "tab" extra (as a notification opens the app) wins over the setting
        assertEquals(0, ((MainActivity) start(launcher().putExtra("tab", "disruptions")).get()).mViewPager.getCurrentItem());
        // A link to the site without the path a tab needs keeps the setting
        for (String link : new String[]{"https://www.railinfo.example/", "https://www.railinfo.example/vertrektijden", "https://vertrektijden.railinfo.example"})
            assertEquals(1, Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get().mViewPager.getCurrentItem());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = launch();
        // Items and screens pair by index; both the engineering-work and archive items open
        // UpcomingDisruptionsActivity.
        int[] items = {R.id.menu_settings, R.id.menu_saved_services, R.id.menu_engineering_work, R.id.menu_disruptions_archive, R.id.menu_about, R.id.menu_arrivals};
        Class<?>[] screens = {SettingsActivity.class, SavedServicesActivity.class, UpcomingDisruptionsActivity.class, UpcomingDisruptionsActivity.class, AboutActivity.class, ArrivalsActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.navigationView.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // A resolved intent shows the manifest declares the screen; the setup after it checks
            // that the screen opens.
            assertNotNull(context().getPackageManager().resolveActivity(intent, 0));
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
        // The service details dialog leads to that service's details
        main.navigationView.getMenu().performIdentifierAction(R.id.menu_service_details, 0);
        // The service-details item opens a MaterialDialog, whose custom view holds the train-id
        // field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.train_id)).setText("3004");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent service = shadowOf(main).getNextStartedActivity();
        // The typed number reaches DepartureDetailActivity unchanged as service_id, and loading it
        // gives Eindhoven Centraal as destination.
        assertEquals("3004", service.getStringExtra("service_id"));
        DepartureDetailActivity details = Robolectric.buildActivity(DepartureDetailActivity.class, service).setup().get();
        TestServer.waitFor(() -> details.detailsLoaded);
        assertEquals("Eindhoven Centraal", details.actualDestinationText.getText().toString());
    }

    @Test
    public void floatingButtonPlansTheJourneyInThePlanner() throws Exception {
        prefs().edit().putString("default_tab", "planner")
                .putString("planner_lastStationCode", "Amsterdam Centraal").putString("planner_lastStationName", "asd")
                .putString("planner_destination_lastStationCode", "Eindhoven Centraal").putString("planner_destination_lastStationName", "ehv").commit();
        MainActivity main = launch();
        // On the planner tab the button starts TravelAdviceListActivity with the stored stations
        // in a JourneyPlan under JOURNEY_PLANNER.
        main.findConnectionsButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TravelAdviceListActivity.class.getName(), intent.getComponent().getClassName());
        JourneyPlan plan = (JourneyPlan) intent.getSerializableExtra("JOURNEY_PLANNER");
        assertEquals("asd", plan.getFrom().getCode());
        assertEquals("Eindhoven Centraal", plan.getTo().getName());
        assertEquals(2, plan.getTimeType());
    }

    @Test
    public void nearestStationBecomesTheDeparturesStation() throws Exception {
        // With the permission granted and a last known GPS fix set, the location action can
        // resolve without a live fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The test expects these coordinates to map to Amsterdam Centraal as the nearest station.
        here.setLatitude(52.3790);
        here.setLongitude(4.9000);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        prefs().edit().putString("default_tab", "departures").commit();
        MainActivity main = launch();
        departures(main);
        shadowOf(main).clickMenuItem(R.id.action_current_location);
        // The nearest-station lookup finishes asynchronously, so the test polls for the new
        // station name.
        TestServer.waitFor(() -> "Amsterdam Centraal".equals(main.departuresFragment.station.getName()));
        assertEquals("Departures from Amsterdam Centraal", departureRows(main).get(0));
    }

    @Test
    public void firstUseDialogOnTheThirdStartLeadsIntoTheWizard() throws Exception {
        // Removing only this flag brings back the first-use flow while the other answers from
        // setUp stay in place.
        prefs().edit().remove("setup_asked_notifications_v2").commit();
        ActivityController<? extends Activity> app = start(launcher());
        // After one restart (the second start) no dialog may show; the welcome appears only after
        // the next restart, the third start.
        app.stop().start();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        app.stop().start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.firstuse_welcome_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, which starts the
        // wizard.
        shadowOf(Looper.getMainLooper()).idle();
        Intent wizard = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(AddLineWizardActivity.class.getName(), wizard.getComponent().getClassName());

        // Cancelling the wizard leads to the no-lines dialog, yet notifications end up enabled and
        // the question is marked as asked.
        shadowOf(app.get()).receiveResult(wizard, Activity.RESULT_CANCELED, null);
        assertEquals(context().getString(R.string.firstuse_return_line_selection_none_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(prefs().getBoolean("notifications_enabled", false));
        assertTrue(prefs().getBoolean("setup_asked_notifications_v2", false));
    }

    @Test
    public void darkModeStartsTheAppInNightMode() throws Exception {
        // AppCompat would recreate the earlier tests' activities, which are gone, on the mode change
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // sActivityDelegates is a private static field, reached by reflection so it can be cleared
        // before the mode changes.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        prefs().edit().putString("dark_mode", "dark").commit();
        // Re-running the application's onCreate lets it read the dark_mode setting again before
        // the next launch.
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<? extends Activity> app = start(launcher());
        // Masking uiMode leaves only the night bits, which must read night-yes.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, app.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Destroys the activity so it does not outlive the test.
        app.pause().stop().destroy();
    }

    @Test
    public void dutchLanguageSettingShowsDutchTabsAndSubscribesToDutchTopics() throws Exception {
        prefs().edit().putString("language", "nl").commit();
        MainActivity main = launch();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++)
            tabs.add(main.tabLayout.getTabAt(i).getText().toString());
        // Tab titles come from the chosen language, in disruptions, departures, planner order.
        assertEquals(Arrays.asList("STORINGEN", "VERTREKTIJDEN", "REISPLANNER"), tabs);
        // The subscribed topics are read from FirebaseMessaging's private topics field; each ends
        // in -nl, matching the language.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        assertEquals("[disruptions-production-nl, notifications-nl, service-messages-production-nl]",
                topics.get(FirebaseMessaging.getInstance()).toString());
    }

    @Test
    public void unpaidShowsAdsAndOffersTheirRemoval() throws Exception {
        // With the consent status removed the consent form appears, and starting on the
        // disruptions tab lets the banner be found in that list.
        prefs().edit().remove("ump_consent_status").putString("default_tab", "disruptions").commit();
        MainActivity main = launch();
        TestServer.waitFor(() -> main.disruptionsFragment.mEmptyHeader.length() > 0);
        // The remove-ads item stays hidden until the consent form has been answered.
        assertFalse(main.navigationView.getMenu().findItem(R.id.menu_remove_ads).isVisible());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the consent form
        TestServer.waitFor(() -> main.navigationView.getMenu().findItem(R.id.menu_remove_ads).isVisible());
        RecyclerView list = main.disruptionsFragment.mRecyclerView;
        boolean banner = false;
        // A row of view type 2 is what the test counts as an ad banner in the disruptions list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            banner |= list.getAdapter().getItemViewType(i) == 2;
        assertTrue(banner);

        main.navigationView.getMenu().performIdentifierAction(R.id.menu_remove_ads, 0);
        Intent purchase = shadowOf(main).getNextStartedActivity();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, purchase).setup().get();
        billing.findViewById(R.id.purchase_button).performClick();
        // In the test environment the purchase does not go through, and the billing screen shows
        // the remove_ads_failed text.
        assertEquals(context().getString(R.string.remove_ads_failed), billing.statusView.getText().toString());
    }

    @Test
    public void paidHidesAdsAndTheirRemoval() throws Exception {
        ((RdtApp) RuntimeEnvironment.getApplication()).getBilling().setRemoveAdsPurchasedForTest(true);
        MainActivity main = launch();
        assertFalse(main.navigationView.getMenu().findItem(R.id.menu_remove_ads).isVisible());
        assertEquals(View.GONE, main.bannerBlock.getVisibility());
    }
}
