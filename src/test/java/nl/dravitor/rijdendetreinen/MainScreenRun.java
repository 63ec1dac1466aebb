package nl.dravitor.rijdendetreinen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app (only when asked: mvn test -Dtest=MainScreenRun): starts the server replacement,
 * points api_base_url at it, opens the manifest's launcher activity and writes its screen to the
 * PNG named by -Dpng (default target/main-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenRun {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.use(context);
        // A returning user: consent, time zone and first-use questions answered
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ump_consent_status", 3)
                .putBoolean("timezone_do_not_warn", true).putBoolean("setup_asked_notifications_v2", true).commit();

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        Thread.sleep(3000); // the tabs load from the server
        TestServer.waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
