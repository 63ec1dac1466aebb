/*
 * Shows one travel advice in detail: onCreate takes a TravelAdvice and the JourneyPlan behind it
 * from the arguments, and onCreateView lists the legs and transfers in a RecyclerView and adds a
 * status remark. Tapping a train leg opens DepartureDetailActivity. The options menu shares the
 * advice as text, inserts it as a calendar event, or fetches fares; sharing and the calendar both
 * build their text through buildShareText. Fares come from a background PriceTask that shares the
 * loadingDialog and pricesDialog fields with onPause and onStop, which close them when the screen
 * leaves view, and loadPrices must create pricesDialog before the task can fill it.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AnalyticsConsent;
import util.DateTextFormatter;
import util.ItemClickSupport;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;

import nl.dravitor.rijdendetreinen.adapter.TravelPartRecycleAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.api.JourneyPlan;
import app.api.TrainApi;

import app.model.CompanyChange;
import app.model.Interchange;
import app.model.Leg;
import app.model.RemarkView;
import app.model.Trip;
import app.model.TravelAdvice;

import app.fare.FareGroup;

import app.error.DetailedException;

public class TravelAdviceFragment extends Fragment implements ItemClickSupport.OnItemClickListener {

	private static final String TAG = TravelAdviceFragment.class.getName();
	private FirebaseAnalytics analytics;
	private RecyclerView travelPartList;
	private TravelPartRecycleAdapter adapter;
	
	/**
	 * Set from the "advice" argument in onCreate; onCreateView, sharing and the calendar event all
	 * read it.
	 */
	protected TravelAdvice advice;
	protected LinearLayout remarksContainer;
	/**
	 * Set from the "journey_planner" argument; supplies the stations and date for the fare request
	 * and the link in the share text.
	 */
	protected JourneyPlan journeyPlanner;
	PriceTask priceTask;
	/**
	 * Created in PriceTask.onPreExecute and cleared in onPostExecute, so it is still set only
	 * while a request is pending or after the task was cancelled.
	 */
	MaterialDialog loadingDialog;
	JourneyPriceDialog pricesDialog;
	
	/**
	 * A cancelled advice gets only a header with the planned arrival; otherwise the header uses
	 * the actual arrival and one numbered block per leg follows, blocks separated by a blank line.
	 * A link built from the journey plan always ends the text.
	 */
	private String buildShareText(JourneyPlan journeyPlan) {
            String shareText;
            if (advice.isCancelled()) {
                shareText = String.format(getString(nl.dravitor.rijdendetreinen.R.string.share_traveladvice_text_cancelled), advice.getFirstStopName(), advice.getLastStopName(), advice.formatArrival());
            } else {
                shareText = String.format(getString(nl.dravitor.rijdendetreinen.R.string.share_traveladvice_text), advice.getFirstStopName(), advice.getLastStopName(), advice.formatActualArrival());
                // Legs are numbered from 1 in list order, so a three-leg trip yields parts 1, 2
                // and 3.
                int part = 1;

				for (Leg leg : advice.getLegs()) {
                    
					// The platform phrase, with its leading space, is added only when the first
					// stop has a platform; otherwise the format gets an empty string and no gap is
					// left.
					String platform = leg.getFirstStop().getPlatform()!=null ? " " + getString(nl.dravitor.rijdendetreinen.R.string.share_traveladvice_platform_text, leg.getFirstStop().getPlatform()) : "";
                    String partText = String.format(getString(nl.dravitor.rijdendetreinen.R.string.share_traveladvice_part_text), part, leg.getFirstStop().formatScheduledTime(), leg.getFirstStop().getName(), leg.getLastStop().formatScheduledTime(), leg.getLastStop().getName(), leg.getCategory(), platform);
                    shareText += "\n\n" + partText;
					part++;
                }
            }
            return shareText + "\n\n" + getString(nl.dravitor.rijdendetreinen.R.string.share_traveladvice_url_text, advice.buildShareUrl(getActivity(),journeyPlan));
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(nl.dravitor.rijdendetreinen.R.menu.fragment_traveladvice, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(nl.dravitor.rijdendetreinen.R.layout.fragment_traveladvice_detail, container, false);

			travelPartList = view.findViewById(nl.dravitor.rijdendetreinen.R.id.travelpart_list);
			travelPartList.setHasFixedSize(true);
			travelPartList.setItemAnimator(new DefaultItemAnimator());
			RecyclerView.LayoutManager linearLayoutManager =
				new LinearLayoutManager(getActivity());
			travelPartList.setLayoutManager(linearLayoutManager);
			// The adapter gets the legs together with transfer entries, so list positions do not
			// line up with the entries of getLegs.
			adapter = new TravelPartRecycleAdapter(getContext(),advice.getLegsWithTransfers());
			travelPartList.setAdapter(adapter);
			// Clicks go to onItemClicked, which ignores the transfer rows.
			ItemClickSupport.addTo(travelPartList).setOnItemClickListener(this);

            remarksContainer = view.findViewById(nl.dravitor.rijdendetreinen.R.id.remarks_container);
            if (advice != null) {
                // Clearing first makes sure only the one status remark below is ever shown.
                remarksContainer.removeAllViews();
                
                // Status 1 adds no remark and any other status adds exactly one. Values not in the
                // switch, such as 2, keep the defaults of type 1 and the adviceModified text; 6 is
                // the only case that uses type 2.
                if (advice.getStatus() != 1) {
                    int remarkType = 1;
                    int remarkId = nl.dravitor.rijdendetreinen.R.string.adviceModified;
                    switch (advice.getStatus()) {
                        case 3:
                            remarkType = 1;
                            remarkId = nl.dravitor.rijdendetreinen.R.string.adviceDelayed;
                            break;
                        case 4:
                            remarkType = 1;
                            remarkId = nl.dravitor.rijdendetreinen.R.string.adviceNew;
                            break;
                        case 5:
                            remarkType = 1;
                            remarkId = nl.dravitor.rijdendetreinen.R.string.adviceNotOptimal;
                            break;
                        case 6:
                            remarkType = 2;
                            remarkId = nl.dravitor.rijdendetreinen.R.string.adviceNotPossible;
                            break;
                    }
                    RemarkView remarkView = new RemarkView(getString(remarkId), remarkType);
                    remarksContainer.addView(remarkView.createView(getActivity()));
                }
            }

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// The train-number preference is read each time the view is created, so a change
			// appears once the view is rebuilt.
			adapter.setShowTrainNumber(preferences.getBoolean("show_train_ids", false));
			
			setHasOptionsMenu(true);
			return view;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == nl.dravitor.rijdendetreinen.R.id.menu_share) {
                shareAdvice();
                return true;
            } else if (item.getItemId() == nl.dravitor.rijdendetreinen.R.id.menu_add_to_calendar) {
                addToCalendar();
            } else if (item.getItemId() == nl.dravitor.rijdendetreinen.R.id.menu_price) {
                loadPrices();
            }
            return false;
        }
        
        @Override
        public void onPause() {
            if (pricesDialog != null) {
                pricesDialog.dismiss();
            }
            super.onPause();
        }
        
        @Override
        public void onStop() {
            if (priceTask != null) {
                // cancel(true) may interrupt the background fetch, and a cancelled AsyncTask skips
                // onPostExecute, so no result dialog is shown afterwards.
                priceTask.cancel(true);
            }
            // The cancelled task no longer hides its loading dialog, so it is closed here.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            super.onStop();
        }

        /**
         * Opens a new-event screen running from the advice's departure to its arrival, both given
         * as epoch milliseconds, with the share text as description and the time marked busy.
         */
        public void addToCalendar() {
            String subject = getString(nl.dravitor.rijdendetreinen.R.string.share_traveladvice_subject, advice.getLastStopName());
            Intent insert = new Intent(Intent.ACTION_INSERT)
			.setData(Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, advice.getDeparture().getTime())
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, advice.getArrival().getTime())
            .putExtra(Events.TITLE, subject)
            .putExtra(Events.DESCRIPTION, buildShareText(journeyPlanner))
            .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
            try {
                startActivity(insert);
            } catch (ActivityNotFoundException e) {
                // If no installed app handles inserting a calendar event, a plain dialog explains
                // that instead.
                new AlertDialog.Builder(getActivity())
                .setTitle(nl.dravitor.rijdendetreinen.R.string.no_calendar_app)
                .setMessage(nl.dravitor.rijdendetreinen.R.string.no_calendar_app_message)
                .setPositiveButton(nl.dravitor.rijdendetreinen.R.string.ok, null)
                .show();
            }
            // This check follows the try block, so the event is logged whether or not a calendar
            // app opened.
            if (AnalyticsConsent.isAnalyticsAllowed(getActivity())) {
                AnalyticsConsent.enableAnalytics(getActivity());
                analytics.logEvent("travel_advice_to_calendar", null);
            }
        }

	/**
	 * The leg's display Trip, its service date and both end stops travel as intent extras for
	 * DepartureDetailActivity.
	 */
	protected void openDepartureDetail(Leg part) {
		Intent intent = new Intent(getActivity(),DepartureDetailActivity.class);
		Trip departure = part.buildDisplay(getActivity());
		intent.putExtra("departure_object",departure);
		// The service date is derived from the trip's departure time through DateTextFormatter.
		intent.putExtra("service_date",DateTextFormatter.toServiceDate(departure.getDeparture()));
		intent.putExtra("departure_stop",part.getFirstStop());
		intent.putExtra("arrival_stop",part.getLastStop());
		startActivity(intent);
	}

    /**
     * Sends the same text as the calendar description through a chooser, with the last stop's name
     * in the subject.
     */
    protected void shareAdvice() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String subject = getString(nl.dravitor.rijdendetreinen.R.string.share_traveladvice_subject, advice.getLastStopName());
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareText(journeyPlanner));
        startActivity(Intent.createChooser(intent, getString(nl.dravitor.rijdendetreinen.R.string.share)));
        if (AnalyticsConsent.isAnalyticsAllowed(getActivity())) {
            AnalyticsConsent.enableAnalytics(getActivity());
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("content_type", "travel_advice");
            analytics.logEvent("share", analyticsBundle);
        }
    }
	
	@Override
	public void onItemClicked(RecyclerView recyclerView, int position, View v) {
		
		Leg part = adapter.getTravelPart(position);
		// Transfer rows, company changes or interchanges, have no departure to show, so taps on
		// them do nothing.
		if (part instanceof CompanyChange || part instanceof Interchange) {
			return;
		}
		
		openDepartureDetail(part);
	}
        
        protected void loadPrices() {
            // The dialog is created empty here; onPostExecute fills and shows it only when fares
            // arrive.
            pricesDialog = new JourneyPriceDialog(getActivity());
            priceTask = new PriceTask();
            priceTask.execute(getActivity());
            if (AnalyticsConsent.isAnalyticsAllowed(getActivity())) {
                AnalyticsConsent.enableAnalytics(getActivity());
                analytics.logEvent("open_price_dialog", null);
            }
        }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, which needs advice to build the list.
        analytics = FirebaseAnalytics.getInstance(getActivity());

		// A missing key leaves the matching field null.
		if (getArguments().containsKey("advice")) {
			advice = (TravelAdvice) getArguments().getSerializable("advice");
		}
		
		if (getArguments().containsKey("journey_planner")) {
			journeyPlanner = (JourneyPlan) getArguments().getSerializable("journey_planner");
		}
	}
        
        /**
         * Outcome of one fare request: prices on success, or hasError with url holding the
         * exception detail; with neither set, the request failed some other way or had no context.
         */
        private static class PriceResult {
            ArrayList<FareGroup> prices;
            String url;
            boolean hasError = false;
        }

        /**
         * onPreExecute shows the loading dialog, doInBackground fetches the fares off the main
         * thread while posting progress true then false, and onPostExecute chooses between the
         * price dialog and two error dialogs.
         */
        protected class PriceTask extends AsyncTask<Context,Boolean,PriceResult> {

            @Override
            protected PriceResult doInBackground(Context... contexts) {
                // True shows the loading dialog again; the false at the end hides it before a
                // result dialog appears.
                publishProgress(true);
                PriceResult res = new PriceResult();
                Context context = contexts[0];
                // With a null context no request is made and the empty result leads to the
                // no-prices dialog.
                if (context != null) {
                    TrainApi api = new TrainApi(context);
                    // The via station is optional; null is passed as its code when the plan has
                    // none.
                    String via = journeyPlanner.getVia()!=null ? 
                            journeyPlanner.getVia().getCode() : null;
                    Date date = journeyPlanner.getDate();
                    try {
                        res.prices = api.getTariffs(journeyPlanner.getFrom().getCode(),via,journeyPlanner.getTo().getCode(),date);
                    } catch (DetailedException ex) {
                        res.hasError = true;
                        res.url = ex.detail;
                    } catch (Exception e) {
                        Log.e(TAG, "Price information not available: " + e.getMessage());
                        res.prices = null;
                    }
                }
                publishProgress(false);
                return res;
            }

            @Override
            protected void onPostExecute(final PriceResult res) {
                final ArrayList<FareGroup> prices = res.prices;
                // Any non-null list, even an empty one, goes to the price dialog; only a null list
                // leads to an error dialog.
                if (prices != null) {
                    pricesDialog.setJourneys(prices);
                    pricesDialog.show();
                } else {
                    // hasError means a DetailedException gave an address, so the dialog offers to
                    // open it with ACTION_VIEW.
                    if (res.hasError) {
                        new MaterialDialog.Builder(getActivity())
                                .title(nl.dravitor.rijdendetreinen.R.string.information)
                                .content(nl.dravitor.rijdendetreinen.R.string.error_prices_website)
                                .negativeText(nl.dravitor.rijdendetreinen.R.string.cancel)
                                .positiveText(nl.dravitor.rijdendetreinen.R.string.ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction action) {
                                        Intent 
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(res.url));
                                        startActivity(intent);
                                    }
                                }).show();
                    } else {
                        new MaterialDialog.Builder(getActivity())
                                .title(nl.dravitor.rijdendetreinen.R.string.error)
                                .content(nl.dravitor.rijdendetreinen.R.string.error_no_prices)
                                .negativeText(nl.dravitor.rijdendetreinen.R.string.close).show();
                    }
                }
                // Cleared so onStop does not dismiss a dialog that this task already hid.
                loadingDialog = null;
            }

            @Override
            protected void onProgressUpdate(Boolean... progress) {
                // A null dialog means the task already finished, so the update is skipped.
                if (loadingDialog != null) {
                    if (progress[0])
                        loadingDialog.show();
                    else 
                        loadingDialog.dismiss();
                }
            }

            @Override
            protected void onPreExecute() {
                // progress(true, 0) makes the dialog an indeterminate spinner that stays until
                // progress false or onStop hides it.
                loadingDialog = new MaterialDialog.Builder(getActivity())
                    .title(nl.dravitor.rijdendetreinen.R.string.loading)
                    .content(nl.dravitor.rijdendetreinen.R.string.loading_prices)
                    .progress(true, 0)
                    .autoDismiss(false)
                    .show();
            }
        }
}
