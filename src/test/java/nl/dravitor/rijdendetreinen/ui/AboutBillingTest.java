package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helpers.AdsStatusChecker;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.RdtApp;

/** The about screen's developer switch, the remove-ads purchase and whether ads show. */
@RunWith(RobolectricTestRunner.class)
public class AboutBillingTest {
    @Test
    public void sevenTapsOnTheIconToggleDeveloperMode() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0 (96604782)", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(about);
        for (int i = 0; i < 6; i++)
            about.findViewById(R.id.icon).performClick();
        assertFalse(preferences.getBoolean("developer_mode", false));
        about.findViewById(R.id.icon).performClick();
        assertTrue(preferences.getBoolean("developer_mode", false));
        for (int i = 0; i < 7; i++)
            about.findViewById(R.id.icon).performClick();
        assertFalse(preferences.getBoolean("developer_mode", true));
    }

    @Test
    public void purchaseScreenReportsUnpaid() {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        TextView status = billing.findViewById(R.id.purchase_status);
        assertEquals(billing.getString(R.string.remove_ads_unpaid), status.getText().toString());
        billing.findViewById(R.id.purchase_button).performClick();
        assertEquals(billing.getString(R.string.remove_ads_failed), status.getText().toString());
    }

    private static String adsDecision(Activity activity) {
        List<String> calls = new ArrayList<>();
        new AdsStatusChecker(activity, new AdsStatusChecker.Listener() {
            public void onReady(AdsStatusChecker sender) { sender.check(); }
            public void onHideAds() { calls.add("hide"); }
            public void onShowAds() { calls.add("show"); }
        }).start();
        return String.join(",", calls);
    }

    @Test
    public void adsShowUnlessRemoveAdsIsPaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("show", adsDecision(activity));
        ((RdtApp) RuntimeEnvironment.getApplication()).getBilling().setRemoveAdsPurchasedForTest(true);
        assertEquals("hide", adsDecision(activity));
    }
}
