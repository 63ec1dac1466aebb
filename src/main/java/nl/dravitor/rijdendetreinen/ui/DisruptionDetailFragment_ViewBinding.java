/*
 * Assigns every bound view field of DisruptionDetailFragment by looking up its id in the inflated
 * layout passed as source, with a checked cast for fields declared as a particular widget type.
 * ButterKnife.bind(this, rootView) in the fragment's onCreateView builds this binding, so all
 * fields are set before that method goes on to configure the advice text.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.luseen.autolinklibrary.AutoLinkTextView;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class DisruptionDetailFragment_ViewBinding implements Unbinder {
  public DisruptionDetailFragment_ViewBinding(DisruptionDetailFragment target, View source) {
    // Each lookup is required: a missing id or a view of the wrong type throws an error that names
    // the field through the quoted description, instead of leaving the field null.
    target.mAdviceText = Utils.findRequiredViewAsType(source, R.id.advice, "field 'mAdviceText'", AutoLinkTextView.class);
    target.mExtraTraveltimeLabel = Utils.findRequiredViewAsType(source, R.id.extra_traveltime_label, "field 'mExtraTraveltimeLabel'", TextView.class);
    target.mExtraTraveltimeText = Utils.findRequiredViewAsType(source, R.id.extra_traveltime, "field 'mExtraTraveltimeText'", TextView.class);
    target.mPeriodLabel = Utils.findRequiredViewAsType(source, R.id.period_label, "field 'mPeriodLabel'", TextView.class);
    target.mPeriodText = Utils.findRequiredViewAsType(source, R.id.period, "field 'mPeriodText'", TextView.class);
    target.mLastUpdateText = Utils.findRequiredViewAsType(source, R.id.last_update, "field 'mLastUpdateText'", TextView.class);
    target.mLinkedLinesLabel = Utils.findRequiredViewAsType(source, R.id.linked_lines_label, "field 'mLinkedLinesLabel'", TextView.class);
    target.mEarlierMessagesLabel = Utils.findRequiredViewAsType(source, R.id.earlier_messages_label, "field 'mEarlierMessagesLabel'", TextView.class);
    target.mEarlierMessagesButton = Utils.findRequiredViewAsType(source, R.id.earlier_messages_button, "field 'mEarlierMessagesButton'", Button.class);
    // These two fields are declared as plain View, so they are looked up without a type check.
    target.mEarlierMessagesSummaryContainer = Utils.findRequiredView(source, R.id.earlier_messages_summary_container, "field 'mEarlierMessagesSummaryContainer'");
    target.mDisruptionInformation = Utils.findRequiredView(source, R.id.disruption_information, "field 'mDisruptionInformation'");
    target.mLinkedLinesContainer = Utils.findRequiredViewAsType(source, R.id.linked_lines_container, "field 'mLinkedLinesContainer'", LinearLayout.class);
    target.mEarlierMessagesContainer = Utils.findRequiredViewAsType(source, R.id.earlier_messages_container, "field 'mEarlierMessagesContainer'", LinearLayout.class);
    target.mRemarksContainer = Utils.findRequiredViewAsType(source, R.id.remarks_container, "field 'mRemarksContainer'", LinearLayout.class);
    target.mMeasuresLabel = Utils.findRequiredViewAsType(source, R.id.measures_label, "field 'mMeasuresLabel'", TextView.class);
    target.mMeasuresText = Utils.findRequiredViewAsType(source, R.id.measures, "field 'mMeasuresText'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
