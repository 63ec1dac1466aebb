package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import nl.dravitor.rijdendetreinen.R;

import s1.c_2;

public class DisruptionDetailActivity_ViewBinding implements Unbinder {
    public DisruptionDetailActivity_ViewBinding(DisruptionDetailActivity target, View source) {
        target.toolbar = c_2.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swipeRefreshLayout = c_2.d(source, R.id.ptr_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mainTitle = c_2.d(source, R.id.disruption_detail_main_title, "field 'mainTitle'", TextView.class);
        target.subTitle = c_2.d(source, R.id.disruption_detail_sub_title, "field 'subTitle'", TextView.class);
        target.disruptionIcon = c_2.d(source, R.id.disruption_icon, "field 'disruptionIcon'", ImageView.class);
        target.adView = c_2.d(source, R.id.adView, "field 'adView'", AdManagerAdView.class);
        target.bannerBlock = c_2.c(source, R.id.banner_block, "field 'bannerBlock'");
    }

}
