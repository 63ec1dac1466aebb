package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.luseen.autolinklibrary.AutoLinkTextView;

import nl.dravitor.rijdendetreinen.R;

import binding.ViewFinder;

public class DisruptionDetailFragment_ViewBinding implements Unbinder {
  public DisruptionDetailFragment_ViewBinding(DisruptionDetailFragment target, View source) {
    // The string argument names the target field for error reporting when the view is missing or
    // has another type.
    target.mAdviceText = ViewFinder.findViewAsType(source, R.id.advice, "field 'mAdviceText'", AutoLinkTextView.class);
    target.mExtraTraveltimeLabel = ViewFinder.findViewAsType(source, R.id.extra_traveltime_label, "field 'mExtraTraveltimeLabel'", TextView.class);
    target.mExtraTraveltimeText = ViewFinder.findViewAsType(source, R.id.extra_traveltime, "field 'mExtraTraveltimeText'", TextView.class);
    target.mPeriodLabel = ViewFinder.findViewAsType(source, R.id.period_label, "field 'mPeriodLabel'", TextView.class);
    target.mPeriodText = ViewFinder.findViewAsType(source, R.id.period, "field 'mPeriodText'", TextView.class);
    target.mLastUpdateText = ViewFinder.findViewAsType(source, R.id.last_update, "field 'mLastUpdateText'", TextView.class);
    target.mLinkedLinesLabel = ViewFinder.findViewAsType(source, R.id.linked_lines_label, "field 'mLinkedLinesLabel'", TextView.class);
    target.mEarlierMessagesLabel = ViewFinder.findViewAsType(source, R.id.earlier_messages_label, "field 'mEarlierMessagesLabel'", TextView.class);
    target.mEarlierMessagesButton = ViewFinder.findViewAsType(source, R.id.earlier_messages_button, "field 'mEarlierMessagesButton'", Button.class);
    // These two fields are plain View, so no type is checked.
    target.mEarlierMessagesSummaryContainer = ViewFinder.findView(source, R.id.earlier_messages_summary_container, "field 'mEarlierMessagesSummaryContainer'");
    target.mDisruptionInformation = ViewFinder.findView(source, R.id.disruption_information, "field 'mDisruptionInformation'");
    target.mLinkedLinesContainer = ViewFinder.findViewAsType(source, R.id.linked_lines_container, "field 'mLinkedLinesContainer'", LinearLayout.class);
    target.mEarlierMessagesContainer = ViewFinder.findViewAsType(source, R.id.earlier_messages_container, "field 'mEarlierMessagesContainer'", LinearLayout.class);
    target.mRemarksContainer = ViewFinder.findViewAsType(source, R.id.remarks_container, "field 'mRemarksContainer'", LinearLayout.class);
    target.mMeasuresLabel = ViewFinder.findViewAsType(source, R.id.measures_label, "field 'mMeasuresLabel'", TextView.class);
    target.mMeasuresText = ViewFinder.findViewAsType(source, R.id.measures, "field 'mMeasuresText'", TextView.class);
  }

  /**
   * Leaves every field set; nothing is cleared here.
   */
  @Override
  public void unbind() {
  }
}
