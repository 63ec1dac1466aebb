/*
 * Keeps the app's travel data in the shared StationDatabase and reads it back: the cached
 * disruption list, a per-disruption notification state, favourite stations and lines, and saved
 * train services. It also builds station cursors for lists, search suggestions and nearby lookups.
 * Every station query starts from buildStationSelect and is wrapped in an outer select that
 * left-joins favorite_stations to recompute is_favorite and the icon. readStations then turns such
 * a cursor into Station objects by column position and closes it. Most reads log and report SQLite
 * failures to Crashlytics and return an empty list, false or the input unchanged instead of
 * throwing.
 */
package nl.dravitor.rijdendetreinen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.util.Log;

import util.AnalyticsConsent;
import util.DateTextFormatter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.model.StationDatabase;
import app.model.Trip;
import app.model.Disruption;
import app.model.RouteSection;
import app.model.PlannedDisruption;
import app.model.TripBuilder;
import app.model.Station;

import nl.dravitor.rijdendetreinen.R;

public class TravelDatabase {
    private static final String LOG_TAG = TravelDatabase.class.getName();
    /**
     * Monitor shared by this class and its subclasses; saveDisruptions,
     * saveDisruptionNotification, deleteDisruptionNotification and getFavoriteLines hold it around
     * their database work so those calls do not interleave.
     */
    protected static final Object LOCK = new Object();

