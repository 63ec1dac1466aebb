/*
 * Screen for one disruption or engineering work. A header shows the title, description and icon, a
 * DisruptionDetailFragment hosts the body, and pull-to-refresh is supported. The disruption comes
 * either from a VIEW intent whose data string ends in a numeric id, or from a serialized object in
 * the extras. selectedDisruption, analytics, refresh and shareDisruption come from
 * BaseDisruptionActivity; this class overrides its hooks setRefreshing and refreshDetailFragment.
 * A consent dialog decides whether the ad banner loads. Opening the screen cancels the
 * disruption's notification and passes its id to TravelDatabase.saveDisruptionNotification.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ConsentDialog;
import util.LocaleWrapper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.Disruption;
import app.model.PlannedDisruption;

public class DisruptionDetailActivity extends BaseDisruptionActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ptr_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.disruption_detail_main_title)
    TextView mainTitle;
    @BindView(R.id.disruption_detail_sub_title)
    TextView subTitle;
    @BindView(R.id.disruption_icon)
    ImageView disruptionIcon;
    @BindView(R.id.adView)
    AdManagerAdView adView;
    @BindView(R.id.banner_block)
    View bannerBlock;

    /**
     * Can be null, because refresh runs in onCreate before the fragment is created or looked up.
     */
    DisruptionDetailFragment disruptionFragment;

    private void hideBannerBlock() {
        this.bannerBlock.setVisibility(View.GONE);
    }

    private void showBannerBlock() {
        this.bannerBlock.setVisibility(View.VISIBLE);

        // The block is shown before loading; the AdListener set in onCreate hides it again if
        // loading fails.
        AdManagerAdRequest request = new AdManagerAdRequest.Builder()
                .build();
        this.adView.loadAd(request);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the context here makes all resources for this activity resolve through the
        // context LocaleWrapper returns.
        super.attachBaseContext(LocaleWrapper.wrap(context));
    }

    @Override
    protected void setRefreshing(boolean refreshing) {
        this.swipeRefreshLayout.setRefreshing(refreshing);

        if (this.disruptionFragment != null) {
            this.disruptionFragment.updateInformationVisibility(refreshing, false);
        }
    }

    @Override
    protected void refreshDetailFragment() {
        if (this.selectedDisruption == null) {
            return;
        }

        String description = this.selectedDisruption.getDescription();
        // Capitalizes only the first character. For example, "trains delayed" becomes "Trains
        // delayed". Strings of length 0 or 1 are left unchanged, and Locale.US keeps the
        // upper-casing the same on every device locale.
        if (description != null && this.selectedDisruption.getDescription().length() > 1) {
            description = this.selectedDisruption.getDescription().substring(0, 1).toUpperCase(Locale.US) + this.selectedDisruption.getDescription().substring(1);
        }

        this.mainTitle.setText(this.selectedDisruption.getSummary());
        this.subTitle.setText(description);
        this.disruptionIcon.setImageResource(this.selectedDisruption.getIconResId());

        // The title is chosen by the runtime type of the disruption, not by any of its fields.
        if (this.selectedDisruption instanceof PlannedDisruption) {
            getSupportActionBar().setTitle(R.string.title_engineering_work);
        } else {
            getSupportActionBar().setTitle(R.string.title_disruption);
        }

        if (this.disruptionFragment != null) {
            this.disruptionFragment.showDisruption(this.selectedDisruption);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_disruption_detail);
        ButterKnife.bind(this);

        // set element names for animation
        ViewCompat.setTransitionName(disruptionIcon, "DisruptionDetailActivity:disruptionIcon");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swiperefresh_background);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_foreground);


        final Intent intent = getIntent();
        String data = getIntent().getDataString();

        Bundle bundle = new Bundle();

        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
            // Keeps the text after the last slash, then cuts it at the first dash. For example, a
            // string ending in "/1234-abc" gives "1234". With no slash the whole string is used,
            // and text that does not parse as a number leaves numId at -1.
            String disruptionId = data.substring(data.lastIndexOf("/") + 1);
            if (disruptionId.length() > 0 && disruptionId.contains("-")) {
                disruptionId = disruptionId.substring(0, disruptionId.indexOf("-"));
            }

            int numId = -1;
            try {
                numId = Integer.parseInt(disruptionId);
            } catch (NumberFormatException e) {
                // do nothing
            }

            // Only the id is set on this object.
            this.selectedDisruption = new Disruption(numId);
        } else {
            // This is null when the extra is absent; the later null checks cover that case.
            this.selectedDisruption = (Disruption) getIntent().getSerializableExtra("disruption_object");
        }

        // Runs before the fragment exists, so only the header is filled on this call.
        refreshDetailFragment();
        refresh();

        // Added only on first creation; after recreation the framework restores the fragment
        // itself, and it is found again by its tag.
        if (savedInstanceState == null) {
            this.disruptionFragment = new DisruptionDetailFragment();

            this.disruptionFragment.setDisruption(this.selectedDisruption);
            this.disruptionFragment.setArguments(bundle);

            getFragmentManager().beginTransaction()
                    .add(R.id.disruption_detail_container, this.disruptionFragment, "X")
                    .commit();
        } else {
            // The tag must match the one used in the add transaction above.
            this.disruptionFragment = (DisruptionDetailFragment) getFragmentManager().findFragmentByTag("X");
        }

        // Shows the consent prompt when one is needed, then loads or hides the banner according to
        // the answer.
        ConsentDialog.Callback callback = new ConsentDialog.Callback() {
            @Override
            public void onConsentRequired(ConsentDialog dialog) {
                dialog.show();
            }

            @Override
            public void onAdsAllowed() {
                showBannerBlock();
            }

            @Override
            public void onAdsRefused() {
                hideBannerBlock();
            }
        };

        ConsentDialog dialog = new ConsentDialog(this, callback);
        dialog.start();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerBlock.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerBlock.setVisibility(View.VISIBLE);
            }
        });

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null && selectedDisruption != null) {
            // The notification is cancelled by the disruption id cast to int; a long id outside
            // int range wraps to a different value.
            manager.cancel((int) selectedDisruption.getId());
        }

        if (this.selectedDisruption != null) {
            TravelDatabase.saveDisruptionNotification(this, (int) this.selectedDisruption.getId(), true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.disruption_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes this activity instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_share) {
            shareDisruption();
        }

        return super.onOptionsItemSelected(item);
    }
}
