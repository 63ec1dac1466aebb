package nl.dravitor.rijdendetreinen.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import billing.BillingManager;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.RdtApp;

/**
 * The remove-ads purchase: shows whether it is owned and offers to buy it through the app's
 * billing.
 */
public class BillingActivity extends AppCompatActivity {
    TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.remove_ads);

        final BillingManager billing = ((RdtApp) getApplication()).getBilling();
        statusView = findViewById(R.id.purchase_status);
        Button purchaseButton = findViewById(R.id.purchase_button);
        showStatus(billing.isRemoveAdsPurchased() ? R.string.remove_ads_purchased : R.string.remove_ads_unpaid);
        purchaseButton.setOnClickListener(v -> billing.purchaseRemoveAds(this,
                purchased -> showStatus(purchased ? R.string.remove_ads_purchased : R.string.remove_ads_failed)));
    }

    private void showStatus(int text) {
        statusView.setText(text);
    }
}
