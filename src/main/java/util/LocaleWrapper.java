package util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives a screen the language chosen in the "language" setting; "default" keeps the device's.
 */
public class LocaleWrapper {
    public static Context wrap(Context base) {
        String language = PreferenceManager.getDefaultSharedPreferences(base).getString("language", "default");
        if (language.equals("default"))
            return base;
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return base.createConfigurationContext(configuration);
    }
}
