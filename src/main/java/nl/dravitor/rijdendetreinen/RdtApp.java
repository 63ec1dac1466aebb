package nl.dravitor.rijdendetreinen;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import billing.BillingManager;
import androidx.appcompat.app.AppCompatDelegate;

public class RdtApp extends Application {
  private static RdtApp instance;
  private final BillingManager billing = new BillingManager(this, new BillingManager.LicenseKeyProvider() {
    @Override
    public String getLicenseKey() {
      return "BASE64_PUBLIC_KEY_PLACEHOLDER";
    }
  });


  /**
   * The static instance is set when the framework constructs the Application, so getInstance()
   * returns null before that.
   */
  public RdtApp() {
    instance = this;
  }

  public static RdtApp getInstance() {
    return instance;
  }


  public BillingManager getBilling() {
    return billing;
  }

  @Override
  public void onCreate() {
    // Init dark mode: 2 = dark, 1 = light, -1 = follow system
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    // Any stored value other than "dark" or "light" follows the system, and so does a missing key.
    String mode = p.getString("dark_mode", "auto");

    if(mode.equals("dark"))
      AppCompatDelegate.setDefaultNightMode(2);
    else if(mode.equals("light"))
      AppCompatDelegate.setDefaultNightMode(1);
    else
      AppCompatDelegate.setDefaultNightMode(-1);

    super.onCreate();
  }
}
