/*
 * Application class that publishes itself through a static instance and owns one BillingManager,
 * built with a license key provider. In onCreate it applies the stored dark mode preference before
 * calling the superclass.
 */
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


  public RdtApp() {
    // Set in the constructor, so getInstance returns null only before the framework has created
    // the application.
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
    // Init dark mode
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    String mode = p.getString("dark_mode", "auto");

    // Any value other than "dark" or "light", including the default "auto", follows the system
    // setting.
    if(mode.equals("dark"))
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    else if(mode.equals("light"))
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    else
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

    super.onCreate();
  }
}
