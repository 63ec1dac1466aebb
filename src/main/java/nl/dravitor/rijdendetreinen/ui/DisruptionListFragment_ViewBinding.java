/*
 * Binds the views of the disruption list layout to a DisruptionListFragment. The constructor looks
 * up each view by resource id inside the given root view and assigns it straight to the target's
 * fields, so those fields are usable as soon as construction returns.
 */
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
    public DisruptionListFragment_ViewBinding(DisruptionListFragment target, View source) {
        // The empty-state container is fetched as a plain View, so no type is checked. Each other
        // lookup also checks and casts to the named widget class. A missing or mistyped view
        // throws an error that names the quoted field.
        target.mEmptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainer'");
        target.mEmptyIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mEmptyIcon'", ImageView.class);
        target.mEmptyHeader = Utils.findRequiredViewAsType(source, R.id.tip_empty_header, "field 'mEmptyHeader'", TextView.class);
        target.mEmptyExplanation = Utils.findRequiredViewAsType(source, R.id.tip_empty_explanation, "field 'mEmptyExplanation'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.disruptions, "field 'mRecyclerView'", RecyclerView.class);
        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'mPullToRefreshLayout'", SwipeRefreshLayout.class);
    }


    @Override
    public void unbind() {
    }
}
