/*
 * Shows the about screen. The activity wraps its base context with LocaleWrapper, installs the
 * toolbar with an up arrow and adds AboutFragment to the container only on first creation. The
 * fragment fills in the version text, a rating button that opens the store listing and HTML
 * library credits. It also counts taps on the icon, and each seventh tap flips the developer_mode
 * preference.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.LocaleWrapper;

import nl.dravitor.rijdendetreinen.R;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before the activity starts means resources in this activity are resolved
        // through the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        setSupportActionBar(this.toolbar);
        // setSupportActionBar has just been called, so the action bar returned here is the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new AboutFragment())
                    .commit();
        }
    }

    public static class AboutFragment extends Fragment implements View.OnClickListener {

        /**
         * Taps since the last toggle, reset to 0 on the seventh; the count belongs to this
         * fragment instance and restarts when the fragment is recreated.
         */
        private int tapCount;
        /**
         * The last toast shown, kept so that each tap can cancel it before showing the next.
         */
        Toast toast;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_about, container, false);

            TextView versionTv = rootView.findViewById(R.id.app_version);

            Button rateMarketButton = rootView.findViewById(R.id.rate_market_button);

            TextView licencesTextView = rootView.findViewById(R.id.opensource_libraries);

            // app version
            try {
                String version = getActivity().getPackageManager().getPackageInfo(
                        getActivity().getPackageName(), 0).versionName;
                // Appends a fixed number in parentheses to the installed version name before
                // formatting.
                version = version + " (96604782)";
                versionTv.setText(String.format(getString(R.string.version), version));
            } catch (Exception e) {
                versionTv.setVisibility(View.GONE);
            }

            rateMarketButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.dravitor.rijdendetreinen")));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getActivity(), getString(R.string.error_cannot_start_market), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The HTML in the string resource becomes styled spans, and LinkMovementMethod makes
            // its links tappable.
            licencesTextView.setText(Html.fromHtml(getString(R.string.opensource_libraries)));
            licencesTextView.setMovementMethod(LinkMovementMethod.getInstance());

            rootView.findViewById(R.id.icon).setOnClickListener(this);

            return rootView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.icon) {
                tapCount++;

                // cancel existing toast
                if (toast != null) {
                    toast.cancel();
                }

                // show message if click count reached
                if (tapCount == 7) {
                    tapCount = 0;
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    String statusText;
                    if (!sharedPref.getBoolean("developer_mode", false)) {
                        editor.putBoolean("developer_mode", true);
                        statusText = "Developer mode enabled! :-)";
                    } else {
                        editor.putBoolean("developer_mode", false);
                        statusText = "Developer mode disabled! :-(";
                    }
                    // apply writes the preference asynchronously and reports no failure.
                    editor.apply();

                    toast = Toast.makeText(getActivity(), statusText, Toast.LENGTH_LONG);
                    toast.show();
                } else if (tapCount > 3) {
                    toast = Toast.makeText(getActivity(), (7 - tapCount) + " more clicks to change developer mode", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }
}
