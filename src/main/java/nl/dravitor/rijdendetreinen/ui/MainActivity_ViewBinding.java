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
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        mainActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        mainActivity.mViewPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'mViewPager'", ViewPager.class);
        mainActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
        mainActivity.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        mainActivity.navigationView = Utils.findRequiredViewAsType(view, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        mainActivity.findConnectionsButton = Utils.findRequiredViewAsType(view, R.id.find_connections_button, "field 'findConnectionsButton'", FloatingActionButton.class);
        mainActivity.adView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'adView'", AdManagerAdView.class);
        mainActivity.bannerBlock = Utils.findRequiredView(view, R.id.banner_block, "field 'bannerBlock'");
    }


    /**
     * Leaves every field assigned; nothing is cleared here.
     */
    @Override
    public void unbind() {
    }
}
