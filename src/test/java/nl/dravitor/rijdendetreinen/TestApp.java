package nl.dravitor.rijdendetreinen;

import java.lang.reflect.Field;

import app.model.StationDatabase;

/** The app for the tests: each test starts on a fresh local database, not the previous test's. */
public class TestApp extends RdtApp {
    @Override
    public void onCreate() {
        try {
            Field instance = StationDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
