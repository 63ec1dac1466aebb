/*
 * Opens the app's single SQLite database through a lazily created shared helper and defines its
 * eight tables. On first creation, on every version upgrade and on every downgrade it refills the
 * stations and lines tables from XML files bundled as raw resources. Upgrades also add any tables
 * that were introduced after the stored version. The favourite, disruption and saved-service
 * tables are only created here and never filled. Stations are loaded before lines, and both store
 * station codes in lowercase so line stops match station rows.
 */
package app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import nl.dravitor.rijdendetreinen.R;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StationDatabase
  extends SQLiteOpenHelper
{
  public static final String TAG = StationDatabase.class.getName();
  /**
   * Shared helper handed out by getInstance.
   */
  private static StationDatabase instance;
  private String createStationsSql = "CREATE TABLE IF NOT EXISTS stations (_id INTEGER PRIMARY KEY, code TEXT, name TEXT, friendly TEXT, land TEXT, geo_lat NUMERIC, geo_lng NUMERIC);";
  private String createFavoriteStationsSql = "CREATE TABLE IF NOT EXISTS favorite_stations (code TEXT, _id INTEGER PRIMARY KEY);";
  private String createDisruptionsSql = "CREATE TABLE IF NOT EXISTS disruptions (_id INTEGER PRIMARY KEY, last_update REAL, message TEXT, reason TEXT, traject TEXT, planned BOOL, advice TEXT, delay TEXT, period TEXT);";
  private String createLinesSql = "CREATE TABLE IF NOT EXISTS lines (_id INTEGER PRIMARY KEY, station1 TEXT, station2 TEXT, hsl BOOLEAN, international BOOLEAN);";
  private String createLineStationsSql = "CREATE TABLE IF NOT EXISTS line_stations (_id INTEGER PRIMARY KEY, line_id INTEGER, station_order INTEGER, station_code TEXT);";
  private String createFavoriteLinesSql = "CREATE TABLE IF NOT EXISTS favorite_lines (_id INTEGER PRIMARY KEY, line_id INTEGER);";
  private String createSavedServicesSql = "CREATE TABLE IF NOT EXISTS saved_services (arrival_time TEXT, departure_time TEXT, _id INTEGER PRIMARY KEY, service_number TEXT, service_date TEXT, service_type TEXT, from_code TEXT, from_station TEXT, destination_code TEXT, destination_station TEXT);";
  /**
   * Unlike the other statements this one has no IF NOT EXISTS, so running it against a database
   * that already has the table fails. onUpgrade runs it only for stored versions up to 3008.
   */
  private String createDisruptionNotificationsSql = "CREATE TABLE `disruption_notifications` (\n`_id`\tINTEGER,\n`date`\tTEXT NOT NULL,\n`cancelled`\tINTEGER NOT NULL,\nPRIMARY KEY(_id)\n);";
  protected Context context;
  
  private StationDatabase(Context context)
  {
    // Database file "rdt" at schema version 3013. A higher number here triggers onUpgrade, whose
    // thresholds compare against the stored version.
    super(context, "rdt", null, 3013);
    this.context = context;
  }
  
  // Refills the lines and line_stations tables from the bundled lines.xml.
  private void populateLines(SQLiteDatabase database)
  {
    InputStream stream;
    try
    {
      Log.d(TAG, "About to populate lines table.");
      stream = context.getResources().openRawResource(R.raw.lines);
      Log.d(TAG, "Inserting lines from lines.xml");
      // The DOM parser reads the whole file, and getElementsByTagName collects every line element
      // at any depth in document order.
      NodeList lineNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream, null).getElementsByTagName("line");
      // Parsing has read the whole file, so the stream is closed before the rows are written.
      stream.close();
      // Old rows are removed only after parsing succeeds, so a parse error keeps the previous
      // lines. Clearing both tables stops reruns from duplicating rows.
      database.delete("lines", null, null);
      database.delete("line_stations", null, null);
      for (int i = 0; i < lineNodes.getLength(); i++)
      {
        Element lineElement = (Element)lineNodes.item(i);
        ArrayList stops = new ArrayList();
        ContentValues values = new ContentValues();
        NodeList childNodes = lineElement.getChildNodes();
        int lineId = 0;
        try
        {
          // A missing id attribute makes getNamedItem return null. The NullPointerException is
          // caught, lineId stays 0 and the line is skipped below. A non-numeric id instead throws
          // NumberFormatException, which reaches the outer catch and ends the whole population.
          lineId = Integer.parseInt(lineElement.getAttributes().getNamedItem("id").getNodeValue());
        }
        catch (NullPointerException e) {}
        boolean hsl = false;
        boolean inter = false;
        try
        {
          // A missing attribute leaves the flag false with a warning; any value other than exactly
          // "true" also gives false.
          hsl = lineElement.getAttributes().getNamedItem("hsl").getNodeValue().equals("true");
        }
        catch (NullPointerException e)
        {
          Log.w(TAG, "HSL attribute not set");
        }
        try
        {
          inter = lineElement.getAttributes().getNamedItem("international").getNodeValue().equals("true");
        }
        catch (NullPointerException e)
        {
          Log.w(TAG, "International attribute not set");
        }
        String station1 = null;
        String station2 = null;
        for (int j = 0; j < childNodes.getLength(); j++) {
          if (childNodes.item(j).getNodeName().equalsIgnoreCase("station1"))
          {
            // The first child text node gives the value, and a later element of the same name
            // overwrites it. An empty element has no child, so item(0) is null and the outer catch
            // ends population.
            station1 = childNodes.item(j).getChildNodes().item(0).getNodeValue();
          }
          else if (childNodes.item(j).getNodeName().equalsIgnoreCase("station2"))
          {
            station2 = childNodes.item(j).getChildNodes().item(0).getNodeValue();
          }
          else if (childNodes.item(j).getNodeName().equalsIgnoreCase("stops"))
          {
            NodeList stopNodes = ((Element)childNodes.item(j)).getElementsByTagName("stop");
            for (int k = 0; k < stopNodes.getLength(); k++) {
              // Stops keep their XML order, which becomes station_order 0, 1, 2 and so on.
              stops.add(stopNodes.item(k).getTextContent());
            }
          }
        }
        // A line without an id or either end station is dropped together with the stops collected
        // for it.
        if ((lineId == 0) || (station1 == null) || (station2 == null)) {
          continue;
        }
        values.put("_id", Integer.valueOf(lineId));
        values.put("station1", station1);
        values.put("station2", station2);
        values.put("hsl", Boolean.valueOf(hsl));
        values.put("international", Boolean.valueOf(inter));
        database.insert("lines", "_id", values);
        for (int m = 0; m < stops.size(); m++)
        {
          ContentValues stopValues = new ContentValues();
          // A null _id lets SQLite assign the INTEGER PRIMARY KEY row id for each stop.
          stopValues.putNull("_id");
          stopValues.put("line_id", Integer.valueOf(lineId));
          stopValues.put("station_order", Integer.valueOf(m));
          // Lowercased the same way as stations.code so stop codes match station rows.
          stopValues.put("station_code", ((String)stops.get(m)).toLowerCase());
          database.insert("line_stations", "_id", stopValues);
        }
      }
    }
    catch (Throwable e)
    {
      Log.e(TAG, "Error during line population: " + e.getMessage(), e);
    }
  }
  
  // Refills the stations table from the bundled stations.xml.
  private void populateStations(SQLiteDatabase database)
  {
    try
    {
      Log.d(TAG, "About to populate stations table.");
      InputStream stream = context.getResources().openRawResource(R.raw.stations);
      Log.d(TAG, "Inserting stations from stations.xml");
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      String code = null;
      // As with lines, parsing completes before the table is cleared, so a malformed file leaves
      // the old stations in place.
      NodeList stationNodes = builder.parse(stream, null).getElementsByTagName("station");
      stream.close();
      database.delete("stations", null, null);
      for (int i = 0; i < stationNodes.getLength(); i++)
      {
        ContentValues values = new ContentValues();
        NodeList childNodes = stationNodes.item(i).getChildNodes();
        Node idNode = stationNodes.item(i).getAttributes().getNamedItem("id");
        int id = 0;
        // Without an id attribute the row gets _id 0. A second such station collides on the
        // primary key, and SQLiteDatabase.insert returns -1 instead of storing it.
        if (idNode != null) {
          id = Integer.parseInt(stationNodes.item(i).getAttributes().getNamedItem("id").getNodeValue());
        }
        String slug = null;
        String country = null;
        String name = null;
        // Coordinates stay 0.0 when a station has no geo_lat or geo_lng element; a non-numeric
        // value throws and ends population.
        double latitude = 0.0D;
        double longitude = 0.0D;
        for (int k = 0; k < childNodes.getLength(); k++) {
          if (childNodes.item(k).getNodeName().equalsIgnoreCase("name_long"))
          {
            name = childNodes.item(k).getChildNodes().item(0).getNodeValue();
          }
          else if (childNodes.item(k).getNodeName().equalsIgnoreCase("code"))
          {
            code = childNodes.item(k).getChildNodes().item(0).getNodeValue();
          }
          else if (childNodes.item(k).getNodeName().equalsIgnoreCase("slug"))
          {
            slug = childNodes.item(k).getChildNodes().item(0).getNodeValue();
          }
          else if (childNodes.item(k).getNodeName().equalsIgnoreCase("country"))
          {
            country = childNodes.item(k).getChildNodes().item(0).getNodeValue();
          }
          else if (childNodes.item(k).getNodeName().equalsIgnoreCase("geo_lat"))
          {
            latitude = Double.parseDouble(childNodes.item(k).getChildNodes().item(0).getNodeValue());
          }
          else if (childNodes.item(k).getNodeName().equalsIgnoreCase("geo_lng"))
          {
            longitude = Double.parseDouble(childNodes.item(k).getChildNodes().item(0).getNodeValue());
          }
        }
        // Only code and name are required; friendly and land may be stored as null.
        if ((code != null) && (name != null))
        {
          values.put("_id", Integer.valueOf(id));
          values.put("code", code.toLowerCase());
          values.put("name", name);
          values.put("friendly", slug);
          values.put("land", country);
          values.put("geo_lat", Double.valueOf(latitude));
          values.put("geo_lng", Double.valueOf(longitude));
          database.insert("stations", "name", values);
        }
        // Reset per station so a value is never carried over to the next one.
        code = null;
      }
    }
    catch (Throwable e)
    {
      Log.e(TAG, "Error during station population: " + e.getMessage(), e);
    }
  }
  
  /**
   * The first call creates the helper with the application context. Later calls return that helper
   * and ignore their context argument.
   */
  public static StationDatabase getInstance(Context context)
  {
    if (instance == null) {
      instance = new StationDatabase(context.getApplicationContext());
    }
    return instance;
  }
  
  public void onCreate(SQLiteDatabase database)
  {
    Log.d(TAG, "Creating database");
    database.execSQL(createStationsSql);
    database.execSQL(createFavoriteStationsSql);
    database.execSQL(createDisruptionsSql);
    database.execSQL(createLinesSql);
    database.execSQL(createLineStationsSql);
    database.execSQL(createFavoriteLinesSql);
    database.execSQL(createSavedServicesSql);
    database.execSQL(createDisruptionNotificationsSql);
    // Tables must exist before they are filled, and stations are loaded before lines.
    populateStations(database);
    populateLines(database);
    Log.i(TAG, "Database created");
  }
  
  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Does not change the schema, only refills the bundled data. Overriding this avoids
    // SQLiteOpenHelper's default downgrade, which throws.
    if (oldVersion != newVersion)
    {
      populateStations(database);
      populateLines(database);
    }
  }
  
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    if (oldVersion != newVersion)
    {
      // Each threshold creates what was added after that stored version. E.g. from 2005 the first
      // three steps are skipped, stations is dropped and recreated, then saved_services and
      // disruption_notifications are created.
      if (oldVersion < 3) {
        database.execSQL(createFavoriteStationsSql);
      }
      if (oldVersion < 5) {
        database.execSQL(createDisruptionsSql);
      }
      if (oldVersion < 2002)
      {
        database.execSQL(createLinesSql);
        database.execSQL(createLineStationsSql);
        database.execSQL(createFavoriteLinesSql);
      }
      if (oldVersion <= 2007)
      {
        // Dropping loses every station row; the refill at the end of this method restores them
        // from the bundled file.
        database.execSQL("DROP TABLE stations");
        database.execSQL(createStationsSql);
      }
      if (oldVersion <= 2991) {
        database.execSQL(createSavedServicesSql);
      }
      if (oldVersion <= 3008) {
        database.execSQL(createDisruptionNotificationsSql);
      }
      // Runs on every upgrade, so the bundled stations and lines replace whatever the old version
      // held.
      populateStations(database);
      populateLines(database);
    }
  }
}
