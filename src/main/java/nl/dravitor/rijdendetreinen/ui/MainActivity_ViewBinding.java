/*
 * Looks up each view of the main screen layout by resource id in the given root view and assigns
 * it to the matching MainActivity field. All of them are set when the constructor returns, so the
 * activity can use them right after binding.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        // Each typed lookup checks and casts the view to the given class. When the id is absent or
        // the type differs, it throws an error naming the quoted field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        target.findConnectionsButton = Utils.findRequiredViewAsType(source, R.id.find_connections_button, "field 'findConnectionsButton'", FloatingActionButton.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdManagerAdView.class);
        // The banner block is fetched as a plain View, so only its presence is checked, not its
        // class.
        target.bannerBlock = Utils.findRequiredView(source, R.id.banner_block, "field 'bannerBlock'");
    }


    @Override
    public void unbind() {
    }
}
