/*
 * Shows one train trip with header views for time, date, delay, destinations, platform and
 * type/id, plus a detail fragment, and refreshes the trip in the background. onCreate builds the
 * trip from saved state, from a trip object in the intent, or from a service id as a placeholder
 * trip, and sets mode to "departure_details" or "service_details". onResume fills the views and
 * starts LoadDetailsTask unless details are already loaded. The task queries TrainApi, and a
 * successful result replaces the trip through setDeparture and redraws. Pull-to-refresh and the
 * refresh menu item start the same load, and onPause cancels the running task.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AnalyticsConsent;
import util.DateTextFormatter;
import util.LocaleWrapper;

import app.api.TrainApi;
import app.model.Stop;
import app.model.Trip;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.util.Date;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import nl.dravitor.rijdendetreinen.ui.widget.PlatformView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DepartureDetailActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = DepartureDetailActivity.class.getName();

    /**
     * The trip on screen, shared by the views, the fragment, sharing and the background task;
     * updateViews dereferences it, so it must be set before onResume.
     */
    protected Trip departure;
    protected String serviceId;
    /**
     * Chooses the lookup in LoadDetailsTask: null refreshes the current trip, while a date looks
     * the trip's code up on that date.
     */
    protected Date serviceDate;
    /**
     * Either "departure_details" or "service_details"; it controls the share item, the fragment's
     * full-service flag and which header views are shown.
     */
    String mode;
    /**
     * Set only after a successful load; it is saved with the instance state, so onResume skips
     * loading again after the activity is recreated.
     */
    protected boolean detailsLoaded;
    /**
     * The most recently started task, kept so onPause can cancel it.
     */
    protected LoadDetailsTask loadTask;
    /**
     * Read from the default shared preferences on every onCreate.
     */
    boolean showTrainIds, showMaterialText, compositionRightToLeft;
    /**
     * Taken from the intent when present and handed to the fragment; either stop may stay null.
     */
    Stop departureStop;
    Stop arrivalStop;
    DepartureDetailFragment detailFragment;

    /**
     * Created in onPreExecute only for a service-id lookup, then dismissed in onPostExecute or
     * onPause.
     */
    MaterialDialog loadingDialog;
    /**
     * True only when the activity was opened by service id. The first finished task clears it, so
     * only that first failure shows the not-found dialog. It is not saved, so a recreated activity
     * with a restored trip leaves it false.
     */
    boolean serviceLookup;

    /**
     * Shows or hides the favorite menu item; the no_favorite_action extra turns it off.
     */
    boolean favoriteActionAllowed;

    private FirebaseAnalytics analytics;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.departure_date)
    TextView departureDateText;
    @BindView(R.id.departure_time)
    TextView departureTimeText;
    @BindView(R.id.departure_delay)
    TextView departureDelayText;

    @BindView(R.id.original_destination)
    TextView originalDestinationText;
    @BindView(R.id.actual_destination)
    TextView actualDestinationText;
    @BindView(R.id.platform)
    PlatformView platformView;

    @BindView(R.id.train_type_id)
    TextView trainTypeIdText;

    @BindView(R.id.ptr_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The base context is passed through LocaleWrapper.wrap before attachment, so resources and
     * strings here resolve through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Starts loading of additional train details in the background.
     *
     * @param isRefresh true if refreshing results, otherwise false. This will determine analytics reporting.
     */
    public void loadDetails(boolean isRefresh) {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        loadTask = new LoadDetailsTask();
        loadTask.execute(this);

        // Refresh analytics are logged only for user refreshes and only with consent;
        // enableAnalytics runs before the event is logged.
        if (isRefresh && AnalyticsConsent.isAnalyticsAllowed(this)) {
            AnalyticsConsent.enableAnalytics(this);
            analytics.logEvent("refresh_departure_details", null);
        }
    }

    /**
     * Builds a two-option save dialog. The date-only option is preselected, and Save stores the
     * trip with its service date or, for the forever option, with a null date.
     */
    public void showSaveDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.save_service_title)
                .customView(R.layout.dialog_save_service, true)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        // The radio state is read when Save is clicked, from the dialog's own
                        // custom view.
                        RadioButton radioChooseDate = dialog.getCustomView().findViewById(R.id.radio_choose_date);

                        // If the date option is not checked, date stays null and saveService
                        // receives null.
                        Date date = null;
                        if (radioChooseDate.isChecked()) {
                            // record only for the given date
                            date = DateTextFormatter.getServiceDate(departure);
                        }

                        TravelDatabase.saveService(DepartureDetailActivity.this, departure, date);
                    }
                })
                .build();

        View dialogView = dialog.getCustomView();
        DateFormat dateTextFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        final RadioButton chooseDate = dialogView.findViewById(R.id.radio_choose_date);
        final RadioButton foreverButton = dialogView.findViewById(R.id.radio_forever);
        TextView chooseDateExplanation = dialogView.findViewById(R.id.choose_date_explanation);
        TextView foreverExplanation = dialogView.findViewById(R.id.forever_explanation);

        // handler for clicking on the explanation text next to the radio option
        chooseDateExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate.setChecked(true);
            }
        });
        foreverExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foreverButton.setChecked(true);
            }
        });

        // The label formats the service date from DateTextFormatter, while the explanation below
        // formats the trip's actual departure timestamp; both use the locale's medium date style.
        chooseDate.setText(getString(R.string.save_service_date, dateTextFormat.format(DateTextFormatter.getServiceDate(departure))));
        chooseDate.setChecked(true);
        chooseDateExplanation.setText(getString(R.string.save_service_date_explanation, dateTextFormat.format(departure.getDeparture())));

        dialog.show();
    }

    /**
     * Keeps the activity and the fragment on the same trip, so detailFragment must exist before
     * this runs; onCreate creates or restores it first.
     */
    public void setDeparture(Trip departure) {
        this.departure = departure;
        detailFragment.setDeparture(departure);
    }

    public void setRefreshing(boolean state) {
        swipeRefreshLayout.setRefreshing(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departure_detail);
        // Binding fills the annotated view fields, so it must run before the toolbar or any other
        // bound view is used.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.departure);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        showTrainIds = sharedPreferences.getBoolean("show_train_ids", false);
        showMaterialText = sharedPreferences.getBoolean("show_material_text", false);

        // Any stored value other than "right_to_left", or a missing one that falls back to it,
        // decides the flag; for example "left_to_right" gives false.
        String compositionOrder = sharedPreferences.getString("composition_order", "right_to_left");
        compositionRightToLeft = compositionOrder.equals("right_to_left");

        // Defaults for a fresh start; the saved state below overrides them.
        serviceDate = null;
        mode = "departure_details";

        if (savedInstanceState != null) {
            departure = (Trip) savedInstanceState.getSerializable("departure_object");
            serviceDate = (Date) savedInstanceState.getSerializable("service_date");
            serviceId = (String) savedInstanceState.getSerializable("service_id");
            mode = (String) savedInstanceState.getSerializable("mode");
            detailsLoaded = savedInstanceState.getBoolean("details_loaded");
            // Restoring the fragment by key keeps the check below from adding a second one.
            detailFragment = (DepartureDetailFragment) getFragmentManager().getFragment(savedInstanceState, "detail_fragment");
        }

        // An intent trip is used only when no trip came from saved state.
        if (departure == null && getIntent() != null && getIntent().hasExtra("departure_object")) {
            departure = (Trip) getIntent().getSerializableExtra("departure_object");
            mode = "departure_details";
            serviceLookup = false;


            if (getIntent().hasExtra("service_date") && getIntent().getSerializableExtra("service_date") != null) {
                serviceDate = (Date) getIntent().getSerializableExtra("service_date");
            }
        }

        // Runs only when neither saved state nor the intent gave a trip. It builds a placeholder
        // trip whose code holds the raw id text for the later lookup.
        if (departure == null && getIntent() != null && getIntent().hasExtra("service_id")) {
            serviceId = (String) getIntent().getSerializableExtra("service_id");

            // A non-numeric id leaves the numeric id at 0 and is kept only as the code. For example,
            // "1234" gives 1234, while "ABC" gives 0 and code "ABC".
            long serviceIdNumber = 0;
            try {
                serviceIdNumber = Long.parseLong(serviceId);
            } catch (NumberFormatException e) {
                /* Tried to parse a non-numeric as ServiceId. It will be passed as the code */
            }

            // Without a service_date extra the placeholder gets the current time and serviceDate
            // stays null, so the task refreshes the placeholder instead of doing a dated lookup.
            Date date = new Date();
            if (getIntent().hasExtra("service_date") && getIntent().getSerializableExtra("service_date") != null) {
                date = (Date) getIntent().getSerializableExtra("service_date");
                serviceDate = date;
            }

            departure = new Trip(serviceIdNumber, date, null, null);
            departure.setCode(serviceId);

            mode = "service_details";
            serviceLookup = true;
        }

        // Stops are not part of the saved state; they are read from the intent again on every
        // create.
        if (getIntent() != null && getIntent().hasExtra("departure_stop")) {
            departureStop = (Stop) getIntent().getSerializableExtra("departure_stop");
        }
        if (getIntent() != null && getIntent().hasExtra("arrival_stop")) {
            arrivalStop = (Stop) getIntent().getSerializableExtra("arrival_stop");
        }

        // A true no_favorite_action hides the item, and a missing extra leaves it shown.
        if (getIntent() != null && getIntent().hasExtra("no_favorite_action")) {
            favoriteActionAllowed = !getIntent().getBooleanExtra("no_favorite_action", false);
        } else {
            favoriteActionAllowed = true;
        }

        // The fragment is added to the container only when none was restored.
        if (detailFragment == null) {
            Bundle arguments = new Bundle();
            detailFragment = new DepartureDetailFragment();
            detailFragment.setArguments(arguments);

            getFragmentManager().beginTransaction().add(R.id.departure_detail_container, detailFragment).commit();
        }

        // These settings are applied on every create, whether the fragment is new or restored.
        detailFragment.setShowCompositionText(showMaterialText);
        detailFragment.setAlignCompositionRight(compositionRightToLeft);
        detailFragment.setDepartureStop(departureStop);
        detailFragment.setArrivalStop(arrivalStop);
        detailFragment.setShowRoutes(true);
        // The full service is shown only in departure mode.
        detailFragment.setShowFullService(mode.equals("departure_details"));

        setDeparture(departure);

        // Pulling down calls onRefresh, which counts as a user refresh for analytics.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swiperefresh_background);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_foreground);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_departure_detail, menu);

        menu.findItem(R.id.menu_favorite).setVisible(favoriteActionAllowed);
        // Sharing is offered only in departure mode.
        menu.findItem(R.id.menu_share).setVisible(mode.equals("departure_details"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity; refresh takes the same path as pulling down.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_refresh:
                loadDetails(true);
                return true;
            case R.id.menu_share:
                share();
                return true;
            case R.id.menu_favorite:
                showSaveDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling with interruption stops the background request while the activity is not
        // visible.
        if (loadTask != null) {
            // cancel any running task
            loadTask.cancel(true);
        }
        // A cancelled task never reaches onPostExecute, so its loading dialog is closed here;
        // onResume shows a new one with the next lookup.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current or placeholder trip is drawn before the load, so the header is filled while
        // the load runs.
        updateViews();

        if (!detailsLoaded) {
            loadDetails(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The trip, date, id, mode and loaded flag are saved, and the fragment is stored by
        // reference, so onCreate can restore all of them.
        super.onSaveInstanceState(outState);
        outState.putSerializable("departure_object", departure);
        outState.putSerializable("service_date", serviceDate);
        outState.putSerializable("service_id", serviceId);
        outState.putBoolean("details_loaded", detailsLoaded);
        outState.putString("mode", mode);
        getFragmentManager().putFragment(outState, "detail_fragment", detailFragment);
    }

    /**
     * Picks a share template from the cancelled state and the train-id preference, fills it, and
     * opens a chooser. For example, a cancelled trip with train ids shown uses
     * share_departure_text_cancelled_trainnr and gets no delay or platform sentence.
     */
    @SuppressLint("StringFormatMatches")
    protected void share() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        final String shareTextSubject = getString(R.string.share_departure_subject);
        String shareText = getString(R.string.share_departure_text);

        // isCancelled() selects the cancelled texts. The train-number variants replace them when
        // train ids are shown.
        if (departure.isCancelled()) {
            shareText = getString(R.string.share_departure_text_cancelled);
        }
        // For example, a trip that is not cancelled, with delay 5 and train ids hidden, uses
        // share_departure_text and then gets the delay sentence appended.
        if (showTrainIds) {
            shareText = getString(R.string.share_departure_text_trainnr);

            if (departure.isCancelled()) {
                shareText = getString(R.string.share_departure_text_cancelled_trainnr);
            }
        }
        // Delay and platform sentences are appended only when isCancelled() is false.
        if (!departure.isCancelled() && departure.getDelay() > 0) {
            shareText += " " + getString(R.string.share_departure_text_delay);
        }
        if (!departure.isCancelled() && departure.isPlatformChanged()) {
            shareText += " " + getString(R.string.share_departure_text_platform);
        }

        // The subject uses only the destination.
        String subjectText = String.format(shareTextSubject, departure.getDestination());
        // The argument order is fixed for every share text: 1 category, 2 destination, 3 departure
        // time, 4 station, 5 id, 6 delay, 7 platform.
        String bodyText = String.format(shareText, departure.getCategory(), departure.getDestination(), departure.formatTime(), departure.getStation().getDisplayName(), departure.getId(), departure.getDelay(), departure.getPlatform());

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

        // A share event with the trip id is logged only when consent allows it.
        if (AnalyticsConsent.isAnalyticsAllowed(this)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "departure");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Long.toString(departure.getId()));
            analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
        }
    }

    /**
     * Fills the header from the current trip and, once the fragment is attached, refreshes it as
     * well. A null departure timestamp leaves the date text empty.
     */
    public void updateViews() {
        departureTimeText.setText(departure.formatTime());
        if (departure.getDeparture() != null) {
            DateFormat fullDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
            departureDateText.setText(fullDateFormat.format(departure.getDeparture()));
        } else {
            departureDateText.setText("");
        }
        // The delay text is always set but shown only for a delay above zero.
        departureDelayText.setText(getString(R.string.delayMinutesShort, departure.getDelay()));

        if (departure.getDelay() > 0) {
            departureDelayText.setVisibility(View.VISIBLE);
        } else {
            departureDelayText.setVisibility(View.GONE);
        }

        actualDestinationText.setText(departure.getDestination());

        if (departure.getOriginalDestination() != null) {
            originalDestinationText.setText(departure.getOriginalDestination());
            // OR-ing keeps the view's other paint flags while adding the strike-through.
            originalDestinationText.setPaintFlags(originalDestinationText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalDestinationText.setVisibility(View.VISIBLE);
        } else {
            originalDestinationText.setVisibility(View.GONE);
        }

        platformView.setPlatform(departure.getPlatform());
        platformView.setPlatformChanged(departure.isPlatformChanged());

        String departureType = departure.getCategory();
        String operator = departure.getOperator();

        // A null category falls back to the generic service label.
        if (departureType == null) {
            departureType = getString(R.string.service);
        }

        String format;
        // Arguments are type, operator and id. The id appears only when train ids are shown and
        // id > 0, and operator appears in parentheses only when it is non-null. With id 1234
        // and operator null, the result is "type 1234".
        if (showTrainIds && departure.getId() > 0) {
            if (operator == null) {
                format = "%1$s %3$s";
            } else {
                // For example, with ids shown, id 1234 and operator "OP", this gives "type 1234
                // (OP)".
                format = "%1$s %3$s (%2$s)";
            }
        } else {
            if (operator == null) {
                format = "%1$s";
            } else {
                format = "%1$s (%2$s)";
            }
        }

        final String typeAndIdString;
        // getLine() is joined onto the type inside argument 1, so every format shows it.
        if (departure.getLine() != null) {
            // For example, category "IC" and line "L1" make argument 1 "IC L1", so the result
            // starts with "IC L1".
            typeAndIdString = String.format(format, departureType + " " + departure.getLine(), operator, departure.getId());
        } else {
            typeAndIdString = String.format(format, departureType, operator, departure.getId());
        }
        trainTypeIdText.setText(typeAndIdString);

        // Service mode hides the time, delay and platform. Departure mode shows the time again,
        // and the delay keeps the visibility chosen above.
        if (mode.equals("service_details")) {
            // for service details, hide the departure-specific views
            departureTimeText.setVisibility(View.GONE);
            departureDelayText.setVisibility(View.GONE);

            platformView.setVisibility(View.GONE);

            setTitle(R.string.service_details);
        } else {
            departureTimeText.setVisibility(View.VISIBLE);
            setTitle(R.string.departure);
        }

        // The toolbar title is copied from the activity title just set, because the toolbar's own
        // title was set separately in onCreate.
        toolbar.setTitle(getTitle());

        // If fragment has already been added to the activity, update it immediately
        if (detailFragment.isAdded()) {
            detailFragment.updateView();
        }
    }

    @Override
    public void onRefresh() {
        loadDetails(true);
    }

    /**
     * Loads fresh trip data off the main thread. Its Boolean progress values switch the refresh
     * spinner on and off, and its result is the new trip, or null on failure or without a context.
     */
    protected class LoadDetailsTask extends AsyncTask<Context, Boolean, Trip> {
        @Override
        protected Trip doInBackground(Context... params) {
            Trip result = null;

            // A null context skips the request, so the result is null and no progress is
            // published.
            if (params[0] != null) {
                TrainApi api = new TrainApi(params[0]);
                Log.d(TAG, "Loading additional details for this train");

                // True turns the spinner on, and false is published on both the success and the
                // exception paths so the spinner always stops.
                publishProgress(true);
                try {
                    // With no service date, the current departure is refreshed. Otherwise the id
                    // is looked up as a string for that date; a non-numeric service id is sent as
                    // its code text.
                    if (serviceDate == null) {
                        result = api.refreshDeparture(departure, departure.getStation());
                    } else {
                        result = api.getDepartureDetailsOnDate(
                                departure.getCode(),
                                departure.getStation(),
                                serviceDate);
                    }
                    publishProgress(false);
                } catch (Exception e) {
                    // Any exception is logged and leaves result null, which onPostExecute reports.
                    Log.e(TAG, "Error while loading additional details", e);
                    publishProgress(false);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Trip result) {
            boolean errorFromLookup = false;

            // if loading a train from service_id, hide progress dialog
            if (serviceLookup) {
                loadingDialog.dismiss();
                serviceLookup = false;
                // Marks this result as the service-id lookup, so a null result opens the not-found
                // dialog that closes the activity; later failures only show a toast.
                errorFromLookup = true;
            }

            if (result != null) {
                setDeparture(result);
                detailsLoaded = true;
                updateViews();
            } else {
                if (errorFromLookup) {
                    // The date shown is serviceDate or, when it is null, the placeholder's
                    // departure time, which was set to the creation time.
                    String readableServiceDate = DateUtils.formatDateTime(DepartureDetailActivity.this, (serviceDate != null ? serviceDate : departure.getDeparture()).getTime(),
                            DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
                    new MaterialDialog.Builder(DepartureDetailActivity.this)
                            .title(R.string.error_service_not_found_title)
                            .content(getString(R.string.error_service_not_found_message, serviceId, readableServiceDate))
                            .positiveText(R.string.close)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    DepartureDetailActivity.this.finish();
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(DepartureDetailActivity.this, getString(R.string.error_no_additional_info), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // values[0] is the single flag passed to publishProgress.
            setRefreshing(values[0]);
        }

        /**
         * Runs on the main thread before the background work. For a service-id lookup it shows an
         * indeterminate progress dialog that does not close on button presses.
         */
        @Override
        protected void onPreExecute() {
            if (serviceLookup) {
                loadingDialog = new MaterialDialog.Builder(DepartureDetailActivity.this)
                        .title(R.string.loading)
                        .content(R.string.loading_service_schedule)
                        .progress(true, 0)
                        .autoDismiss(false)
                        .show();
            }
        }
    }
}
