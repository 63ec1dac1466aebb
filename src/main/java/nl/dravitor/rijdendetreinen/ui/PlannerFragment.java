/*
 * Collects a journey query (departure, optional via and destination stations plus a time choice)
 * and hands it as a JourneyPlan to TravelAdviceListActivity. Stations come from three sources: the
 * SelectStationActivity result (request codes 1, 2 and 3 for departure, via and destination), a
 * nearby-station lookup through the MainActivity host, or, at view creation, either a matching
 * view link or the values onPause saved to the default SharedPreferences. The fields timeType,
 * departureMode and dateTime hold the time choice. Changes to them or to a station are drawn by
 * updateTimeViews or updateStationViews, which rebuild the views from those fields. The host must
 * be a MainActivity, since onCreate and pickNearbyStation cast it.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.api.JourneyPlan;
import app.model.Station;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AnalyticsConsent;
import util.DateTextFormatter;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

public class PlannerFragment extends Fragment implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener
{
    // Tag used when logging to Logcat
    private final static String logTag = PlannerFragment.class.getName();

    // Firebase Analytics instance
    private FirebaseAnalytics analytics;

    // Reference to reverse stations button
    @BindView(R.id.reverse_stations_button)
    ImageButton mReverseStationsButton;

    // Reference to departure station text view
    @BindView(R.id.departure_station_text)
    TextView mDepartureStationText;

    // Reference to departure station location button
    @BindView(R.id.departure_station_location_button)
    ImageButton mDepartureStationLocationButton;

    // Reference to via station text view
    @BindView(R.id.via_station_text)
    TextView mViaStationText;

    // Reference to via station clear button
    @BindView(R.id.via_station_clear)
    ImageButton mViaStationClearButton;

    // Reference to destination station text view
    @BindView(R.id.destination_station_text)
    TextView mDestinationStationText;

    // Reference to departure date button
    @BindView(R.id.date_set)
    Button setDateButton;

    // Reference to departure time button
    @BindView(R.id.time_set)
    Button setTimeButton;

    // Reference to radio group
    @BindView(R.id.time_type_group)
    RadioGroup timeRadioGroup;

    // Reference to date text view
    @BindView(R.id.chosen_date)
    TextView chosenDateText;

    // Reference to time text view
    @BindView(R.id.chosen_time)
    TextView chosenTimeText;

    // Reference to summary and its text
    @BindView(R.id.datetime_summary_container)
    View dateTimeSummaryContainer;

    @BindView(R.id.datetime_summary)
    TextView dateTimeSummaryText;

    // Reference to date time layout
    @BindView(R.id.datetime_specification)
    View dateTimeSpecification;

    // Reference to via route node image
    @BindView(R.id.route_via)
    ImageView mViaRouteNode;

    // Departure date and time
    public Date dateTime;
    // 1 = chosen date and time, 2 = now, 3 = last train
    int timeType = 2;
    // 1 = arrive before, 2 = depart after
    int departureMode = 2;

    // Selected stations
    public Station departureStation;
    public Station destinationStation;
    public Station viaStation;

    // Nearby stations found for the departure field
    List<Pair<Station, Float>> nearbyStations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_planner, container, false);
        // Fills every @BindView field and @OnClick method from rootView; the listener calls below
        // would hit null fields without this step.
        ButterKnife.bind(this, rootView);

        // Set up date and time
        dateTime = new Date();

        // Add listeners
        mDepartureStationText.setOnClickListener(this);
        mViaStationText.setOnClickListener(this);
        mDestinationStationText.setOnClickListener(this);
        mDepartureStationLocationButton.setOnClickListener(this);
        mReverseStationsButton.setOnClickListener(this);
        mViaStationClearButton.setOnClickListener(this);
        // The listener is attached here, before onViewCreated calls timeRadioGroup.check, so
        // restoring the saved time choice runs onCheckedChanged and sets timeType.
        timeRadioGroup.setOnCheckedChangeListener(this);

        // Proper time initialisation
        updateTimeViews();

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes 1, 2 and 3 are the station slots passed to openStationPicker, and the
        // picked Station comes back in the STATION extra; a cancelled picker or any other code
        // leaves the stations unchanged.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 1 || requestCode == 3 || requestCode == 2))
        {
            setStation(requestCode, (Station) data.getSerializableExtra("STATION"));
        }
    }

    /**
     * Collapses the view vertically over 100 ms, scaling its height from full to zero, and marks
     * it INVISIBLE at once so it keeps its layout space. The visibility guard makes a call on an
     * already hidden view do nothing, so updateTimeViews can call it on every redraw without
     * replaying the animation.
     */
    protected void hideView(View view) {
        if (view.getVisibility()!=View.INVISIBLE) {
            // Animation
            ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
            anim.setDuration(100);
            view.startAnimation(anim);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of hideView: grows the view from zero to full height over 100 ms, and leaves a view
     * that is already VISIBLE alone.
     */
    protected void showView(View view) {
        if (view.getVisibility()!=View.VISIBLE) {
            // Animation
            ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
            anim.setDuration(100);
            view.startAnimation(anim);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * stationSetting doubles as the request code, so it must be 1, 2 or 3 for onActivityResult to
     * accept the result and store it in the matching slot.
     */
    public void openStationPicker(int stationSetting)
    {
        Intent intent = new Intent(getActivity(), SelectStationActivity.class);
        startActivityForResult(intent, stationSetting);
    }

    /**
     * Swaps departure and destination only; the via station stays where it is.
     */
    public void reverseStations()
    {
        Station tmp = departureStation;
        departureStation = destinationStation;
        destinationStation = tmp;
        updateStationViews();
    }

    /**
     * Slot numbers: 1 departure, 2 via, 3 destination; any other number gives null.
     */
    public Station getStation(int stationSetting)
    {
        if (stationSetting == 1)
        {
            return departureStation;
        }
        else if (stationSetting == 3)
        {
            return destinationStation;
        }
        else if (stationSetting == 2)
        {
            return viaStation;
        }
        return null;
    }

    /**
     * Stores the station in slot 1, 2 or 3 (same numbering as getStation), and null empties the
     * slot. An unknown slot changes nothing, but the views are still refreshed.
     */
    public void setStation(int stationSetting, Station station)
    {
        if (stationSetting == 1)
        {
            departureStation = station;
        }
        else if (stationSetting == 3)
        {
            destinationStation = station;
        }
        else if (stationSetting == 2)
        {
            viaStation = station;
        }
        updateStationViews();
    }

    /**
     * Redraws all three station fields from the fields, then fades the via route node in or out
     * over 300 ms depending on whether a via station is set.
     */
    protected void updateStationViews() {
        // Show selected stations
        showStation(departureStation, mDepartureStationText);
        showStation(destinationStation, mDestinationStationText);
        showStation(viaStation, mViaStationText);

        // Animate via route node
        if (viaStation == null) {
            // Only animate when it is not hidden yet
            if (mViaRouteNode.getVisibility() != View.INVISIBLE) {
                // Animate disappearance
                mViaRouteNode.animate().alpha(0).setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // INVISIBLE is set only once the fade has finished, so the node
                                // stays in the layout while it fades out.
                                mViaRouteNode.setVisibility(View.INVISIBLE);
                            }
                        });
            }
        } else {
            // Only animate when it is not visible yet
            if (mViaRouteNode.getVisibility() != View.VISIBLE) {
                // Animate appearance
                mViaRouteNode.setVisibility(View.VISIBLE);
                // The fade-in starts from fully transparent.
                mViaRouteNode.setAlpha(0);
                // setListener(null) drops the hide listener attached earlier. The animator keeps
                // its listener across animations, so without this the end of the fade-in would set
                // the node INVISIBLE again.
                mViaRouteNode.animate().alpha(1).setDuration(300)
                        .setListener(null);
            }
        }
    }

    /**
     * A null station empties the text but leaves any validation error and touch focus in place. A
     * set station clears the error and undoes the setFocusableInTouchMode(true) that validateInput
     * applies.
     */
    protected void showStation(Station station, TextView textView) {
        if (station == null) {
            textView.setText(null);
        } else {
            textView.setText(station.getDisplayName());
            textView.setError(null);
            textView.setFocusableInTouchMode(false);
        }
    }

    /**
     * First syncs the radio group to timeType and departureMode, then shows either the one-line
     * summary (now or last train) or the chosen date and time views. RadioGroup ignores a check of
     * the id that is already checked, so the re-entry through onCheckedChanged stops after one
     * round.
     */
    protected void updateTimeViews()
    {
        if (timeType == 1) {
            if (departureMode == 2) {
                timeRadioGroup.check(R.id.depart_radio);
            } else if (departureMode == 1) {
                timeRadioGroup.check(R.id.arrive_radio);
            }
        } else if (timeType == 3) {
            timeRadioGroup.check(R.id.last_train_radio);
        } else if (timeType == 2) {
            timeRadioGroup.check(R.id.depart_now_radio);
        }

        if (timeType == 2) {
            // The summary shows the clock time at the moment of drawing; it is not kept up to date
            // afterwards.
            Date now = new Date();
            String date = DateUtils.formatDateTime(getActivity(), now.getTime(),
                    DateUtils.FORMAT_SHOW_TIME);
            String message = String.format(getString(R.string.now_preset), date);
            dateTimeSummaryText.setText(message);
            hideView(dateTimeSpecification);
            showView(dateTimeSummaryContainer);
        } else if (timeType == 3) {
            Date now = new Date();
            Calendar todayFourAm = Calendar.getInstance();
            todayFourAm.setTime(now);
            // A day is taken to run from one date to the next, and before 04:00 the current date
            // still counts as the previous day. At 02:30 the summary names yesterday and today; at
            // 14:00 it names today and tomorrow. Only dates are formatted, so the time of day
            // inside the calendars does not matter.
            if (todayFourAm.get(Calendar.HOUR_OF_DAY) < 4) {
                // Go to yesterday
                todayFourAm.add(Calendar.DATE, -1);
            }

            // Tomorrow
            Calendar tomorrowFourAm = Calendar.getInstance();
            // Copied from the possibly shifted start calendar, so the end date is always one day
            // after the start date.
            tomorrowFourAm.setTime(todayFourAm.getTime());
            tomorrowFourAm.add(Calendar.DATE, 1);

            String from = DateUtils.formatDateTime(getActivity(), todayFourAm.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            String until = DateUtils.formatDateTime(getActivity(), tomorrowFourAm.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            String message = String.format(getString(R.string.last_preset), from,
                    until);
            dateTimeSummaryText.setText(message);
            hideView(dateTimeSpecification);
            showView(dateTimeSummaryContainer);
        } else {
            // Chosen-time mode: the time line fills the arrive_before or depart_after format
            // string with the time of dateTime, and the date line shows weekday, date and year.
            String dateArrangement;
            if (departureMode == 1) {
                dateArrangement = getString(R.string.arrive_before);
            } else {
                dateArrangement = getString(R.string.depart_after);
            }

            chosenTimeText.setText(String.format(dateArrangement,
                    DateUtils.formatDateTime(getActivity(), dateTime.getTime(), DateUtils.FORMAT_SHOW_TIME)));
            chosenDateText.setText(DateUtils.formatDateTime(getActivity(), dateTime.getTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
            hideView(dateTimeSummaryContainer);
            showView(dateTimeSpecification);
        }
    }

    /**
     * Maps the checked button to the time fields. Now gives timeType 2 and last train gives 3. Any
     * other id, including -1 when the group is cleared, gives timeType 1, with departureMode 1 for
     * arrive_radio and 2 otherwise. Now and last train leave departureMode unchanged, so it
     * returns when the user goes back to a chosen time.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Change between departure modes
        if (id == R.id.depart_now_radio) {
            timeType = 2;
        } else if (id == R.id.last_train_radio) {
            timeType = 3;
        } else {
            timeType = 1;
            if (id == R.id.arrive_radio) {
                departureMode = 1;
            } else {
                departureMode = 2;
            }
        }

        updateTimeViews();
    }

    @Override
    public void onClick(View v)
    {
        // Station fields open the picker with their own slot number, and the location button
        // starts the nearby-station lookup.
        if (v.getId() == R.id.departure_station_text)
        {
            openStationPicker(1);
        }
        else if (v.getId() == R.id.via_station_text)
        {
            openStationPicker(2);
        }
        else if (v.getId() == R.id.destination_station_text)
        {
            openStationPicker(3);
        }
        else if (v.getId() == R.id.departure_station_location_button)
        {
             pickNearbyStation();
        }
        else if (v.getId() == R.id.reverse_stations_button)
        {
            reverseStations();
        } else if (v.getId() == R.id.via_station_clear) {
            // Clearing via also removes its error, because showStation with a null station leaves
            // errors in place.
            viaStation = null;
            mViaStationText.setError(null);
            updateStationViews();
        }
    }
    
    /**
     * Shows a date picker seeded from dateTime; both the button and the date text open it.
     * Calendar.MONTH is zero-based, which matches what DatePickerDialog takes and returns.
     */
    @OnClick({R.id.date_set, R.id.chosen_date})
    protected void pickDepartureDate() {
        // Open a date picker at the current date
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        dialog.show();
    }

    /**
     * Shows a 24-hour time picker seeded from the hour and minute of dateTime.
     */
    @OnClick({R.id.time_set, R.id.chosen_time})
    protected void pickDepartureTime() {
        // Open a time picker at the current time
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(getActivity(), timeSetListener, hour, minute, true);
        dialog.show();
    }

    /**
     * Replaces only the year, month and day of dateTime, keeping its hour and minute, then
     * redraws.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // User picked a date, change datetime
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            dateTime = cal.getTime();

            updateTimeViews();
        }
    };

    /**
     * Replaces only the hour and minute of dateTime; the date and the seconds stay as they were.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            // User picked a time, change datetime
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            dateTime = cal.getTime();

            updateTimeViews();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // After super, the fragment's tag is handed to the host, which must be a MainActivity for
        // the cast to succeed. The analytics instance used by searchJourney and pickNearbyStation
        // is also created here.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setPlannerTag(getTag());
        analytics = FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * Runs after onCreateView has bound the views. A matching view link takes precedence; the
     * saved stations and time preference are restored only when readPlannerIntent returns false.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read incoming intent
        if (!readPlannerIntent(getActivity().getIntent())) {
            // No intent data, populate from preferences
            // Populate last used values for origin, via and destination
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Each station is rebuilt only when both of its stored strings are present; otherwise
            // that slot is emptied.
            String origCode = prefs.getString("planner_lastStationCode", null);
            String origName = prefs.getString("planner_lastStationName", null);
            if (origCode != null && origName != null) {
                // Only code and name are stored, so stations rebuilt from preferences carry id 0.
                // Comparisons elsewhere therefore use the station name.
                departureStation = new Station(0, origName, origCode);
            } else {
                departureStation = null;
            }

            String viaCode = prefs.getString("planner_via_lastStationCode", null);
            String viaName = prefs.getString("planner_via_lastStationName", null);
            if (viaCode != null && viaName != null) {
                viaStation = new Station(0, viaName, viaCode);
            } else {
                viaStation = null;
            }

            String destCode = prefs.getString("planner_destination_lastStationCode", null);
            String destName = prefs.getString("planner_destination_lastStationName", null);
            if (destCode != null && destName != null) {
                destinationStation = new Station(0, destName, destCode);
            } else {
                destinationStation = null;
            }

            // Checking a radio button fires onCheckedChanged, which sets timeType from it; the
            // chosen-time option restores depart-after mode. A missing or unknown value falls back
            // to depart now.
            String timeTypeString = prefs.getString("jp_time_type", "now");
            if (timeTypeString.equals("last_train")) {
                timeRadioGroup.check(R.id.last_train_radio);
            } else if (timeTypeString.equals("choose_date_time")) {
                timeRadioGroup.check(R.id.depart_radio);
            } else {
                timeRadioGroup.check(R.id.depart_now_radio);
            }
        }

        // Initialise views
        updateTimeViews();
        // Both redraws run on either path, so values set by readPlannerIntent are shown as well.
        updateStationViews();
    }

    /**
     * Saves the stations so the next onViewCreated can rebuild them. An empty departure or
     * destination leaves the earlier stored pair untouched, while an empty via writes null to both
     * via keys so that no via is restored.
     */
    @Override
    public void onPause() {
        // Save last used stations to preferences
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        if (departureStation != null) {
            prefsEditor.putString("planner_lastStationCode", departureStation.getName());
            prefsEditor.putString("planner_lastStationName", departureStation.getCode());
        }
        if (viaStation != null) {
            prefsEditor.putString("planner_via_lastStationCode", viaStation.getName());
            prefsEditor.putString("planner_via_lastStationName", viaStation.getCode());
        } else {
            prefsEditor.putString("planner_via_lastStationCode", null);
            prefsEditor.putString("planner_via_lastStationName", null);
        }
        if (destinationStation != null) {
            prefsEditor.putString("planner_destination_lastStationCode", destinationStation.getName());
            prefsEditor.putString("planner_destination_lastStationName", destinationStation.getCode());
        }
        // apply writes in the background without blocking the pause.
        prefsEditor.apply();

        super.onPause();
    }

    /**
     * Returns true only for a view intent whose host and first path segment match the planner link
     * and whose fragment is longer than one character. It then fills stations and time from the
     * fragment parameters and still returns true when some parameters are absent. Any other intent
     * returns false and changes nothing.
     */
    private boolean readPlannerIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            List<String> segments = data.getPathSegments();
            String host = data.getHost();

            if (host.equals("www.railinfo.example") && segments.size() > 0 && segments.get(0).equals("reisplanner")) {
                // Read the query parameters from the URI fragment
                if (data.getFragment() != null
                        && data.getFragment().length() > 1) {
                    // Skip the first character of the fragment
                    Uri dataWithParameters = Uri.parse("http://www.railinfo.example/reisplanner?" + data.getFragment().substring(1));

                    // The fragment, minus its first character, is parsed again as a query string
                    // so Uri can split it into named parameters. A fragment of ?van=A&tijd=14:30
                    // gives the parameters van and tijd.
                    Set<String> parameters = dataWithParameters.getQueryParameterNames();

                    // datum is read as day-month-year; a missing or unreadable value leaves
                    // dateTime null.
                    if (parameters.contains("datum")) {
                        // Parse date
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        try {
                            dateTime = format.parse(dataWithParameters.getQueryParameter("datum"));
                        } catch (ParseException ex) {
                            dateTime = null;
                        }
                    } else {
                        // Default to current date and time
                        dateTime = null;
                    }

                    // A tijd value sets the hour and minute on the parsed date, or on today when
                    // no date was parsed. With tijd=14:30 and no datum, dateTime becomes today at
                    // 14:30. An unreadable tijd takes the current hour and minute. Without tijd,
                    // dateTime ends up null even when datum was parsed.
                    if (parameters.contains("tijd")) {
                        // Parse time
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
                        Date time;
                        try {
                            time = format.parse(dataWithParameters.getQueryParameter("tijd"));
                        } catch (ParseException ex) {
                            time = new Date();
                        }

                        Calendar repCal = Calendar.getInstance();
                        Calendar timeCal = Calendar.getInstance();
                        if (dateTime != null) {
                            repCal.setTime(dateTime);
                        } else {
                            repCal.setTime(new Date());
                        }
                        timeCal.setTime(time);

                        // Update hour and minute components
                        repCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
                        repCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));

                        // Use calendar date
                        dateTime = repCal.getTime();
                    } else {
                        // Does not apply, default to depart now
                        dateTime = null;
                    }

                    // aankomst counts only when a time was set: the exact string true selects
                    // arrive-before and any other value depart-after. Without a time it is
                    // ignored.
                    if (parameters.contains("aankomst")) {
                        if (dateTime != null) {
                            if (dataWithParameters.getQueryParameter("aankomst").equals("true")) {
                                departureMode = 1;
                            } else {
                                departureMode = 2;
                            }
                        }
                    }

                    // A resolved date and time means a chosen-time search; otherwise the search
                    // departs now.
                    if (dateTime != null) {
                        timeType = 1;
                    } else {
                        timeType = 2;
                        // Keep a valid time for when the user switches to a chosen time
                        dateTime = new Date();
                    }

                    // Each station parameter is looked up in TravelDatabase by its text and the
                    // first match is stored. The departure and destination lookups run even for an
                    // empty value, while an empty via is skipped.
                    if (parameters.contains("van")) {
                        // Look up departure station
                        departureStation = TravelDatabase.getFirstStationMatching(getActivity(), dataWithParameters.getQueryParameter("van"));
                    }

                    if (parameters.contains("naar")) {
                        // Look up destination station
                        destinationStation = TravelDatabase.getFirstStationMatching(getActivity(), dataWithParameters.getQueryParameter("naar"));
                    }

                    if (parameters.contains("via")) {
                        if (dataWithParameters.getQueryParameter("via").length() > 0) {
                            viaStation = TravelDatabase.getFirstStationMatching(getActivity(), dataWithParameters.getQueryParameter("via"));
                        }
                    }

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 4 matches the request made in pickNearbyStation. A grant leads straight to a retry
        // of the nearby lookup, and a denial or an unexpected result length shows a snackbar
        // instead.
        if (requestCode == 4) {
            Log.i(logTag, "Received response for Location permission request.");

            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Tell the user that location permission was not granted
                Snackbar.make(getActivity().findViewById(R.id.coordinator_layout), R.string.permission_location_not_granted, Snackbar.LENGTH_LONG)
                        .show();
            } else {
                // Retry pickNearbyStation() if permission has been granted
                pickNearbyStation();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks every rule without stopping at the first failure, so each faulty field gets its error
     * at once. Departure and destination are required, and any stations that are set must not
     * share a name. Errors are cleared here only when everything passes; otherwise an older error
     * on a field that now passes stays until showStation sets that field.
     */
    protected boolean validateInput() {
        boolean valid = true;

        // Check if departure station is filled in
        if (departureStation == null) {
            mDepartureStationText.setError(getString(R.string.hint_enter_departure));
            // The field is made focusable in touch mode while in error; showStation turns this off
            // again once a station is set.
            mDepartureStationText.setFocusableInTouchMode(true);
            valid = false;
        }

        // Check if destination station is filled in
        if (destinationStation == null) {
            mDestinationStationText.setError(getString(R.string.hint_enter_destination));
            mDestinationStationText.setFocusableInTouchMode(true);
            valid = false;
        }

        // Check if departure and destination are not equal
        if (departureStation != null && destinationStation != null && departureStation.getName().equals(destinationStation.getName())) {
            mDestinationStationText.setError(getString(R.string.hint_departure_destination_equal));
            mDestinationStationText.setFocusableInTouchMode(true);
            valid = false;
        }

        // Check if departure and via are not equal
        if (departureStation != null && viaStation != null && departureStation.getName().equals(viaStation.getName())) {
            mViaStationText.setError(getString(R.string.hint_departure_via_equal));
            mViaStationText.setFocusableInTouchMode(true);
            valid = false;
        }

        // Check if via and destination are not equal
        if (viaStation != null && destinationStation != null && viaStation.getName().equals(destinationStation.getName())) {
            mViaStationText.setError(getString(R.string.hint_departure_via_equal));
            mViaStationText.setFocusableInTouchMode(true);
            valid = false;
        }

        if (valid) {
            mDepartureStationText.setError(null);
            mViaStationText.setError(null);
            mDestinationStationText.setError(null);
        }

        return valid;
    }

    /**
     * Does nothing unless validation passes. The plan carries the stations, dateTime, optional
     * via, timeType and departureMode, and goes to TravelAdviceListActivity as the JOURNEY_PLANNER
     * extra.
     */
    public void searchJourney() {
        if (validateInput()) {
            JourneyPlan journeyPlan = new JourneyPlan(departureStation, destinationStation, dateTime);
            journeyPlan.init(getActivity());

            // Set via station
            if (viaStation != null) {
                journeyPlan.setViaStation(viaStation);
            }

            // Set time type and departure mode
            journeyPlan.setTimeType(timeType);
            journeyPlan.setDepartureMode(departureMode);

            // Start TravelAdviceListActivity
            Intent intent = new Intent(getActivity(), TravelAdviceListActivity.class);
            intent.putExtra("JOURNEY_PLANNER", journeyPlan);
            startActivity(intent);

            // The search is logged only with consent, after the activity has been started.
            // searchType reads the values back from the plan: timeType 2 gives now and 3 gives
            // last train; otherwise departureMode 2 or 1 gives specific departure or specific
            // arrival. Any other combination logs an empty string.
            if (AnalyticsConsent.isAnalyticsAllowed(getActivity())) {

                // Record search in analytics
                String searchType = "";
                if (journeyPlan.getTimeType() == 2) {
                    searchType = "now";
                } else if (journeyPlan.getTimeType() == 3) {
                    searchType = "last train";
                } else if (journeyPlan.getDepartureMode() == 2) {
                    searchType = "specific departure";
                } else if (journeyPlan.getDepartureMode() == 1) {
                    searchType = "specific arrival";
                }
                String hasVia;
                if (viaStation != null) {
                    hasVia = "yes";
                } else {
                    hasVia = "no";
                }

                Bundle bundle = new Bundle();
                bundle.putString("search_type", searchType);
                bundle.putString("has_via", hasVia);
                analytics.logEvent("plan_journey", bundle);

            }
        }
    }

    /**
     * Without location permission, asks for it with request code 4 and returns;
     * onRequestPermissionsResult calls back here once it is granted. With permission, the host's
     * list decides the outcome. Null means no location is available and an empty list means
     * nothing is nearby. Otherwise, a non-null pickNearestStation result for the list and current
     * departure makes the first list entry the departure; if that result is null, the user picks
     * from a dialog.
     */
    public void pickNearbyStation() {
        // Determine nearby stations
        MainActivity hostActivity = (MainActivity) getActivity();
        analytics.logEvent("planner_nearby_station", null);
        if (!DateTextFormatter.hasLocationPermission(getActivity())) {
            // Launch permission request
            DateTextFormatter.requestLocationPermission(4,
                    this, getActivity().findViewById(R.id.coordinator_layout));
            return;
        }
        // The list is kept in a field because the dialog's item listener reads it later by index.
        nearbyStations = hostActivity.getNearbyStations(4);

        if (nearbyStations == null) {
            Toast.makeText(getActivity(), getString(R.string.error_current_location_unavailable), Toast.LENGTH_LONG).show();
        } else if (nearbyStations.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.error_no_nearby_station), Toast.LENGTH_LONG).show();
            // When nothing is nearby, location updates are stopped after the user is told.
            hostActivity.stopLocationUpdates();
        } else if (hostActivity.pickNearestStation(nearbyStations, getStation(1)) != null) {
            // Current location is good enough, use it
            setStation(1, nearbyStations.get(0).first);
        } else {
            // Not sure, let user choose
            ArrayList<String> nearbyStationStrings = hostActivity.formatStationDistances(nearbyStations);

            // Show station select dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.pick_station);
            // Cancel only closes the dialog and leaves the departure unchanged.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // The item index goes straight into nearbyStations, so the formatted strings must keep
            // the list's order. The chosen entry becomes the departure station, and location
            // updates are stopped.
            builder.setItems(nearbyStationStrings.toArray(new String[nearbyStationStrings.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Use chosen station
                    Station nearestStation = nearbyStations.get(which).first;
                    setStation(1, nearestStation);
                    ((MainActivity) getActivity()).stopLocationUpdates();
                }
            });

            Dialog dialog = builder.create();
            dialog.show();
        }
    }
}