    /**
     * Replaces the cached disruption table with the given list, so after a successful call the
     * table holds exactly these disruptions. SQLite errors are logged and swallowed, so callers
     * get no signal that the cache was not written.
     */
    public static void saveDisruptions(Context context, ArrayList<Disruption> disruptions) {
        ContentValues contentValues = new ContentValues();
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            synchronized (LOCK) {
                // Every old row goes first, so disruptions missing from the new list disappear
                // from the cache instead of lingering.
                database.delete("disruptions", null, null);
                for (Disruption disruption : disruptions) {
                    // One ContentValues is reused for all rows, so it must be cleared or a planned
                    // disruption's advice, delay and period would carry over into the next plain
                    // one.
                    contentValues.clear();
                    contentValues.put("_id", disruption.getId());
                    // Stored as epoch milliseconds; loadCached rebuilds the Date from this long.
                    contentValues.put("last_update", disruption.getLastUpdate().getTime());
                    contentValues.put("message", disruption.getDetails());
                    contentValues.put("reason", disruption.getDescription());
                    contentValues.put("traject", disruption.getSummary());
                    if (disruption instanceof PlannedDisruption) {
                        // Planned disruptions store advice, extra travel time and period in the
                        // advice, delay and period columns. Readers must map them back the same
                        // way.
                        contentValues.put("planned", true);
                        contentValues.put("advice", ((PlannedDisruption) disruption).getAdvice());
                        contentValues.put("delay", ((PlannedDisruption) disruption).getExtraTravelTime());
                        contentValues.put("period", ((PlannedDisruption) disruption).getPeriod());
                    } else {
                        contentValues.put("planned", false);
                    }

                    database.insert("disruptions", "_id", contentValues);
                }
            }
        } catch (SQLiteException ex) {
            Log.e(LOG_TAG, "Error while saving disruptions to database", ex);
        }
    }

    /**
     * Reads back the list saveDisruptions wrote (in id order), planned ones as PlannedDisruption
     * with period start, period end and note from the advice, delay and period columns.
     */
    public static ArrayList<Disruption> loadCached(Context context) {
        ArrayList<Disruption> disruptions = new ArrayList<>();
        SQLiteDatabase database = StationDatabase.getInstance(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT _id, last_update, message, reason, traject, planned, advice, delay, period FROM disruptions ORDER BY _id", null);
        while (cursor.moveToNext()) {
            Disruption disruption;
            // ContentValues stores the boolean planned flag as integer 1 or 0, so 1 selects the
            // planned branch.
            if (cursor.getInt(5) == 1) {
                // Planned rows pass null where plain rows pass the message column, and add columns
                // 6, 7 and 8 (advice, delay, period) as strings.
                disruption = new PlannedDisruption(cursor.getLong(0), cursor.getString(4), cursor.getString(3), null,
                        cursor.getString(6), cursor.getString(7), cursor.getString(8));
            } else {
                disruption = new Disruption(cursor.getLong(0), cursor.getString(4), cursor.getString(3), cursor.getString(2));
            }
            disruption.setLastUpdate(new Date(cursor.getLong(1)));
            disruptions.add(disruption);
        }
        cursor.close();
        return disruptions;
    }

    /**
     * Records for today that a notification for this disruption exists and whether it was
     * cancelled. isNotificationCancelled reads this row back, and deleteDisruptionNotification
     * removes it.
     */
    public static void saveDisruptionNotification(Context context, int disruptionId, boolean cancelled) {
        ContentValues contentValues = new ContentValues();
        // The date is kept as a zero-padded year-month-day string so the purge in
        // deleteDisruptionNotification can compare dates as plain text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String currentDate = dateFormat.format(new Date());
        contentValues.put("_id", disruptionId);
        contentValues.put("date", currentDate);
        contentValues.put("cancelled", cancelled);

        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            synchronized (LOCK) {
                // With CONFLICT_REPLACE a second call for the same _id overwrites the row,
                // refreshing its date and cancelled flag instead of failing on the key.
                database.insertWithOnConflict("disruption_notifications", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (SQLiteException ex) {
            Log.e(LOG_TAG, "Error while saving disruption notification to database", ex);
            try {
                // The inner catch keeps error reporting from throwing out of this method when
                // Crashlytics cannot supply an instance.
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}
        }
    }

    /**
     * Removes the notification row for one disruption, and on some calls also purges all rows
     * dated more than 28 days ago. Failures of either delete are logged and reported, never
     * thrown.
     */
    public static void deleteDisruptionNotification(Context context, int disruptionId) {
        try {
            StationDatabase db = StationDatabase.getInstance(context);
            SQLiteDatabase database = db.getWritableDatabase();
            synchronized (LOCK) {
                database.delete("disruption_notifications", "_id = ?", new String[] {Integer.toString(disruptionId)});
            }

            // Occasionally purge notifications older than four weeks
            int x = new Random().nextInt(100);
            // nextInt(100) yields 0 to 99, so x < 5 holds for 5 of 100 values: roughly one call in
            // twenty runs the purge.
            if (x < 5) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar purgeDate = Calendar.getInstance();
                // Counting back 28 days from now; only the calendar day survives the format below,
                // so the cutoff is that whole day.
                purgeDate.add(Calendar.DAY_OF_YEAR, -28);
                String purgeDateStr = dateFormat.format(purgeDate.getTime());

                Log.d(LOG_TAG, "Cleaning up disruption notifications before " + purgeDateStr);
                try {
                    synchronized (LOCK) {
                        // Zero-padded year-month-day strings sort in the same order as the days
                        // they name, so a text comparison selects exactly the rows saved before
                        // the cutoff day.
                        database.delete("disruption_notifications", "date < ?", new String[]{purgeDateStr});
                    }
                } catch (SQLiteException ex) {
                    Log.e(LOG_TAG, "Error while cleaning disruptions", ex);
                    try {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    } catch (IllegalStateException ignored) {}
                }
            }
        } catch (SQLiteException ex) {
            Log.e(LOG_TAG, "Error while delete disruption notification from database", ex);
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}
        }
    }

    /**
     * Column order here is a contract: 0 _id, 1 code, 2 name, 3 land, 4 geo_lat, 5 geo_lng, which
     * readStations reads by position. The suggest_* aliases follow Android's search-suggestion
     * column names. icon and position are spliced in as integer literals, and prio is used only
     * for ordering by the callers.
     */
    protected static String buildStationSelect(int position, int icon) {
        return "SELECT s._id AS _id, s.code, s.name, s.land, s.geo_lat, s.geo_lng, " +
                "s.name AS suggest_text_1, s.code AS suggest_text_2, s.code AS suggest_intent_data, " +
                "s.name AS suggest_intent_extra_data, " + icon + " AS suggest_icon_1, " +
                position + " AS prio FROM stations s";
    }

    /**
     * Adds two placeholders, one for the name and one for the code, so every search branch
     * consumes two selector values.
     */
    protected static String buildStationSearch(int position, int icon) {
        return buildStationSelect(position, icon) + " WHERE s.name LIKE ? OR s.code LIKE ?";
    }
	
	/**
	 * Marks a line as favourite, inserting a favorite_lines row only when none exists for this
	 * line id, so the table holds at most one row per line.
	 */
	public static void addFavoriteLine(Context context, long line) {
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();

        Cursor cursor = database.query("favorite_lines", new String[]{"_id"},
                "line_id = ?", new String[] {Long.toString(line)},
                null, null, null);

        // A row already present means the call is a no-op apart from the warning.
        if (cursor.getCount() > 0) {
            Log.w(LOG_TAG, "Favorite line " + line + " already exists");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("line_id", line);
            database.insert("favorite_lines", null, contentValues);
            Log.d(LOG_TAG, "Favorite line " + line + " added");
        }
        cursor.close();
    }

    /**
     * Same check-then-insert as addFavoriteLine, keyed on station code, so favorite_stations holds
     * each code at most once; the favourite joins depend on that to avoid duplicate rows.
     */
    public static void addFavoriteStation(Context context, String code) {
		StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();
		
		Cursor cursor = database.query("favorite_stations", new String[] {"_id", "code"},
                "code = ?", new String[] {code},
                null, null, null);

		if(cursor.getCount() > 0) {
            Log.w(LOG_TAG, "Favorite " + code + " already exists");
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("code", code);
			database.insert("favorite_stations", null, contentValues);
            Log.d(LOG_TAG, "Favorite " + code + " added");
		}
		cursor.close();
    }
	
	/**
	 * Appends a saved_services row for the trip; every call inserts a new row. Missing values are
	 * written as empty strings, which getSavedServices treats as absent.
	 */
	public static void saveService(Context context, Trip details, Date serviceDate) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat dateFormat = null;
        // An empty service_date marks a service saved without a date; getSavedServices uses
        // exactly this value to split dated and undated services.
        String date = "";
        if (serviceDate != null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            date = dateFormat.format(serviceDate);
        }

        String fromCode = "";
        String fromStation = "";
        // Without a station the origin columns stay empty, and getSavedServices then leaves origin
        // null.
        if (details.getStation() != null) {
            fromCode = details.getStation().getCode();
            fromStation = details.getStation().getDisplayName();
        }

        String scheduledDepartureTime = "";
        if (details.getDeparture() != null) {
            scheduledDepartureTime = timeFormat.format(details.getDeparture());
        }

        String actualDepartureTime = "";
        // The trip's arrival time, formatted HH:mm, is what goes into the arrival_time column
        // below.
        Date origin = details.getArrival();
        if (origin != null) {
            actualDepartureTime = timeFormat.format(origin);
        }

        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The numeric trip id is stored as text in service_number.
        contentValues.put("service_number", Long.toString(details.getId()));
        contentValues.put("service_date", date);
        contentValues.put("service_type", details.getCategory());
        contentValues.put("from_code", fromCode);
        contentValues.put("from_station", fromStation);
        contentValues.put("destination_station", details.getDestination());
        contentValues.put("departure_time", scheduledDepartureTime);
        contentValues.put("arrival_time", actualDepartureTime);
        database.insert("saved_services", null, contentValues);
    }

    /**
     * Returns true only when a notification row exists for this disruption with cancelled = 1. Any
     * absence or lookup failure yields false.
     */
    public static boolean isNotificationCancelled(Context context, int disruptionId) {
        StationDatabase db;
        SQLiteDatabase database;
        try {
            db = StationDatabase.getInstance(context);
            database = db.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}
            // Only a locked database is caught around opening; other failures while opening
            // propagate to the caller.
            return false;
        }

        try {
            String[] select = {"_id", "cancelled"};
            Cursor cursor = database.query("disruption_notifications", select,
                    "_id = ?", new String[] {Integer.toString(disruptionId)},
                    null, null, null);

            boolean cancelled = false;
            // No row means no notification was saved, which counts as not cancelled.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();

                cancelled = (cursor.getInt(1) == 1);
            }
            cursor.close();

            return cancelled;
        } catch (SQLiteException ex) {
            Log.e(LOG_TAG, "Error while loading disruption notification from database", ex);
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}
            return false;
        }
    }

	/**
	 * Builds an unfiltered station cursor. Type 2 gives favourite stations, type 1 gives
	 * favourites followed by all others, and any other type gives non-favourites. worldwide false
	 * limits non-favourites to land NL.
	 */
	protected static Cursor buildStationCursor(SQLiteDatabase database, int type, boolean worldwide, int limit) {
        String orderBy;
        String query;
        String[] selector;

        // The limit applies to each half, so type 1 can return up to twice limit rows, for example
        // 10 with limit 5.
        if (type == 1) {
            return new MergeCursor(new Cursor[]{
                    buildStationCursor(database, 2, worldwide, limit),
                    buildStationCursor(database, 3, worldwide, limit)
            });
        }

        // Icon resources: ic_station_favorite for favorite stations, ic_station for all others
        if (type == 2) {
            // The inner JOIN keeps only stations with a favorite_stations row; this branch ignores
            // worldwide.
            selector = new String[0];
            query = buildStationSelect(0, R.drawable.ic_station_favorite) +
                    " JOIN favorite_stations ON favorite_stations.code = s.code ";
            orderBy = "ORDER BY s.name";
        } else {
            selector = new String[0];
            // Excludes favourites so type 1 does not list a station twice when the two halves are
            // merged.
            query = buildStationSelect(0, R.drawable.ic_station) +
                    " WHERE code NOT IN (SELECT code FROM favorite_stations)";
            if (!worldwide)
                query += " AND land='NL'";
            orderBy = " ORDER BY s.name";
        }
        query += orderBy;

        // Wrapping the query recomputes is_favorite and the icon from a join on favorite_stations.
        // readStations reads is_favorite by its name.
        query = "SELECT DISTINCT statsel._id AS _id, statsel.code, statsel.name, statsel.land, " +
                "statsel.geo_lat, statsel.geo_lng, " +
                "CASE WHEN favorite_stations._id IS NULL THEN 0 ELSE 1 END AS is_favorite, " +
                "suggest_text_1 AS suggest_text_1, statsel.suggest_text_2 AS suggest_text_2, " +
				"statsel.suggest_intent_data AS suggest_intent_data, " +
				"statsel.suggest_intent_extra_data AS suggest_intent_extra_data, " +
                "CASE WHEN favorite_stations._id IS NULL THEN " + R.drawable.ic_station + " ELSE " + R.drawable.ic_station_favorite + " end AS suggest_icon_1 FROM (" + query + ") AS statsel ";

        // Being a LEFT JOIN, stations without a favourite row still appear, with is_favorite 0 and
        // the plain icon.
        query += "LEFT JOIN favorite_stations ON favorite_stations.code = statsel.code ";

        // A limit of zero or below means no LIMIT clause. getFavoriteStations(Context) passes -1 for this.
        if (limit > 0) {
            query += " LIMIT " + Integer.valueOf(limit).toString();
        }

        Log.d(LOG_TAG, "Using query: " + query);

        // The selector is empty because this query has no placeholders.
        return database.rawQuery(query, selector);
	}

    /**
     * Returns all favourite lines ordered by their two station names, each flagged favorite. Any
     * database failure yields the lines gathered so far, which is an empty list.
     */
    public static ArrayList<RouteSection> getFavoriteLines(Context context) {
        StationDatabase db;
        ArrayList<RouteSection> lines = new ArrayList<>();

        // Opening, querying and reading all happen while LOCK is held.
        synchronized (LOCK) {
            SQLiteDatabase database;
            try {
                db = StationDatabase.getInstance(context);
                database = db.getReadableDatabase();
            } catch (SQLiteDatabaseLockedException ex) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                } catch (IllegalStateException ignored) {}
                return lines;
            } catch (SQLiteException ex) {
                try {
                    AnalyticsConsent.enableAnalytics(context);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                } catch (Exception ignored) { }
                return lines;
            }

            Cursor cursor;
            try {
                // The constant 1 fills the column readLine reads as favorite, since every row here
                // comes from favorite_lines.
                cursor = database.rawQuery("SELECT _id, station1, station2, hsl, international, 1 AS favorite FROM lines WHERE _id IN (SELECT line_id FROM favorite_lines) ORDER BY station1, station2", null);
            } catch (SQLiteException ex) {
                Log.e(LOG_TAG, "Error while loading favorite lines from database", ex);
                try {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                } catch (IllegalStateException ignored) {}

                return lines;
            }

            while (cursor.moveToNext()) {
                lines.add(readLine(cursor));
            }

            cursor.close();
        }

        return lines;
    }

    public static ArrayList<Station> getFavoriteStations(Context context) {
        return getFavoriteStations(context, -1);
    }
    /**
     * maxStations of zero or below returns all favourites. A positive value caps the rows, for
     * example 3 returns at most three.
     */
    public static ArrayList<Station> getFavoriteStations(Context context, int maxStations) {
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getReadableDatabase();

        // Type 2 selects favourites only; worldwide false has no effect for that type.
        Cursor cursor = buildStationCursor(database, 2, false, maxStations);

        return readStations(cursor);
    }

    /**
     * Lists every line that has a line_stations row for the station's code, with each line's
     * favourite flag. If the database is locked or the query fails, the list comes back empty.
     */
    public static ArrayList<RouteSection> getLinesForStation(Context context, Station station) {
        StationDatabase db;
        SQLiteDatabase database;
        ArrayList<RouteSection> lines = new ArrayList<>();

        try {
            db = StationDatabase.getInstance(context);
            database = db.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}
            return lines;
        }

        Cursor cursor;
        try {
            // The LEFT JOIN leaves f.line_id NULL for non-favourites, so the IS NOT NULL test
            // yields 1 or 0, which readLine maps to line.favorite.
            cursor = database.rawQuery("SELECT l._id, l.station1, l.station2, l.hsl, l.international, (f.line_id IS NOT NULL) AS favorite FROM lines l LEFT JOIN favorite_lines f ON (l._id = f.line_id) WHERE l._id IN (SELECT line_id FROM line_stations WHERE station_code = ?) ORDER BY l.station1, l.station2", new String[] {
                    station.getCode()
            });
        } catch (SQLiteException ex) {
            Log.e(LOG_TAG, "Error while loading lines from database", ex);
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}

            return lines;
        }

        while (cursor.moveToNext()) {
            lines.add(readLine(cursor));
        }

        cursor.close();

        return lines;
    }

    /**
     * Returns the five stations closest to the location, from any country, favourites included.
     */
    public static ArrayList<Station> getNearbyStations(Context context, Location location) {
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getReadableDatabase();

        Cursor cursor = buildNearbyCursor(database, location, true, 5);

        return readStations(cursor);
    }

    /**
     * Orders every station by an approximate squared distance from the location, nearest first.
     * The same outer wrapper as buildStationCursor recomputes is_favorite and the icon. A limit of
     * zero or below returns all rows.
     */
    protected static Cursor buildNearbyCursor(SQLiteDatabase database, Location location, boolean worldwide, int limit) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Longitude differences are scaled by cos^2(latitude) for the squared distance
        double cosy = Math.pow(Math.cos(Math.toRadians(latitude)), 2);
        String aStr = Double.valueOf(latitude).toString();
        String bStr = Double.valueOf(longitude).toString();
        String cosyStr = Double.valueOf(cosy).toString();

        // These five values fill the placeholders in the distance expression in order: latitude
        // twice, longitude twice, then the scale factor.
        String[] selector = {aStr, aStr, bStr, bStr, cosyStr};
        // The squared distance needs no square root because only the ordering matters. Example: at
        // latitude 60, cos is 0.5 and cosy is 0.25, so one degree of longitude adds 0.25 while one
        // degree of latitude adds 1.
        String query = "SELECT _id, code, name, land, geo_lat, geo_lng, " +
                "((? - geo_lat) * (? - geo_lat) + (? - geo_lng) * (? - geo_lng) * ?) AS distance, " +
                "suggest_text_1, suggest_text_2, suggest_icon_1, " +
				"suggest_intent_data, suggest_intent_extra_data FROM (";
        // Favourites appear in both union branches. The outer DISTINCT merges those copies because
        // all selected columns, including the recomputed icon, are identical.
        query += buildStationSelect(0, R.drawable.ic_station_favorite);
        query += " WHERE code IN (SELECT code FROM favorite_stations) UNION ALL ";
        query += buildStationSelect(1, R.drawable.ic_station);
        query += " ORDER BY prio, name)";

        // This filter attaches to the middle select over the union, so with worldwide false only
        // land NL stations reach the outer query.
        if (!worldwide)
            query += " WHERE land='NL'";

        query = "SELECT DISTINCT statsel._id AS _id, statsel.code, statsel.name, statsel.land, " +
                "statsel.geo_lat, statsel.geo_lng, " +
                "CASE WHEN favorite_stations._id IS NULL THEN 0 ELSE 1 END AS is_favorite, " +
                "suggest_text_1 AS suggest_text_1, statsel.suggest_text_2 AS suggest_text_2, " +
                "statsel.suggest_intent_data AS suggest_intent_data, " +
                "statsel.suggest_intent_extra_data AS suggest_intent_extra_data, " +
                "CASE WHEN favorite_stations._id IS NULL THEN " + R.drawable.ic_station + " ELSE " + R.drawable.ic_station_favorite + " end AS suggest_icon_1 FROM (" + query + ") AS statsel ";

        query += "LEFT JOIN favorite_stations ON favorite_stations.code = statsel.code ";
        // Ascending distance puts the nearest station first, so the limit keeps the closest ones.
        query += "ORDER BY statsel.distance";

        if (limit > 0) {
            query += " LIMIT " + Integer.valueOf(limit).toString();
        }

        Log.d(LOG_TAG, "Using query: " + query);

        return database.rawQuery(query, selector);
    }

	/**
	 * Searches stations by name or code. Type 2 gives favourites, type 3 non-favourites, type 1
	 * both merged, and any other type everything. A null or blank search falls back to
	 * buildStationCursor with the same arguments.
	 */
	protected static Cursor buildSearchCursor(SQLiteDatabase database, String search, int type, boolean worldwide, int limit) {
	    if (search == null || search.trim().length() == 0) {
            return buildStationCursor(database, type, worldwide, limit);
        }

        String query;
        String[] selector;

        // As in buildStationCursor, each half gets its own limit, so type 1 can return up to twice
        // limit rows.
        if (type == 1) {
            return new MergeCursor(new Cursor[]{
                    buildSearchCursor(database, search, 2, worldwide, limit),
                    buildSearchCursor(database, search, 3, worldwide, limit)
            });
        }

        query = "SELECT DISTINCT statsel._id, statsel.code, statsel.name, statsel.land, " +
                "statsel.geo_lat, statsel.geo_lng, " +
                "CASE WHEN favorite_stations._id IS NULL THEN 0 ELSE 1 END AS is_favorite, " +
                "statsel.suggest_text_1 AS suggest_text_1, statsel.suggest_text_2 AS suggest_text_2, " +
				"statsel.suggest_intent_data AS suggest_intent_data, " +
				"statsel.suggest_intent_extra_data AS suggest_intent_extra_data, " +
                "CASE WHEN favorite_stations._id IS NULL THEN " + R.drawable.ic_station + " ELSE " + R.drawable.ic_station_favorite + " end AS suggest_icon_1 FROM (";

        // Exact matches first, then prefix matches, then substring matches
        query += buildStationSearch(0, R.drawable.ic_station);
        query += " UNION ALL " + buildStationSearch(1, R.drawable.ic_station);
        query += " UNION ALL " + buildStationSearch(2, R.drawable.ic_station);
        query += " ORDER BY prio, name) AS statsel";
        query += " LEFT JOIN favorite_stations ON favorite_stations.code = statsel.code ";

        // Two values per branch, in branch order. For search "abc" they are "abc" twice, "abc%"
        // twice and "%abc%" twice. LIKE treats % and _ in the search text as wildcards too, and
        // compares ASCII letters without regard to case.
        selector = new String[] {
                search,
                search,
                search + "%",
                search + "%",
                "%" + search + "%",
                "%" + search + "%",
        };

        // Favourite search filters on the recomputed is_favorite flag.
        if (type == 2) {
            query += " WHERE is_favorite = 1";

            if (!worldwide) {
                query += " AND statsel.land='NL'";
            }
        } else if (type == 3) {
            // The preceding query text ends in a space, so this WHERE needs no leading one.
            query += "WHERE statsel.code NOT IN (SELECT code FROM favorite_stations)";

            if (!worldwide) {
                query += " AND statsel.land='NL'";
            }
        } else {
            // Types other than 1, 2 and 3 filter only by country.
            if (!worldwide) {
                query += " WHERE statsel.land='NL'";
            }
        }

        query += "\nORDER BY statsel.prio, statsel.name\n";

        // A limit of zero or below adds no LIMIT clause, and all matches are returned.
        if (limit > 0) {
            query += " LIMIT " + Integer.valueOf(limit).toString();
        }

        Log.d(LOG_TAG, "Using query: " + query);

        return database.rawQuery(query, selector);
    }

	/**
	 * With future true, returns saved services that have a date; otherwise, those saved without
	 * one. Services dated before today are deleted from the database and left out of the result.
	 * Open or query failures give an empty list.
	 */
	public static ArrayList<TripBuilder> getSavedServices(Context context, boolean future) {
        StationDatabase db;
        SQLiteDatabase database;
        ArrayList<TripBuilder> services = new ArrayList<>();

        try {
            db = StationDatabase.getInstance(context);
            database = db.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}
            return services;
        }

        Cursor cursor;
        try {
            // Matches the empty-string convention saveService uses for a missing date.
            String constraint = "WHERE service_date = ''";
            if (future)
                constraint = "WHERE service_date != ''";

            cursor = database.rawQuery("SELECT _id, service_number, service_date, service_type, from_code, from_station, destination_code, destination_station, departure_time, arrival_time FROM saved_services " + constraint, null);
        } catch (SQLiteException ex) {
            Log.e(LOG_TAG, "Error while loading saved services from database", ex);
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}

            return services;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // Computed once before the loop, so every row is compared against the same reference.
        Date today = DateTextFormatter.today();

        while (cursor.moveToNext()) {
            TripBuilder service = new TripBuilder();
            service.id = cursor.getLong(0);
            service.code = cursor.getString(1);

            service.serviceDate = null;
            // Empty or unparsable dates leave serviceDate null, and such services are never
            // treated as outdated.
            if (cursor.getString(2).length() > 0) {
                try {
                    service.serviceDate = dateFormat.parse(cursor.getString(2));
                } catch (ParseException nfex) {
                    service.serviceDate = null;
                }
            }

            service.category = cursor.getString(3);

            service.origin = null;
            if (cursor.getString(4).length() > 0) {
                // The station id is 0 because only code and name are stored; an empty from_code
                // leaves origin null.
                service.origin = new Station(0, cursor.getString(4), cursor.getString(5));
            }

            // Unlike origin, destination is always built, even when its columns are empty.
            service.destination = new Station(0, cursor.getString(6), cursor.getString(7));

            if (cursor.getString(8).length() > 0) {
                try {
                    // Parsing HH:mm alone gives a Date whose time of day is the only meaningful
                    // part.
                    service.departureTime = timeFormat.parse(cursor.getString(8));
                } catch (ParseException nfex) {
                    service.departureTime = null;
                }
            }

            if (cursor.getString(9).length() > 0) {
                try {
                    service.arrivalTime = timeFormat.parse(cursor.getString(9));
                } catch (ParseException nfex) {
                    service.arrivalTime = null;
                }
            }

            // isSameDay keeps a service dated today even if before() is true, for instance when
            // the parsed midnight is earlier than a today value that carries a time of day.
            if (service.serviceDate != null && service.serviceDate.before(today) && !DateTextFormatter.isSameDay(service.serviceDate, today)) {
                removeSavedService(context, service.id);
                Log.d(LOG_TAG, "Removed outdated service " + service.id);
            } else {
                services.add(service);
            }
        }

        cursor.close();

        return services;
    }

    /**
     * Looks up a station by its friendly column and returns the first row read, or null when none
     * match. The row carries no is_favorite column, so the station is never flagged favourite.
     */
    public static Station getStationByFriendlyName(Context context, String friendlyName) {
        String query = buildStationSelect(0, R.drawable.ic_station) + " WHERE friendly = ?";
        String[] selector = {
                friendlyName,
        };

        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, selector);
        // On a match, readStations consumes and closes the cursor; only the empty case has to
        // close it here.
        if (cursor.getCount() > 0) {
            Station station = readStations(cursor).get(0);

            return station;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same lookup as getStationByFriendlyName, matching on the exact name column instead.
     */
    public static Station getStationByName(Context context, String name) {
        String query = buildStationSelect(0, R.drawable.ic_station) + " WHERE name = ?";
        String[] selector = {
                name,
        };

        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, selector);
        if (cursor.getCount() > 0) {
            Station station = readStations(cursor).get(0);

            return station;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Type 1 with limit 1 yields at most one favourite match followed by at most one other, so a
     * matching favourite wins over other stations.
     */
    public static Station getFirstStationMatching(Context context, String search) {
        ArrayList<Station> stations = searchStations(context, search, 1, true, 1);

        if (stations.size() > 0) {
            return stations.get(0);
        } else {
            return null;
        }
    }

    /**
     * maxStations is the row cap.
     */
    public static ArrayList<Station> searchStations(Context context, String keyword, int type, boolean worldwide, int maxStations) {
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getReadableDatabase();

        // For type 1 the cap applies to each half, so up to twice maxStations stations can come
        // back.
        Cursor searchCursor = buildSearchCursor(database, keyword, type, worldwide, maxStations);
        return readStations(searchCursor);
    }

    /**
     * Columns are read by position: 0 id, 1 code, 2 name, 4 latitude, 5 longitude; the favourite
     * flag (1 means favourite) by its name is_favorite, where the select has it. Column 3 is skipped. Any cursor passed in must keep this layout.
     * The cursor is closed here.
     */
    protected static ArrayList<Station> readStations(Cursor cursor) {
        ArrayList<Station> stations = new ArrayList<>();

        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String code = cursor.getString(1);
            String name = cursor.getString(2);

            Station station = new Station(id, code, name);
            station.setLatitude(cursor.getDouble(4));
            station.setLongitude(cursor.getDouble(5));

            // getColumnIndex returns -1 when the column is absent, as with the plain select used
            // by getStationByName, so those stations stay non-favourite.
            int favoriteColumn = cursor.getColumnIndex("is_favorite");
            if (favoriteColumn >= 0 && cursor.getInt(favoriteColumn) == 1) {
                station.setFavorite(true);
            }

            stations.add(station);
        }

        cursor.close();

        return stations;
    }

    /**
     * Reads a line by column position: 0 id, 1 and 2 the two end stations, 3 hsl, 4 international,
     * 5 favorite. Flags are true only for the value 1.
     */
    protected static RouteSection readLine(Cursor cursor) {
        RouteSection line = new RouteSection(cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2));
        line.highSpeed = (cursor.getLong(3) == 1);
        line.international = (cursor.getLong(4) == 1);
        line.favorite = (cursor.getLong(5) == 1);

        return line;
    }

    /**
     * Sets each line's favorite flag from favorite_lines and returns a new list holding the same
     * objects, so the input lines are modified too.
     */
    public static ArrayList<RouteSection> markFavoriteLines(Context context, ArrayList<RouteSection> lines) {
        StationDatabase db;
        SQLiteDatabase database;
        ArrayList<RouteSection> updatedLines = new ArrayList<>();
        try {
            db = StationDatabase.getInstance(context);
            database = db.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (IllegalStateException ignored) {}
            // On a locked database the input list comes back with its flags untouched.
            return lines;
        }

        for(RouteSection line : lines) {
            // One query per line, so a list of 20 lines runs 20 queries.
            Cursor cursor = database.query("favorite_lines", new String[]{"line_id"},
                    "line_id = ?", new String[] {Long.toString(line.id)},
                    null, null, null);

            line.favorite = (cursor.getCount() > 0);
            updatedLines.add(line);

            cursor.close();
        }

        return updatedLines;
    }

    /**
     * Deletes every favorite_lines row for this line id; an id without a row deletes nothing.
     */
    public static void removeFavoriteLine(Context context, long line) {
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();

        database.delete("favorite_lines", "line_id = ?", new String[] {Long.toString(line)});
        Log.d(LOG_TAG, "Favorite line " + line + " removed");
    }

    /**
     * Deletes the favourite entry for this code, so the station drops out of favourite lists and
     * its icon reverts in the joined queries.
     */
    public static void removeFavoriteStation(Context context, String code) {
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();

        database.delete("favorite_stations", "code = ?", new String[] {code});
        Log.d(LOG_TAG, "Favorite " + code + " removed");
    }

    /**
     * Deletes one saved service by row id; getSavedServices also calls it to drop services dated
     * before today.
     */
    public static void removeSavedService(Context context, long service) {
        StationDatabase db = StationDatabase.getInstance(context);
        SQLiteDatabase database = db.getWritableDatabase();

        database.delete("saved_services", "_id = ?", new String[] {Long.toString(service)});
        Log.d(LOG_TAG, "Saved service " + service + " removed");
    }

}
