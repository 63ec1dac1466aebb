package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class DisruptionListFragment_ViewBinding implements Unbinder {
    public DisruptionListFragment_ViewBinding(DisruptionListFragment disruptionListFragment, View view) {
        disruptionListFragment.mEmptyContainer = Utils.findRequiredView(view, R.id.empty_container, "field 'mEmptyContainer'");
        disruptionListFragment.mEmptyIcon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'mEmptyIcon'", ImageView.class);
        disruptionListFragment.mEmptyHeader = Utils.findRequiredViewAsType(view, R.id.tip_empty_header, "field 'mEmptyHeader'", TextView.class);
        disruptionListFragment.mEmptyExplanation = Utils.findRequiredViewAsType(view, R.id.tip_empty_explanation, "field 'mEmptyExplanation'", TextView.class);
        disruptionListFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.disruptions, "field 'mRecyclerView'", RecyclerView.class);
        disruptionListFragment.mPullToRefreshLayout = Utils.findRequiredViewAsType(view, R.id.ptr_layout, "field 'mPullToRefreshLayout'", SwipeRefreshLayout.class);
    }


    /**
     * Leaves every field assigned; nothing is cleared here.
     */
    @Override
    public void unbind() {
    }
}
