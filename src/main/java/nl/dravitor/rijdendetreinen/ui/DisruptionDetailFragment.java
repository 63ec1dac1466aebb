/*
 * Shows the full details of one disruption: its advice text with clickable links, the travel time
 * and period of a planned disruption, its measures, a status remark, the update and start times,
 * the affected lines and an expandable list of earlier messages. The disruption comes from saved
 * state or the fragment arguments in onCreate. onViewCreated then draws it through updateViews and
 * logs a view event when analytics consent allows. Callers can swap in a new disruption with
 * showDisruption, which redraws everything; updateViews empties each container before filling it,
 * so repeated calls do not duplicate rows. The earlierMessagesShown flag outlives these redraws,
 * so an expanded message list stays open.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AnalyticsConsent;
import util.DateTextFormatter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkTextView;

import com.luseen.autolinklibrary.AutoLinkOnClickListener;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.DisruptionMessageAdapter;
import nl.dravitor.rijdendetreinen.adapter.LineArrayAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.Disruption;
import app.model.PlannedDisruption;
import app.model.RemarkView;
import app.model.RouteSection;

public class DisruptionDetailFragment extends Fragment {

    @BindView(R.id.advice) AutoLinkTextView mAdviceText;
    @BindView(R.id.extra_traveltime_label)
    TextView mExtraTraveltimeLabel;
    @BindView(R.id.extra_traveltime) TextView mExtraTraveltimeText;
    @BindView(R.id.period_label) TextView mPeriodLabel;
    @BindView(R.id.period) TextView mPeriodText;
    @BindView(R.id.last_update) TextView mLastUpdateText;
    @BindView(R.id.linked_lines_label) TextView mLinkedLinesLabel;
    @BindView(R.id.earlier_messages_label)
    TextView mEarlierMessagesLabel;
    @BindView(R.id.earlier_messages_button) Button mEarlierMessagesButton;
    @BindView(R.id.earlier_messages_summary_container) View mEarlierMessagesSummaryContainer;
    @BindView(R.id.disruption_information) View mDisruptionInformation;

    @BindView(R.id.linked_lines_container) LinearLayout mLinkedLinesContainer;
    @BindView(R.id.earlier_messages_container) LinearLayout mEarlierMessagesContainer;
    @BindView(R.id.remarks_container)
    LinearLayout mRemarksContainer;

    @BindView(R.id.measures_label)
    TextView mMeasuresLabel;
    @BindView(R.id.measures)
    TextView mMeasuresText;

    private FirebaseAnalytics analytics;

    /**
     * Set when the earlier-messages button is pressed and never reset in this class; updateViews
     * reads it so the list stays expanded after new data is shown.
     */
    boolean earlierMessagesShown;

    /**
     * The disruption on display. It may be null, in which case updateViews draws nothing. It is
     * saved and restored as a Serializable under the key "disruption_object".
     */
    Disruption disruption;
    /**
     * Assigned from the host activity only when earlier messages are requested while none are
     * loaded; the cast requires the host to be a BaseDisruptionActivity.
     */
    BaseDisruptionActivity callback;

    /**
     * Only stores the disruption and does not redraw; showDisruption does both.
     */
    public void setDisruption(Disruption disruption) {
        this.disruption = disruption;
    }

    /**
     * Only the pair true/true hides the information block and empties the remarks. The pair
     * true/false changes nothing. With false the block is shown again, but removed remarks come
     * back only when updateViews rebuilds them.
     */
    public void updateInformationVisibility(boolean hideInformation, boolean clearRemarks) {
        if (hideInformation) {
            if (clearRemarks) {
                mDisruptionInformation.setVisibility(View.GONE);
                mRemarksContainer.removeAllViews();
            }
        } else {
            mDisruptionInformation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals a view by growing it vertically from zero height over 100 ms; a view that is already
     * visible is skipped so the animation does not replay.
     */
    protected void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            ScaleAnimation showAnimation = new ScaleAnimation(1, 1, 0, 1);
            showAnimation.setDuration(100);
            view.startAnimation(showAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of show: it shrinks the view vertically to zero over 100 ms, and the visibility is
     * set to GONE as soon as the animation starts rather than when it ends.
     */
    protected void hide(View view) {
        if (view.getVisibility() != View.GONE) {
            ScaleAnimation hideAnimation = new ScaleAnimation(1, 1, 1, 0);
            hideAnimation.setDuration(100);
            view.startAnimation(hideAnimation);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(getActivity());

        // Restores the object written by onSaveInstanceState, which may then be replaced by the
        // arguments below.
        if (savedInstanceState != null && savedInstanceState.containsKey("disruption_object")) {
            disruption = (Disruption) savedInstanceState.getSerializable("disruption_object");
        }

        // Arguments are read after the saved state, so a "disruption_object" argument replaces a
        // restored one. With only an id, a placeholder with a generic title and active = FALSE
        // is built.
        if (getArguments().containsKey("disruption_object")) {
            disruption = (Disruption) getArguments().get("disruption_object");
        } else if (getArguments().containsKey("disruption_id")) {
            int disruptionId = getArguments().getInt("disruption_id");
            disruption = new Disruption(disruptionId);
            disruption.setSummary(getString(R.string.title_disruption));
            disruption.setActive(Boolean.FALSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_disruption_detail, container, false);
        // Binding must come before any bound field is used; it assigns every view field from
        // rootView.
        ButterKnife.bind(this, rootView);

        // Make URLs and mentions of the website in the advice text clickable.
        mAdviceText.addAutoLinkMode(
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_CUSTOM);
        // The custom mode matches the site name case-insensitively, only after a whitespace
        // character, and allows spaces between its two parts; that leading whitespace is part of
        // the match.
        mAdviceText.setCustomRegex("(?i)\\s(rail\\s*info\\.example)");
        mAdviceText.setCustomModeColor(getContext().getColor(R.color.text_attention));
        mAdviceText.setUrlModeColor(getContext().getColor(R.color.text_attention));
        mAdviceText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode matchedLink, String originalText) {
                // A URL match opens the matched text itself, while a custom match always opens the
                // same fixed home page, whatever text was tapped.
                if (matchedLink.equals(AutoLinkMode.MODE_URL)) {
                    // Links without a scheme are opened over http.
                    String urlText = originalText.trim();
                    Uri urlUri;
                    if (urlText.startsWith("https://") || urlText.startsWith("http://")) {
                        urlUri = Uri.parse(urlText);
                    } else {
                        urlUri = Uri.parse("http://" + urlText);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
                    startActivity(intent);
                } else if (matchedLink.equals(AutoLinkMode.MODE_CUSTOM)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.railinfo.example/"));
                    startActivity(intent);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Storing the whole object lets onCreate restore the disruption without reloading it.
        outState.putSerializable("disruption_object", disruption);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        updateViews();

        // The event fires once per view creation, not on each updateViews, so redraws through
        // showDisruption are not logged. The item id is the numeric id as a decimal string, and
        // the content type is the disruption's kind.
        if (AnalyticsConsent.isAnalyticsAllowed(getActivity()) && disruption != null) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, Long.toString(disruption.getId()));
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, disruption.getKind());
            analytics.logEvent("view_disruption", params);
        }
    }

    public void updateViews() {
        if (disruption == null)
            return;

        // Prepare advice and message texts for display.
        String advice = disruption.getDetails();
        String message = disruption.getMeasures();

        if (advice != null) {
            // Lines that start with "- " or "* " after a newline become bullets, but a dash on the
            // very first line is kept. Example: "Take bus\n- stop A\n* stop B" becomes "Take
            // bus\n• stop A\n• stop B".
            advice = advice.replace("\n- ", "\n\u2022 ").replace("\n* ", "\n\u2022 ").trim();
        } else {
            advice = "";
        }

        if (message != null && !(disruption instanceof PlannedDisruption)) {
            // The added "\n" lets the first line get a bullet too: "- a\n- b" becomes "\n• a\n•
            // b", and trim then gives "• a\n• b". Only "- " is converted here, and measures of
            // planned disruptions are shown unchanged.
            message = ("\n" + message).replace("\n- ", "\n\u2022 ").trim();
        }

        // Remarks are rebuilt from nothing on every call so repeated updates do not stack
        // duplicate remarks.
        mRemarksContainer.removeAllViews();

        if (disruption instanceof PlannedDisruption) {
            // There is extra text to show in the planned disruption labels.
            PlannedDisruption plannedDisruption = (PlannedDisruption) disruption;
            mExtraTraveltimeText.setText(plannedDisruption.getExtraTravelTime());
            mPeriodText.setText(plannedDisruption.getPeriod());

            // An extra travel time of only whitespace counts as missing and hides both its label
            // and value; the period row is shown for every planned disruption.
            if ((plannedDisruption.getExtraTravelTime() == null) || (plannedDisruption.getExtraTravelTime().trim().length() <= 0)) {
                mExtraTraveltimeLabel.setVisibility(View.GONE);
                mExtraTraveltimeText.setVisibility(View.GONE);
            } else {
                mExtraTraveltimeLabel.setVisibility(View.VISIBLE);
                mExtraTraveltimeText.setVisibility(View.VISIBLE);
            }

            mPeriodLabel.setVisibility(View.VISIBLE);
            mPeriodText.setVisibility(View.VISIBLE);

        } else {
            mExtraTraveltimeLabel.setVisibility(View.GONE);
            mExtraTraveltimeText.setVisibility(View.GONE);

            mPeriodLabel.setVisibility(View.GONE);
            mPeriodText.setVisibility(View.GONE);
        }

        // A null or empty measures text hides both label and text; otherwise the label wording
        // depends on whether the disruption is planned.
        if (message == null || message.length() <= 0) {
            mMeasuresLabel.setVisibility(View.GONE);
            mMeasuresText.setVisibility(View.GONE);
        } else {
            mMeasuresLabel.setVisibility(View.VISIBLE);
            mMeasuresText.setVisibility(View.VISIBLE);


            if (disruption instanceof PlannedDisruption) {
                mMeasuresLabel.setText(R.string.planned_measures);
            } else {
                mMeasuresLabel.setText(R.string.measures);
            }

            mMeasuresText.setText(message);
        }

        // A planned disruption gets a remark only while it is upcoming. Any other disruption gets
        // one only when it is inactive, which includes the placeholder built from an id alone.
        if (disruption instanceof PlannedDisruption) {
            PlannedDisruption plannedDisruption = (PlannedDisruption) disruption;
            if (plannedDisruption.isUpcoming()) {
                RemarkView remarkView = new RemarkView(getString(R.string.planned_disruption_not_started), 1);
                mRemarksContainer.addView(remarkView.createView(getActivity()));
            }
        } else if (!disruption.getActive()) {
            RemarkView remarkView = new RemarkView(getString(R.string.disruption_finished), 3);
            mRemarksContainer.addView(remarkView.createView(getActivity()));
        }

        // The advice is never null here, because a missing advice was replaced by an empty string
        // above.
        mAdviceText.setAutoLinkText(advice);

        // Then the last update text. It should explain at what moments this is. A disruption known
        // only by its id (opened from a link or a notification) has no times until it is loaded.
        String lastUpdateText = disruption.getLastUpdate() == null ? "" : DateTextFormatter.format(getActivity(), disruption.getLastUpdate(), R.string.last_update_time);
        // The second line is added only when a creation time exists. Otherwise the text is a single
        // line.
        if (disruption.getCreated() != null) {
            // With no update time but with a creation time, the text is an empty first line
            // followed by the start-time line.
            lastUpdateText += "\n" + DateTextFormatter.format(getActivity(), disruption.getCreated(), R.string.disruption_start_time);
        }
        mLastUpdateText.setText(lastUpdateText);

        // Show the lines affected by this disruption.
        mLinkedLinesContainer.removeAllViews();
        // Each route section becomes a direct child view made by the adapter rather than a row in
        // a list widget, after being marked against the favorites stored in the travel database.
        if (disruption.getRouteSections().size() > 0) {
            mLinkedLinesLabel.setVisibility(View.VISIBLE);
            mLinkedLinesContainer.removeAllViews();
            mLinkedLinesContainer.setVisibility(View.VISIBLE);

            ArrayList<RouteSection> routeSectionsMarked = TravelDatabase.markFavoriteLines(getActivity(), disruption.getRouteSections());
            LineArrayAdapter adapter = new LineArrayAdapter(getActivity(), R.id.line_name, R.layout.list_row_line_small, routeSectionsMarked);
            adapter.setFavoritesEditable(true);
            for (int i = 0; i < adapter.getCount(); i++) {
                mLinkedLinesContainer.addView(
                        adapter.getView(i, null, mLinkedLinesContainer));
            }
        } else {
            mLinkedLinesLabel.setVisibility(View.GONE);
            mLinkedLinesContainer.setVisibility(View.GONE);
        }

        // We might have earlier messages we should show
        mEarlierMessagesContainer.removeAllViews();
        if (disruption instanceof PlannedDisruption) {
            // Planned disruptions don't show earlier messages
            mEarlierMessagesContainer.setVisibility(View.GONE);
            mEarlierMessagesLabel.setVisibility(View.GONE);
            mEarlierMessagesButton.setVisibility(View.GONE);
            mEarlierMessagesSummaryContainer.setVisibility(View.GONE);
        } else {
            // By default, the messages themselves are hidden
            mEarlierMessagesContainer.setVisibility(View.GONE);

            // The button also shows when the disruption's enabled flag is false even though no
            // notes are loaded; pressing it then calls refresh on the host activity.
            if (disruption.getNotes().size() > 0 || !disruption.enabled) {
                mEarlierMessagesLabel.setVisibility(View.VISIBLE);
                mEarlierMessagesButton.setVisibility(View.VISIBLE);
                mEarlierMessagesSummaryContainer.setVisibility(View.VISIBLE);
            } else {
                mEarlierMessagesLabel.setVisibility(View.GONE);
                mEarlierMessagesButton.setVisibility(View.GONE);
                mEarlierMessagesSummaryContainer.setVisibility(View.GONE);
            }

            // The listener is set again on every update and replaces the previous one. The click
            // handler reads the disruption field when pressed, so it uses the disruption shown at
            // that moment.
            mEarlierMessagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide(mEarlierMessagesSummaryContainer);
                    show(mEarlierMessagesContainer);
                    earlierMessagesShown = true;

                    // With no notes loaded the expanded container is still empty, so the host
                    // activity is asked to refresh. The analytics event below is logged in both
                    // cases when consent allows.
                    if (disruption.getNotes().size() == 0) {
                        callback = (BaseDisruptionActivity) getActivity();
                        callback.refresh();
                    }

                    if (AnalyticsConsent.isAnalyticsAllowed(getActivity()))
                        analytics.logEvent("view_disruption_earlier_messages", null);
                }
            });

            // Add the disruption's messages
            DisruptionMessageAdapter notesAdapter = new DisruptionMessageAdapter(getActivity(), R.id.message, R.layout.list_row_disruption_message, disruption.getNotes());
            // One child view per note is added to the container, which stays hidden unless it was
            // expanded before.
            for (int i = 0; i < notesAdapter.getCount(); i++) {
                mEarlierMessagesContainer.addView(
                        notesAdapter.getView(i, null, mEarlierMessagesContainer));
            }

            // If earlier messages were shown before, make sure they're still visible.
            if (earlierMessagesShown) {
                mEarlierMessagesSummaryContainer.setVisibility(View.GONE);
                mEarlierMessagesContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the disruption and redraws at once, so the views must already be bound by
     * onCreateView.
     */
    public void showDisruption(Disruption disruption) {
        this.disruption = disruption;
        updateViews();
    }
}
