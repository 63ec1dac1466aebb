/*
 * Checks how the disruption screens report load failures with a toast, and that the consent
 * question for the banner is asked only once. Each test starts from TestServer. openLink builds an
 * explicit ACTION_VIEW intent for DisruptionDetailActivity, so only the link's path matters, not
 * manifest resolution. Toasts are reset between cases so that each wait sees only the next
 * message.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.Disruption;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;
import util.AnalyticsConsent;

@RunWith(RobolectricTestRunner.class)
public class DisruptionRulesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestServer.use(context);
    }

    private DisruptionDetailActivity openLink(String url) {
        // setClass bypasses intent filters, so the activity receives the raw link whichever host
        // or path it has.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(context, DisruptionDetailActivity.class);
        return Robolectric.buildActivity(DisruptionDetailActivity.class, link).setup().get();
    }

    @Test
    public void loadFailuresShowAMessage() throws Exception {
        DisruptionDetailActivity unknown = openLink("https://www.railinfo.example/storingen/9999-onbekend");
        // The id is taken from the number before the dash in the path even when the server does
        // not know it: 9999 from 9999-onbekend.
        assertEquals(9999, unknown.selectedDisruption.getId());
        // The failure only shows after the background load ends, hence the poll instead of a
        // direct assertion.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.error_loading_disruption), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A disruptions link with no id must end in the same toast.
        openLink("https://www.railinfo.example/storingen/");
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.error_loading_disruption), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Pointing the base URL at local port 1 makes the list load fail, which should give the
        // list's own error text rather than the details one.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("api_base_url", "http://127.0.0.1:1").commit();
        Robolectric.buildActivity(UpcomingDisruptionsActivity.class,
            new Intent(context, UpcomingDisruptionsActivity.class).putExtra("MODE", "MODE_UPCOMING_DISRUPTIONS")).setup();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.error_no_disruptions_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerWaitsForTheConsentAnswer() throws Exception {
        // Passing the Disruption object skips link parsing; consent has not been set in this
        // class's setup, so the form appears on start.
        Intent intent = new Intent(context, DisruptionDetailActivity.class).putExtra("disruption_object", new Disruption(2101));
        DisruptionDetailActivity details = Robolectric.buildActivity(DisruptionDetailActivity.class, intent).setup().get();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> !form.isShowing());
        // Accepting the form is stored, which AnalyticsConsent reports as allowed.
        assertTrue(AnalyticsConsent.isAnalyticsAllowed(context));
        assertEquals(View.GONE, details.bannerBlock.getVisibility());

        // After the reset, a second dialog would show up as the latest one, so a null here shows
        // the answer was remembered.
        ShadowAlertDialog.reset();
        details = Robolectric.buildActivity(DisruptionDetailActivity.class, intent).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // answered once, not asked again
        assertEquals(View.GONE, details.bannerBlock.getVisibility());
    }
}
