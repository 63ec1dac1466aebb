/*
 * Looks up, in the source view, the seven views that DisruptionDetailActivity marks with @BindView
 * and assigns them to its fields. Unlike the fragment's binding, no target reference is kept and
 * unbind does nothing.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class DisruptionDetailActivity_ViewBinding implements Unbinder {
    public DisruptionDetailActivity_ViewBinding(DisruptionDetailActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mainTitle = Utils.findRequiredViewAsType(source, R.id.disruption_detail_main_title, "field 'mainTitle'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.disruption_detail_sub_title, "field 'subTitle'", TextView.class);
        target.disruptionIcon = Utils.findRequiredViewAsType(source, R.id.disruption_icon, "field 'disruptionIcon'", ImageView.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdManagerAdView.class);
        target.bannerBlock = Utils.findRequiredView(source, R.id.banner_block, "field 'bannerBlock'");
    }

    /**
     * Left empty: the activity's view fields are never cleared through this binder and keep their
     * views for the activity's lifetime.
     */
    @Override
    public void unbind() {
    }
}
