/*
 * Hosts the app's main screen: a three-tab pager for disruptions, departures and the journey
 * planner, with a navigation drawer, a banner ad and a floating button that starts a planner
 * search. onCreate builds the fragments, starts the ad-consent check, sets up remote config, the
 * location client and the tab chosen from preferences and the launch intent, then syncs message
 * topic subscriptions. onStart, onResume and onActivityResult drive the one-time notification
 * setup prompt, the periodic review request and preference-driven refreshes. Fragments call
 * getLocation, getNearbyStations, formatStationDistances and pickNearestStation, in that order, to
 * turn the device position into a station choice; the shared location client is connected only
 * between onStart and onStop.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import helpers.AdsStatusChecker;
import helpers.ConsentManager;

import util.AnalyticsConsent;
import util.DateTextFormatter;
import util.LocaleWrapper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.model.Station;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

public class MainActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    public static final String TAG = MainActivity.class.getCanonicalName();

    /**
     * Bound by ButterKnife.bind in onCreate; every view field with BindView is null until that
     * call.
     */
    @BindView(R.id.pager)
    ViewPager mViewPager;

    @BindView(R.id.tablayout) TabLayout tabLayout;
    @BindView(R.id.find_connections_button) FloatingActionButton findConnectionsButton;
    @BindView(R.id.banner_block) View bannerBlock;
    @BindView(R.id.adView) AdManagerAdView adView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navigationView;

    /**
     * Created fresh in each onCreate and handed to the pager, but after recreation the fragment
     * manager may attach restored instances instead, so these fields are not always the fragments
     * on screen.
     */
    DisruptionListFragment disruptionsFragment;
    DeparturesFragment departuresFragment;
    PlannerFragment plannerFragment;

    /**
     * Tags under which the fragment manager holds the attached fragments, stored through
     * setDeparturesTag and setPlannerTag; the station receiver and the find-connections button
     * look fragments up by them.
     */
    protected String departuresFragmentTag;
    protected String plannerFragmentTag;

    /**
     * Set true in onConnected and false in onConnectionSuspended; getLocation returns null while
     * it is false.
     */
    protected boolean locationConnected;
    /**
     * Stays null when checkPlayServices fails, so every use first checks for null.
     */
    protected GoogleApiClient googleApiClient;

    /**
     * Non-null while the first-use prompt is showing; showFirstUseDialog checks it so repeated
     * onStart calls do not stack a second prompt.
     */
    protected Dialog firstUseDialog;

    FirebaseAnalytics firebaseAnalytics;

    MainPagerAdapter pagerAdapter;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Restored from the saved state under the key shouldShowAds; onResume calls loadAds again when
     * it is true.
     */
    private boolean adsRequested = false;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Held in a field because the preferences keep listeners only weakly, and so onResume can
     * unregister the previous one before adding a new one.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public void setPlannerTag(String plannerFragmentTag) {
        this.plannerFragmentTag = plannerFragmentTag;
    }

    /**
     * Serves the three fixed pages by position: 0 disruptions, 1 departures, 2 planner.
     * FragmentPagerAdapter calls getItem only when the manager has no fragment for a position yet,
     * so a restored activity may keep showing fragments other than the current fields.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null for positions outside 0 to 2, which getCount never allows.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return disruptionsFragment;
            } else if (position == 1) {
                return departuresFragment;
            } else if (position == 2) {
                return plannerFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Uppercases with Locale.US so the tab titles get the same case mapping whatever the
         * device language.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return MainActivity.this.getString(R.string.disruptions).toUpperCase(Locale.US);
                case 1:
                    return MainActivity.this.getString(R.string.departures).toUpperCase(Locale.US);
                case 2:
                    return MainActivity.this.getString(R.string.journey_planner).toUpperCase(Locale.US);
            }
            return null;
        }
    }

    /**
     * Handles local broadcasts with the SHOW_DEPARTURES action (registered in onCreate, removed in
     * onDestroy): the STATION extra is cast to a Station and handed to the attached departures
     * fragment.
     */
    private BroadcastReceiver stationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable serializedStation = intent.getSerializableExtra("STATION");
            Log.d("receiver", "Got station: " + serializedStation.toString());

            final Station station = (Station) serializedStation;
            // Looked up by tag rather than taken from the field, because the field may not be the
            // fragment on screen after recreation. If no fragment has the tag, the null causes an
            // exception inside the try, which is recorded instead of thrown.
            DeparturesFragment departuresFragment = (DeparturesFragment) getSupportFragmentManager().findFragmentByTag(departuresFragmentTag);
            try {
                departuresFragment.resetMenu();
                departuresFragment.setStation(station);
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    };

    /**
     * Completion handler for requestReview: a successful request launches the review flow with the
     * returned info, and a failure with an exception is reported to Crashlytics; otherwise nothing
     * happens.
     */
    private void onReviewFlowFinished(final ReviewManager reviewManager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            reviewManager.launchReviewFlow(this, reviewInfo);
        } else if (task.getException() != null) {
            FirebaseCrashlytics.getInstance().recordException(task.getException());
        }
    }

    /**
     * Wraps the base context before the activity uses it, so resources load through
     * LocaleWrapper's context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9100 is the request code openAddLineWizard uses, so the follow-up dialog appears
        // whenever the wizard closes, whatever result it returns.
        if (requestCode == 9100) {
            // Show first time dialog for notifications
            showNotificationsReturnDialog();
        }
    }

    /**
     * Opens the 'add new line' wizard dialog or activity
     */
    protected void openAddLineWizard() {
        Intent intent = new Intent(this, AddLineWizardActivity.class);
        startActivityForResult(intent, 9100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the ad flag is restored here; the fragments are always created anew below.
        if (savedInstanceState != null) {
            adsRequested = savedInstanceState.getBoolean("shouldShowAds", false);
        }

        disruptionsFragment = new DisruptionListFragment();
        departuresFragment = new DeparturesFragment();
        plannerFragment = new PlannerFragment();

        // Analytics collection is switched on only when the stored consent allows it, before the
        // analytics instance is first used.
        if (AnalyticsConsent.isAnalyticsAllowed(this)) {
            AnalyticsConsent.enableAnalytics(this);
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Defaults come from the XML resource, and remote values are fetched at most once an hour;
        // fetchAndActivate runs without waiting, so values read early may still be the defaults.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.fetchAndActivate();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The banner starts hidden and only becomes visible through loadAds or the ad listener's
        // onAdLoaded.
        bannerBlock.setVisibility(View.GONE);

        // Ad flow: once the checker is ready it runs check, which ends in onHideAds or onShowAds.
        // onShowAds asks ConsentManager for consent and loads ads on both the given and the error
        // outcome, so a consent failure still ends in an ad request.
        final AdsStatusChecker consentHelper = new AdsStatusChecker(this, new AdsStatusChecker.Listener() {

            @Override
            public void onReady(AdsStatusChecker sender) {
                sender.check();
            }

            @Override
            public void onHideAds() {
                hideAds();
            }

            @Override
            public void onShowAds() {
                ConsentManager consentManager = new ConsentManager(new ConsentManager.Listener() {
                    @Override
                    public void onConsentGiven() {
                        Log.d(TAG, "onConsentGiven");
                        loadAds();
                    }

                    @Override
                    public void onConsentError() {
                        Log.d(TAG, "onConsentError");
                        loadAds();
                    }
                });
                consentManager.requestConsent(MainActivity.this);
            }
        });

        // A failed load hides the banner block again, so no empty space remains where loadAds made
        // it visible.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                Log.e(TAG, "Ad failed to load");
                bannerBlock.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerBlock.setVisibility(View.VISIBLE);
            }
        });

        // Started after the ad listener is set, so a quick result still reaches the listener.
        consentHelper.start();

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        setSupportActionBar(toolbar);

        // The tab layout takes its tabs and titles from the adapter; this activity listens to both
        // tab and page events.
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        setupDrawer();
        setupNavigation(navigationView);

        findConnectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the field's fragment is not attached, the attached planner is found by the
                // tag the planner stored with setPlannerTag.
                if (!plannerFragment.isAdded()) {
                    plannerFragment = (PlannerFragment) getSupportFragmentManager().findFragmentByTag(plannerFragmentTag);
                }
                plannerFragment.searchJourney();
            }
        });
        // Hidden at start; onPageSelected shows it only on the planner page.
        findConnectionsButton.setVisibility(View.GONE);

        getSupportActionBar().setHomeButtonEnabled(true);

        // Registered here and removed in onDestroy, so station broadcasts reach the activity for
        // its whole lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(stationReceiver, new IntentFilter("SHOW_DEPARTURES"));

        // check if google play services is available
        if (checkPlayServices()) {
            // Built but not connected; onStart connects and onStop disconnects it.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // Asking for the daylight short name in US English gives the same name in every season, so
        // one check covers the whole year; the offset forms cover systems that report no
        // abbreviation.
        TimeZone tz = TimeZone.getDefault();
        String timezoneName = tz.getDisplayName(true, TimeZone.SHORT, Locale.US);
        if (!timezoneName.equals("CEST") && !timezoneName.equals("GMT+02:00")
                && !timezoneName.equals("CET") && !timezoneName.equals("GMT+01:00")) {
            // Only warn when the timezone is not CET/CEST,
            // i.e. when travel times are not shown in Dutch local time.
            boolean doNotWarnAgain = preferences.getBoolean("timezone_do_not_warn", false);
            // Choosing the neutral button stores timezone_do_not_warn, which stops this dialog on
            // later launches; OK only closes it.
            if (!doNotWarnAgain) {
                Log.i(TAG, "Different timezone detected: " + tz.getDisplayName(true, TimeZone.SHORT, Locale.US));
                new AlertDialog.Builder(this)
                        .setTitle(R.string.timezone_different_title)
                        .setMessage(getString(R.string.timezone_different_message, tz.getDisplayName()))
                        .setPositiveButton(R.string.ok, null)
                        .setNeutralButton(R.string.do_not_warn_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                        .putBoolean("timezone_do_not_warn", true)
                                        .apply();
                            }
                        })
                        .show();
            }
        }

        // Unknown or missing values fall back to the disruptions tab.
        String defaultTab = preferences.getString("default_tab", "disruptions");
        if (defaultTab.equals("departures"))
            mViewPager.setCurrentItem(1);
        else if (defaultTab.equals("planner"))
            mViewPager.setCurrentItem(2);
        else
            mViewPager.setCurrentItem(0);

        // A tab from the launch intent overrides the preference; 0 matches no case, so the
        // preferred tab stays.
        switch(getTabFromIntent(getIntent())) {
            case 1:
                mViewPager.setCurrentItem(1);
                break;
            case 2:
                mViewPager.setCurrentItem(2);
                break;
            case 3:
                // disruptions tab
                mViewPager.setCurrentItem(0);
                break;
        }

        // Runs on every creation and again whenever any preference changes, through the listener
        // set in onResume.
        updateTopicSubscriptions();
    }

    /**
     * Checks whether Google Play services are available, shows an error dialog if possible
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false, whether or not a dialog is shown.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d("Location Updates", "Google Play services is available.");
            return true;
        }
        // No dialog when the service is missing
        if (resultCode != ConnectionResult.SERVICE_MISSING) {
            // 9000 is also the request code used for the resolution in onConnectionFailed. For
            // every result other than 0 the method returns false, leaving googleApiClient null,
            // which is why its users check for null.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000);
            if (errorDialog != null) {
                ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                errorFragment.setDialog(errorDialog);
                errorFragment.show(getFragmentManager(), "Location Updates");
            }
        }
        return false;
    }

    private void toggleTopic(FirebaseMessaging fm, String topicName, boolean enable) {
        if (enable) {
            subscribeTopic(fm, topicName);
        }
        else {
            unsubscribeTopic(fm, topicName);
        }
    }

    /**
     * Keeps the topic subscriptions in line with the app language and two debug preferences: at
     * most one of the production and staging variants is subscribed per message type, and every
     * topic not wanted is unsubscribed. Example: language nl with staging off subscribes to
     * disruptions-production-nl, service-messages-production-nl and notifications-nl and
     * unsubscribes the other eight language topics. A language other than nl or en leaves only the
     * debug topic possibly subscribed.
     */
    private void updateTopicSubscriptions() {
        // The language comes from a localized string resource, so it follows the resource set the
        // device resolves.
        String language = getString(R.string.api_language);

        FirebaseMessaging fm;
        // If FirebaseMessaging cannot be obtained, the exception is recorded and no subscriptions
        // change.
        try {
            fm = FirebaseMessaging.getInstance();
        }
        catch (IllegalStateException e) {
            // Not able to get the FirebaseMessaging object
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useStagingTopics = preferences.getBoolean("fcm_topics_staging", false);
        boolean dutch = language.equals("nl");
        boolean english = language.equals("en");

        toggleTopic(fm, "disruptions-production-nl", !useStagingTopics && dutch);
        toggleTopic(fm, "disruptions-production-en", !useStagingTopics && english);
        toggleTopic(fm, "disruptions-staging-nl", useStagingTopics && dutch);
        toggleTopic(fm, "disruptions-staging-en", useStagingTopics && english);
        toggleTopic(fm, "service-messages-production-nl", !useStagingTopics && dutch);
        toggleTopic(fm, "service-messages-production-en", !useStagingTopics && english);
        toggleTopic(fm, "service-messages-staging-nl", useStagingTopics && dutch);
        toggleTopic(fm, "service-messages-staging-en", useStagingTopics && english);
        // The debug topic depends only on its own preference, independent of language and staging.
        toggleTopic(fm, "debug-messages", preferences.getBoolean("fcm_topics_debug", false));
        // Notification topics ignore the staging flag and depend only on the language.
        toggleTopic(fm, "notifications-nl", dutch);
        toggleTopic(fm, "notifications-en", english);
    }

    private void subscribeTopic(FirebaseMessaging fm, String topic) {
        fm.subscribeToTopic(topic);
        Log.d(TAG, "Subscribe to FCM topic " + topic);
    }

    private void unsubscribeTopic(FirebaseMessaging fm, String topic) {
        fm.unsubscribeFromTopic(topic);
        Log.d(TAG, "Unsubscribe from FCM topic " + topic);
    }

    /**
     * Links the drawer to the toolbar's home button; each open or close rebuilds the options menu
     * and re-syncs the toggle icon.
     */
    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                syncState();
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);     // Enable the drawer toggle functionality
        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.syncState();  // Synchronise the state of the navigation drawer toggle
    }

    /**
     * Asks the in-app review API for a review flow; onReviewFlowFinished launches it once the
     * request completes.
     */
    private void requestReview() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewFlowFinished(reviewManager, task));
    }

    /**
     * Shown at most once at a time; not cancelable, so one of the two buttons must be chosen.
     */
    private void showFirstUseDialog() {
        if (firstUseDialog == null) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Yes only opens the line wizard; the enabled and asked flags are written
                    // later by showNotificationsReturnDialog when the wizard returns. No writes
                    // both flags here, which stops onStart from prompting again.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE: // Yes
                            // Notifications enable dialog clicked
                            firstUseDialog = null;

                            openAddLineWizard();
                            firebaseAnalytics.logEvent("first_run_notifications_enable", null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE: // No
                            // Notifications disable dialog clicked
                            editor.putBoolean("notifications_enabled", false);
                            editor.putBoolean("setup_asked_notifications_v2", true);
                            firebaseAnalytics.logEvent("first_run_notifications_disable", null);
                            break;
                    }

                    // Runs for both buttons, so the guard in showFirstUseDialog allows a new
                    // prompt afterwards and the editor's changes are saved in either case.
                    firstUseDialog = null;
                    editor.apply();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.firstuse_welcome_title);
            builder.setPositiveButton(R.string.yes, listener);
            builder.setNegativeButton(R.string.no, listener);
            builder.setView(getLayoutInflater().inflate(R.layout.dialog_firstuse_enable_notifications, null));
            builder.setCancelable(false);
            firstUseDialog = builder.create();
            firstUseDialog.show();
        }
    }

    /**
     * Turns the banner on in the disruptions and departures fragments and the activity, requests
     * an ad, and shows the remove-ads drawer item. The ad listener hides the block again if
     * loading fails.
     */
    private void loadAds() {
        disruptionsFragment.setShowBanner(true);
        departuresFragment.setShowBanner(true);

        bannerBlock.setVisibility(View.VISIBLE);
        Log.d(TAG, "Loading ad request");

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        showRemoveAdsItem();
    }

    /**
     * The reverse of loadAds; the fragment null checks allow a call before onCreate has created
     * them.
     */
    private void hideAds() {
        if (disruptionsFragment != null)
            disruptionsFragment.setShowBanner(false);
        if (departuresFragment != null)
            departuresFragment.setShowBanner(false);

        bannerBlock.setVisibility(View.GONE);
        hideRemoveAdsItem();
    }

    /**
     * Generates an error dialog for Google Play services
     */
    private void showErrorDialog(int errorCode) {
        // Passes the error code as the dialog_error argument and shows the fragment with the
        // platform fragment manager.
        DialogFragment errorFragment = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putInt("dialog_error", errorCode);
        errorFragment.setArguments(args);
        errorFragment.show(getFragmentManager(), "errordialog");
    }

    /**
     * Helper method to show/hide the remove ads menu item
     */
    private void showRemoveAdsItem() {
        navigationView.getMenu().findItem(R.id.menu_remove_ads).setVisible(true);
    }

    private void hideRemoveAdsItem() {
        navigationView.getMenu().findItem(R.id.menu_remove_ads).setVisible(false);
    }

    /**
     * Called when the line wizard returns. It first marks notifications enabled and the setup
     * question answered, then picks the message by whether any favorite lines were saved. Both
     * variants can reopen the wizard, whose return leads back here.
     */
    protected void showNotificationsReturnDialog() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notifications_enabled", true);
        editor.putBoolean("setup_asked_notifications_v2", true);
        editor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (TravelDatabase.getFavoriteLines(this).size() > 0) {
            // Had notifications enabled and have run the add line wizard and added at least one line
            builder.setTitle(R.string.firstuse_return_line_selection_title)
                    .setMessage(R.string.firstuse_return_line_selection)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.action_add_more_lines, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAddLineWizard();
                        }
                    })
                    .show();
        } else {
            // No lines added. Show yes/no dialog to enable lines to get notifications for
            builder.setTitle(R.string.firstuse_return_line_selection_none_title)
                    .setMessage(R.string.firstuse_return_line_selection_none)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.action_choose_lines, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAddLineWizard();
                        }
                    })
                    .show();
        }
    }

    /**
     * Removes the receiver registered in onCreate and frees the ad view before the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stationReceiver);

        adView.destroy();

        super.onDestroy();
    }

    /**
     * Ad view pause and resume follow the activity's own pause and resume.
     */
    @Override
    protected void onPause() {
        adView.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adView.resume();

        // Requests an ad again on each resume while the restored flag is set.
        if (adsRequested) {
            loadAds();
        }

        setTitle(getString(R.string.app_name));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Removing the previous listener first keeps a single listener registered across repeated
        // resumes.
        preferences.unregisterOnSharedPreferenceChangeListener(prefListener);
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the train-id setting changes the drawer menu; every change, of any key,
                // re-runs the topic subscriptions.
                if (key.equals("show_train_ids")) {
                    setupNavigation(navigationView);
                }

                updateTopicSubscriptions();
            }
        };

        // Kept in a field: preferences hold their listeners only weakly.
        preferences.registerOnSharedPreferenceChangeListener(prefListener);

        // Counts resumes to time the review request. Counting from 0, the stored value reaches 25
        // on the 26th resume, which requests a review and resets the count to 101; it then climbs
        // to 300 over 200 more resumes, triggers again and returns to 101, so later requests come
        // every 200 resumes.
        int currentTries = preferences.getInt("review_tries", 0);
        SharedPreferences.Editor editor = preferences.edit();
        if (currentTries > 0 && (currentTries == 25 || (currentTries % 300 == 0))) {
            requestReview();
            editor.putInt("review_tries", 101); // review requested, continue counting from 101
        }
        else {
            currentTries++;
            editor.putInt("review_tries", currentTries);
        }
        editor.apply();
    }

    /**
     * Saves the ad flag to both bundles under the key onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putBoolean("shouldShowAds", adsRequested);
        outPersistentState.putBoolean("shouldShowAds", adsRequested);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects the location client for the visible period; onStop disconnects it.
        if (googleApiClient != null)
            googleApiClient.connect();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Until the setup question has been answered, counts starts: the first two store 1 and 2,
        // the third finds 2, removes the counter and shows the first-use dialog. If that dialog
        // ends without the asked flag being set, counting starts again from zero.
        boolean askedNotificationsV2 = preferences.getBoolean("setup_asked_notifications_v2", false);
        if (!askedNotificationsV2) {
            int tries = preferences.getInt("setup_notification_tries", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if (tries >= 2) {
                // show the dialog on the third start
                editor.remove("setup_notification_tries");
                editor.apply();
                showFirstUseDialog();
                return;
            }
            else {
                tries++;
                editor.putInt("setup_notification_tries", tries);
                editor.apply();
            }
        }
    }

    @Override
    protected void onStop() {
        // Disconnect the location client
        if (googleApiClient != null)
            googleApiClient.disconnect();

        super.onStop();
    }

    /**
     * The only place locationConnected becomes true; getLocation depends on it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationConnected = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "GoogleApiClient connection has been suspend");
        locationConnected = false;
    }

    /**
     * With a resolution, starts the resolution activity under request code 9000; otherwise shows
     * an error dialog for the error code. onActivityResult takes no action for code 9000.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    /**
     * Stops the Fused Location Provider updates to save battery
     */
    public void stopLocationUpdates() {
        // Removes this activity as the listener that getLocation registered; does nothing while
        // the client is absent or disconnected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Position 2 is the planner page, the only one where the search button applies.
     */
    @Override
    public void onPageSelected(int position) {
        // Only show the find connections button on the journey planner tab
        if (position == 2) {
            findConnectionsButton.show();
        } else {
            findConnectionsButton.hide();
        }
    }

    /**
     * Stored so the station receiver can find the attached departures fragment by tag.
     */
    public void setDeparturesTag(String departuresFragmentTag) {
        this.departuresFragmentTag = departuresFragmentTag;
    }

    /**
     * Helper method to setup the navigation view
     * @param navigationView
     */
    public void setupNavigation(NavigationView navigationView) {
        // Hides the service-details item unless show_train_ids is set; the preference listener
        // calls this again when that key changes.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showTrainIds = preferences.getBoolean("show_train_ids", false);
        Log.d(TAG, "showServiceDetailsMenu = " + showTrainIds);
        navigationView.getMenu().findItem(R.id.menu_service_details).setVisible(showTrainIds);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Known items open their screen or dialog and close the drawer; an unknown id
                // returns false without closing it.
                switch (menuItem.getItemId()) {
                    case R.id.menu_arrivals:
                        openArrivals();
                        break;
                    case R.id.menu_service_details:
                        showServiceDetailsDialog();
                        break;
                    case R.id.menu_engineering_work:
                        openUpcomingDisruptions();
                        break;
                    case R.id.menu_disruptions_archive:
                        openDisruptionsArchive();
                        break;
                    case R.id.menu_saved_services:
                        openSavedServices();
                        break;
                    case R.id.menu_settings:
                        openSettings();
                        break;
                    case R.id.menu_remove_ads:
                        openRemoveAds();
                        break;
                    case R.id.menu_about:
                        openAbout();
                        break;
                    default:
                        return false;
                }
                // close the drawer
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    /**
     * Opens the arrivals screen
     */
    protected void openArrivals() {
        Intent intent = new Intent(this, ArrivalsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the upcoming and current engineering works screen
     */
    public void openUpcomingDisruptions() {
        Intent intent = new Intent(this, UpcomingDisruptionsActivity.class);
        intent.putExtra("MODE", "MODE_UPCOMING_DISRUPTIONS");
        startActivity(intent);
    }

    /**
     * Opens the disruptions archive
     */
    public void openDisruptionsArchive() {
        // Same screen as the engineering works, told apart only by the MODE extra.
        Intent intent = new Intent(this, UpcomingDisruptionsActivity.class);
        intent.putExtra("MODE", "MODE_DISRUPTIONS_ARCHIVE");
        startActivity(intent);
    }

    /**
     * Opens the saved services activity
     */
    protected void openSavedServices() {
        Intent intent = new Intent(this, SavedServicesActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the About dialog or activity
     */
    public void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the route details screen
     * @param serviceNumber
     */
    protected void openServiceDetails(String serviceNumber, Date serviceDate) {
        Log.d(TAG, "Opening service details for service " + serviceNumber);
        // The service id and date travel as extras to the detail screen; the date is sent as a
        // Date, which is Serializable.
        Intent intent = new Intent(this, DepartureDetailActivity.class);
        intent.putExtra("service_id", serviceNumber);
        intent.putExtra("service_date", serviceDate);
        startActivity(intent);
    }

    /**
     * Opens the Settings dialog or activity
     */
    public void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the purchase screen to remove ads
     */
    public void openRemoveAds() {
        Intent intent = new Intent(this, BillingActivity.class);
        startActivity(intent);
    }

    public void showServiceDetailsDialog() {
        // autoDismiss is off so the positive button can keep the dialog open when no train number
        // was entered; every path that should close it calls dismiss itself.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.service_details)
                .customView(R.layout.dialog_service_details, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        View v = materialDialog.getCustomView();
                        EditText trainId = v.findViewById(R.id.train_id);
                        RadioButton chooseDateRadio = v.findViewById(R.id.radio_choose_date);
                        DatePicker datePicker = v.findViewById(R.id.service_date);
                        // A blank or whitespace-only number shows an error dialog on top and
                        // leaves this dialog open for correction.
                        if (trainId.getText().toString().trim().length() == 0) {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title(R.string.error)
                                    .content(R.string.error_enter_train_number)
                                    .autoDismiss(true)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            // A chosen date replaces only year, month and day in a calendar of the
                            // current time, so the time of day stays that of now; otherwise the
                            // calendar takes DateTextFormatter.toServiceDate of the current
                            // moment.
                            Calendar cal = Calendar.getInstance();
                            if (chooseDateRadio.isChecked()) {
                                cal.set(Calendar.YEAR, datePicker.getYear());
                                cal.set(Calendar.MONTH, datePicker.getMonth());
                                cal.set(Calendar.DATE, datePicker.getDayOfMonth());
                            } else {
                                Date today = new Date();
                                cal.setTime(DateTextFormatter.toServiceDate(today));
                            }
                            materialDialog.dismiss();
                            firebaseAnalytics.logEvent("open_service_by_servicenumber", null);
                            // The typed number is passed untrimmed, though the empty check above
                            // trims it.
                            openServiceDetails(trainId.getText().toString(), cal.getTime());
                        }
                    }
                })
                .build();

        // The picker is preset to the same service date used by the today option, so switching to
        // a chosen date starts from it.
        View v = dialog.getCustomView();
        final DatePicker datePicker = v.findViewById(R.id.service_date);
        RadioGroup radioGroup = v.findViewById(R.id.radio_group_servicedate);
        RadioButton todayRadioButton = v.findViewById(R.id.radio_today);

        // Set this day as current date
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateTextFormatter.toServiceDate(today));
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        // The picker is visible only while the chosen-date option is selected.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_today) {
                    datePicker.setVisibility(View.GONE);
                }
                else {
                    datePicker.setVisibility(View.VISIBLE);
                }
            }
        });

        // Checked after the listener is attached, so the listener runs and hides the picker before
        // the dialog shows.
        todayRadioButton.setChecked(true);

        dialog.show();
    }

    /**
     * Wraps a ready-made dialog so the fragment manager can show it. Only setDialog supplies it; a
     * fragment built through its constructor alone has none.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        // The error dialog to show
        private Dialog dialog = null;

        public ErrorDialogFragment() {
            super();
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        /**
         * With no dialog set, showing as a dialog is switched off so the fragment displays nothing
         * rather than failing on a null dialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog == null) {
                super.setShowsDialog(false);
            }
            return dialog;
        }
    }

    /**
     * Always starts high-accuracy updates as a side effect; stopLocationUpdates ends them.
     */
    public Location getLastLocation() {
        return getLocation(true);
    }

    /**
     * Returns null while the client is missing or not connected. When startUpdates is true it
     * first registers this activity for high-accuracy updates, then returns the provider's last
     * known fix, which may itself be null. Any exception from either call, for example a missing
     * location permission, also yields null.
     */
    public Location getLocation(boolean startUpdates) {
        if (!locationConnected || googleApiClient == null)
            return null;

        LocationRequest mLocationRequest = null;
        if (startUpdates) {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        try {
            if (startUpdates && mLocationRequest != null)
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);

            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
        catch (Exception e) {
            // Location is not available
        }

        return null;
    }

    /**
     * Returns null when the permission helper says no or no fix is known; otherwise a list, empty
     * when the database returns no stations, of station and straight-line distance pairs in
     * meters.
     */
    public List<Pair<Station, Float>> getNearbyStations(int distance) {
        boolean locationPermission = DateTextFormatter.hasLocationPermission(this);
        if (locationPermission) {
            Location lastLocation = getLastLocation();
            if (lastLocation != null) {
                ArrayList<Station> stations = TravelDatabase.getNearbyStations(this, lastLocation);
                List<Pair<Station, Float>> nearbyStations = new ArrayList<Pair<Station, Float>>();
                // Each station's coordinates go into a Location so distanceTo can measure the
                // distance in meters to the current fix.
                if (stations.size() > 0) {
                    for (Station station : stations) {
                        Location stationLocation = new Location("RDT");
                        stationLocation.setLatitude(station.getLatitude());
                        stationLocation.setLongitude(station.getLongitude());

                        Float distanceToStation = new Float(stationLocation.distanceTo(lastLocation));
                        Pair<Station, Float> locationDistance = new Pair<Station, Float>(station, distanceToStation);
                        nearbyStations.add(locationDistance);
                    }

                    // Sort by distance ascending
                    Collections.sort(nearbyStations, new Comparator<Pair<Station, Float>>() {
                        // Orders the pairs nearest first; pickNearestStation relies on that order.
                        @Override
                        public int compare(Pair<Station, Float> o1, Pair<Station, Float> o2) {
                            // Sort by distance from current location ascending
                            return o1.second.compareTo(o2.second);
                        }
                    });
                }
                return nearbyStations;
            }
        }
        return null;
    }

    /**
     * Formats at most the first five pairs; a shorter list yields fewer strings. Meters are
     * divided by 1000 and shown with one decimal in the default locale, so 1234 meters becomes 1.2
     * and 850 meters becomes 0.9.
     */
    public ArrayList<String> formatStationDistances(List<Pair<Station, Float>> stationPairs) {
        ArrayList<String> response = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            if (i < stationPairs.size()) {
                Float distanceInKm = stationPairs.get(i).second / 1000;
                String formattedDistance = new DecimalFormat("##0.0").format(distanceInKm);
                String included = getString(R.string.station_distance_format, stationPairs.get(i).first.getDisplayName(), formattedDistance);
                response.add(included);
            }
        }
        return response;
    }

    /**
     * Expects the sorted list from getNearbyStations with at least two entries, since it reads
     * indexes 0 and 1. A station is picked only when the nearest is under 450 meters and the
     * second is 600 meters or more away: 300 and 700 pick the first, while 300 and 500 pick none.
     */
    public Station pickNearestStation(List<Pair<Station, Float>> nearbyStations, Station currentStation) {
        boolean nearestStation = (nearbyStations.get(0).second < 450f && nearbyStations.get(1).second >= 600f);

        if (nearestStation) {
            // Only switch station if the new station is different. currentStation can be null.
            if (currentStation != null &&
                    currentStation.getName().equals(nearbyStations.get(0).first.getName())) {
                nearestStation = false;
            }
        }
        // Location updates stop only when a different station is returned; otherwise they keep
        // running and null is returned.
        if (nearestStation) {
            // We found a nearby station, stop the location updates
            stopLocationUpdates();

            return nearbyStations.get(0).first;
        }
        return null;
    }

    /**
     * Returns 1 for departures, 2 for the planner, 3 for disruptions and 0 when nothing matched;
     * onCreate treats 0 as keeping the default tab. A matching link wins over the "tab" extra, of
     * which only "disruptions" is recognised. A link that lacks the path segments a branch reads
     * matches nothing.
     */
    public int getTabFromIntent(Intent intent) {
        // Only view intents with data are matched against links; any other intent goes straight to
        // the tab extra.
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null){
            List<String> segments = data.getPathSegments();
            // Path segments are checked from the first one, and the second is read only when the
            // size check shows it exists.
            if (data.getHost().equals("www.railinfo.example") && segments.size() > 0) {
                if (segments.get(0).equals("vertrektijden") && segments.size() > 1 && segments.get(1).equals("station")) {
                    // Open departures list
                    return 1;
                }
                else if (segments.get(0).equals("reisplanner")) {
                    // Open journey planner
                    return 2;
                }
                else if (segments.get(0).equals("storingen")) {
                    // Open disruptions
                    return 3;
                }
            } else if (data.getHost().equals("vertrektijden.railinfo.example") && segments.size() > 0) {
                if (segments.get(0).equals("station")) {
                    // Open departure list
                    return 1;
                }
            }
        }
        // Reached when no link matched; a tab extra other than disruptions returns 0.
        if (intent.hasExtra("tab")) {
            String tabValue = intent.getStringExtra("tab");
            if (tabValue.equals("disruptions"))
                return 3;
        }
        return 0;
    }

    /**
     * Reselecting the disruptions or departures tab scrolls that list to the top; reselecting the
     * planner tab does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            // disruptions list, revert to top
            disruptionsFragment.scrollToTop();
        }
        else if (tab.getPosition() == 1) {
            // departures, revert to top
            departuresFragment.scrollToTop();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
