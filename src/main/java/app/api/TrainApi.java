package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nl.dravitor.rijdendetreinen.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.ApiDataException;
import app.error.DetailedException;
import app.error.SignalException;

import app.model.AdviceResults;
import app.model.Disruption;
import app.model.Journey;
import app.model.Leg;
import app.model.Note;
import app.model.PlannedDisruption;
import app.model.RouteSection;
import app.model.Station;
import app.model.Stop;
import app.model.TrainSet;
import app.model.TrainType;
import app.model.Trip;
import app.model.TravelAdvice;

import app.fare.Fare;
import app.fare.FareGroup;
import app.fare.FarePrice;

/**
 * Client for the train information API.
 */
public class TrainApi {
	/** Service endpoint for the 'actual disruptions' API feed. */
    private String ACTUAL_DISRUPTIONS_URL            = "https://api.transit.example/v1/json/storingen-actueel?taal=%s";
	/** Service endpoint for the 'archived disruptions' API feed. */
    private String ARCHIVED_DISRUPTIONS_URL           = "https://api.transit.example/v1/json/storingen-archief?taal=%s";
	/** Service endpoint for the 'single disruption details' API call. */
    private String DISRUPTION_DETAILS_URL            = "https://api.transit.example/v1/json/storing-details?storing=%s&taal=%s";
	/** Service endpoint for the 'single planned disruption' API call. */
    private String PLANNED_DISRUPTION_DETAILS_URL    = "https://api.transit.example/v1/json/werkzaamheden-details?storing=%s&taal=%s";
	/** Service endpoint for the 'planned disruptions' API feed. */
    private String PLANNED_DISRUPTIONS_URL           = "https://api.transit.example/v1/json/werkzaamheden-komend?taal=%s";
	/** Service endpoint for the 'station departures' API call. */
    private String STATION_DEPARTURES_URL            = "https://api.transit.example/v2/json/vertrektijden?station=%s&taal=%s";
	/** Service endpoint for the 'departure details' API call. */
    private String DEPARTURE_DETAILS_URL              = "https://api.transit.example/v2/json/treindetails?trein=%s&datum=%s&station=%s&taal=%s";
	/** Service endpoint for the 'travel planner' API call. */
	private String TRAVEL_PLANNER_URL			    = "https://api.transit.example/v1/json/planner";
	/** Service endpoint for the 'rail lines' API call. */
	private String LINES_URL                	        = "https://api.transit.example/v1/json/trajecten?van=%s&naar=%s&via=%s";
    /** Service endpoint for the 'tariffs' API call. */
    private String TARIFFS_URL                      = "https://api.transit.example/v1/json/prijzen";
    /** Service endpoint for the 'station arrivals' API call. */
	private String ARRIVALS_URL		                = "https://api.transit.example/v2/json/aankomsten?station=%s&taal=%s";
	/** Tag to identify log messages. */
    private static final String TAG 						= TrainApi.class.getName();
	/**
	 * Used to perform all API calls.
	 */
    OkHttpClient httpClient;
	/** Default User-Agent to send to the API. */
	private String userAgent = "RDT";
	/** Currently selected language. Defaults to 'nl'. */
    private String language = "nl";
	/** True to delay every network request by five seconds. */
	private boolean useDelay = false;
	/** Base address that replaces the server's, from the "api_base_url" setting; null keeps it. */
	private String apiBase;

	/**
	 * Initialize a new API client.
	 * @param context The context, used to load settings and the app version; may be null.
	 */
	public TrainApi(Context context) {
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

		// Load some settings from settings & preferences.
		if (context != null) {
			// The resource language is the default. A stored "language" setting other than
			// "default" replaces it below.
			language = context.getString(R.string.api_language);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

			// Check for debug settings to override feed location.
			if (settings.getBoolean("developer_mode", false) && settings.getBoolean("debug_beta_api", false)) {
				// Override with staging API
                ACTUAL_DISRUPTIONS_URL = "https://api.staging.transit.example/v1/json/storingen-actueel?taal=%s";
                ARCHIVED_DISRUPTIONS_URL = "https://api.staging.transit.example/v1/json/storingen-archief?taal=%s";
                DISRUPTION_DETAILS_URL = "https://api.staging.transit.example/v1/json/storing-details?storing=%s&taal=%s";
                PLANNED_DISRUPTION_DETAILS_URL = "https://api.staging.transit.example/v1/json/werkzaamheden-details?storing=%s&taal=%s";
                PLANNED_DISRUPTIONS_URL = "https://api.staging.transit.example/v1/json/werkzaamheden-komend?taal=%s";
                STATION_DEPARTURES_URL = "https://api.staging.transit.example/v2/json/vertrektijden?station=%s&taal=%s";
                DEPARTURE_DETAILS_URL = "https://api.staging.transit.example/v2/json/treindetails?trein=%s&datum=%s&station=%s&taal=%s";
				TRAVEL_PLANNER_URL   = "https://api.staging.transit.example/v1/json/planner";
                LINES_URL   = "https://api.staging.transit.example/v1/json/trajecten?van=%s&naar=%s&via=%s";
                TARIFFS_URL   = "https://api.staging.transit.example/v1/json/prijzen";
                ARRIVALS_URL = "https://api.staging.transit.example/v2/json/aankomsten?station=%s&taal=%s";
			}

			apiBase = settings.getString("api_base_url", null);

			// API calls with an additional delay.
			useDelay = settings.getBoolean("developer_mode", false) && settings.getBoolean("debug_delay_api_client", false);

			// Load language setting.
			String setting = settings.getString("language", "default");
			if (!setting.equals("default")) {
				language = setting;
			}

			// Load version number for User-Agent.
			try {
				// If the package info can't be read, the User-Agent stays plain "RDT".
				userAgent = "RDT-" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException nnfe) {
				userAgent = "RDT";
			} catch (NullPointerException npe) {
				userAgent = "RDT";
			}
		}
	}

	/**
	 * Executes a GET request and returns the response body. When the delay setting is enabled,
	 * waits five seconds before sending the request.
	 */
	private String executeRequest(String url) throws IOException, IllegalAccessException, InvocationTargetException {
		Request request = new Request.Builder().url(apiBase == null ? url : url.replace("https://api.transit.example", apiBase)).header("User-Agent", userAgent).build();

		// The wait runs on the calling thread. An interrupt ends it early, and the request is
		// still sent.
		if (useDelay) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// Ignore
			}
		}

        Response response = httpClient.newCall(request).execute();

		if (!response.isSuccessful()) {
            // Failing responses become an IOException, so callers that convert request failures
            // into SignalException treat them the same as network errors.
            throw new IOException("Bad response: " + response.code() + "/" + response.message());
		}

		return response.body().string();
	}

	/**
	 * Generalized fetch method for both the current and archived disruptions.
	 *
	 * @param url The URL to use to fetch disruptions. This must be either of the disruption URLs.
	 * @return A list of Disruption objects, can be empty.
	 * @throws JSONException If the JSON in the response is invalid.
	 * @throws ApiDataException If the API indicates an error trying to handle the request.
	 * @throws SignalException If there is a network or communication error.
	 */
	private ArrayList<Disruption> fetchDisruptions(String url) throws JSONException, ApiDataException, SignalException {
		Log.i(TAG, "About to fetch actual disruptions.");

		// Fetch JSON data.
		String url_ = String.format(url, language);

		// Execute request.
		String response;
		try {
			// Every failure, including the IOException for a failing response, becomes a
			// SignalException. Only the message is kept; the cause is not.
			response = executeRequest(url_);
		} catch (Exception e) {
			throw new SignalException(e.getMessage());
		}

		// Parse JSON.
		JSONObject object;
		try {
			object = new JSONObject(response);
		} catch (Exception e) {
			throw new ApiDataException(e.getMessage());
		}
		// The "result" key must be present, or JSONException escapes. Any value other than OK,
		// compared case-insensitively, is treated as a service error.
		if (object.getString("result").equalsIgnoreCase("OK")) {
			ArrayList<Disruption> entries = new ArrayList<>();

			// Both arrays are required. A response without "werkzaamheden" throws JSONException
			// and loses the already parsed current disruptions too. The returned list keeps
			// current entries first, then planned ones.
			JSONArray array = object.getJSONArray("storingen");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonEntity = array.getJSONObject(i);
				Disruption entity = parseDisruption(jsonEntity);
				entries.add(entity);
			}

			array = object.getJSONArray("werkzaamheden");
			for (int i = 0; i < array.length(); i++) {
                JSONObject jsonEntity = array.getJSONObject(i);

				// A missing or non-numeric id becomes 0, so several entries can share id 0.
				long id;
				try {
					id = Long.parseLong(jsonEntity.getString("id"));
				} catch (Exception e) {
					id = 0;
				}

				Disruption entity = new PlannedDisruption(id,
						jsonEntity.getString("traject"),
						jsonEntity.getString("reden"),
						null,
						jsonEntity.getString("advies"),
						jsonEntity.getString("vertraging"),
						jsonEntity.getString("periode"));
				entity.setUrl(jsonEntity.getString("url"));
				// Planned entries from this feed are always marked active, whatever the JSON
				// says. Their last update comes from "bijgewerkt".
				entity.setActive(true);
				entity.setLastUpdate(parseTimestamp(jsonEntity.getString("bijgewerkt")));
				entries.add(entity);
			}

			return entries;
		} else {
			String message = "Unknown error";
			try {
				message = object.getString("errorMsg");
			} catch (Exception e) {
				// Ignore
			}

			throw new ApiDataException("Error from remote service: " + message);
		}
	}

    public static Date parseDate(String input) {
        try {
            // Returns null for null or unparseable input; it never throws. DateFormat.parse reads
            // from the start of the text and ignores anything after the seconds, so a suffix like
            // a zone offset is dropped. The time is read in the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(input);
        } catch (Exception e) {
            return null;
        }
    }

    private Journey parseArrival(JSONObject jsonEntity, Station destination) throws JSONException {
        long train = 0L;
        String trainStr = "0";
        try {
            trainStr = jsonEntity.getString("treinNr");
            // A missing key or non-numeric text sets both the number and the text to 0. The text
            // serves as the fallback for "id".
            train = Long.parseLong(trainStr);
        } catch (Exception e) {
            Log.d(TAG, "No valid train ID found.");
            trainStr = "0";
        }

        // A malformed arrival time leaves the date null rather than failing. A missing key still
        // throws.
        Date arrival = parseDate(jsonEntity.getString("aankomst"));

        Journey entity = new Journey(train, arrival, jsonEntity.getString("herkomstOrigineel"),
            jsonEntity.getString("soort"));
        entity.setDestination(jsonEntity.getString("herkomstActueel"));
        // Falls back to the train number when no id is given.
        entity.setPlatform(jsonEntity.optString("id", trainStr));
        entity.attachStop(destination);
        entity.setOperator(jsonEntity.getString("soortAfk"));
        if (!jsonEntity.isNull("lijn"))
            entity.setVia(jsonEntity.optString("lijn"));
        if (jsonEntity.isNull("via"))
            entity.setComment(null);
        else
            entity.setComment(jsonEntity.getString("via"));

        // has() is also true for an explicit JSON null, and getJSONArray then throws. The field
        // must be an array or absent, or the whole entry is dropped by the caller.
        if (jsonEntity.has("opmerkingen")) {
            JSONArray stops = jsonEntity.getJSONArray("opmerkingen");
            for (int j = 0; j < stops.length(); j++) {
                entity.addStop(stops.getString(j));
            }
        }
        if (jsonEntity.has("tips")) {
            JSONArray alts = jsonEntity.getJSONArray("tips");
            for (int j = 0; j < alts.length(); j++) {
                entity.addAlternative(alts.getString(j));
            }
        }

        if (!jsonEntity.isNull("spoor"))
            entity.setNote(jsonEntity.getString("spoor"));

        if (jsonEntity.has("status")) {
            entity.setSequence(jsonEntity.getInt("status"));
        }
        entity.setCancelled(jsonEntity.getBoolean("sprWijziging"));
        entity.setDelayed(jsonEntity.getBoolean("opgeheven"));
        entity.setDuration(jsonEntity.getInt("vertraging"));

        if (jsonEntity.has("vervoerder") && !jsonEntity.isNull("vervoerder"))
            entity.setCode(jsonEntity.getString("vervoerder"));

        return entity;
    }

	private Trip parseDeparture(JSONObject jsonEntity, Station origin) throws JSONException {
		long train = 0L;
        String trainStr = "0";
        try {
            trainStr = jsonEntity.getString("treinNr");
			// A missing or non-numeric train number sets both the number and its text to 0. The
			// text is reused below as the fallback id.
			train = Long.parseLong(trainStr);
		} catch (Exception e) {
			Log.d(TAG, "No valid train ID found.");
			trainStr = "0";
		}

		Date departure = parseDate(jsonEntity.getString("vertrek"));

		Trip entity = new Trip(train, departure, jsonEntity.getString("bestemming"),
			jsonEntity.getString("soort"));
        // Falls back to the train number when no id is given.
        entity.setCode(jsonEntity.optString("id", trainStr));
        entity.setDay(jsonEntity.optString("datum"));
        entity.setStation(origin);
        entity.setKind(jsonEntity.getString("soortAfk"));
        if (!jsonEntity.isNull("lijn"))
		    entity.setLine(jsonEntity.optString("lijn"));
        if (jsonEntity.isNull("via"))
		    entity.setVia(null);
        else
		    entity.setVia(jsonEntity.getString("via"));
		if (jsonEntity.has("bestemmingOrigineel"))
			entity.setOriginalDestination(jsonEntity.getString("bestemmingOrigineel"));

        if (jsonEntity.has("opmerkingen")) {
            JSONArray stops = jsonEntity.getJSONArray("opmerkingen");
            for (int j = 0; j < stops.length(); j++) {
                entity.addRemark(stops.getString(j));
            }
        }
        if (jsonEntity.has("tips")) {
            JSONArray alts = jsonEntity.getJSONArray("tips");
            for (int j = 0; j < alts.length(); j++) {
                entity.addNote(alts.getString(j));
            }
        }

        if (!jsonEntity.isNull("spoor"))
		    entity.setPlatform(jsonEntity.getString("spoor"));

        if (jsonEntity.has("status")) {
            entity.setStatus(jsonEntity.getInt("status"));
        }
		entity.setPlatformChanged(jsonEntity.getBoolean("sprWijziging"));
		entity.setCancelled(jsonEntity.getBoolean("opgeheven"));
		entity.setDelay(jsonEntity.getInt("vertraging"));

        if (jsonEntity.has("vervoerder") && !jsonEntity.isNull("vervoerder"))
			entity.setOperator(jsonEntity.getString("vervoerder"));

        // occupancyKnown is cleared only when "bezetting" is absent or JSON null. Otherwise the
        // integer is stored.
        if (jsonEntity.has("bezetting") && !jsonEntity.isNull("bezetting"))
            entity.setOccupancy(jsonEntity.getInt("bezetting"));
        else
            entity.occupancyKnown = false;

        if (jsonEntity.has("vleugels")) {
            JSONArray wings = jsonEntity.getJSONArray("vleugels");
            for (int j = 0; j < wings.length(); j++) {
                JSONObject wing = wings.getJSONObject(j);
                TrainSet set = new TrainSet();

                set.setName(wing.getString("bestemming"));

                if (wing.has("mat")) {
                    JSONArray stops = wing.getJSONArray("mat");
                    for (int h = 0; h < stops.length(); h++) {
                        JSONArray carriage = stops.getJSONArray(h);
                        TrainType type = new TrainType();

                        type.setType(carriage.getString(0));
                        type.setOperator(carriage.getString(1));
                        type.setSubtype(carriage.optString(2));
                        // optString turns a JSON null into the text "null", so an explicit null at
                        // index 2 has to be reset here. Indexes 0 and 1 are required, and a
                        // missing one throws JSONException.
                        if (carriage.isNull(2))
                            type.setSubtype(null);

                        set.addVehicle(type);
                    }
                }

                if (wing.has("stopstations")) {
                    JSONArray stops = wing.getJSONArray("stopstations");
                    for (int h = 0; h < stops.length(); h++) {
                        JSONObject objectStop = stops.getJSONObject(h);
                        String name = objectStop.getString("naam");
                        String code = objectStop.getString("code");
                        // An absent key gives null and a JSON null gives "null". Both end up as a
                        // null Date through parseDate.
                        Date scheduledArrival = parseDate(objectStop.optString("aankomst", null));
                        Date scheduledDeparture = parseDate(objectStop.optString("vertrek", null));

                        Stop stop = new Stop(code, name, scheduledDeparture);
                        stop.arrivalTime = scheduledArrival;

                        // For a JSON null, optString with a null fallback would still return the
                        // text "null". The isNull guard keeps the platform at its previous value
                        // instead.
                        if (!objectStop.isNull("aankomstspoor"))
                            stop.arrivalPlatform = objectStop.optString("aankomstspoor", null);
                        if (!objectStop.isNull("vertrekspoor"))
                            stop.platform = objectStop.optString("vertrekspoor", null);
                        // Absent delays default to 0, and absent flags default to false.
                        stop.arrivalDelay = objectStop.optInt("vertragingAankomst", 0);
                        stop.departureDelay = objectStop.optInt("vertragingVertrek", 0);

                        stop.platformChanged = objectStop.optBoolean("sprWijziging", false);
                        stop.arrivalCancelled = objectStop.optBoolean("opgehevenAankomst", false);
                        stop.departureCancelled = objectStop.optBoolean("opgehevenVertrek", false);

                        set.addStop(stop);
                    }
                }
                entity.addLeg(set);
            }
        }

		return entity;
	}

	private Disruption parseDisruption(JSONObject objectEntity) throws JSONException {
		// Only NumberFormatException is caught. A missing id throws JSONException, which in
		// fetchDisruptions aborts the whole list rather than skipping one entry.
		long id;
		try {
			id = Long.parseLong(objectEntity.getString("id"));
		} catch (NumberFormatException e) {
			id = 0;
		}

        Disruption entity = new Disruption(id,
            objectEntity.getString("traject"),
            objectEntity.getString("reden"),
            objectEntity.getString("bericht"));
        entity.setUrl(objectEntity.getString("url"));
        entity.setActive(objectEntity.getBoolean("actief"));
        // optString returns an empty string when the key is absent. parseTimestamp then returns
        // null.
        entity.setLastUpdate(parseTimestamp(objectEntity.optString("bijgewerkt")));
        entity.setCreated(parseTimestamp(objectEntity.optString("aangemaakt")));

        entity.setType(objectEntity.optString("standaardtype", null));
        entity.setMeasures(objectEntity.optString("maatregelen", null));
        // optString yields the text "null" for a JSON null, so that literal is turned back into a
        // real null. An absent key gives null through the fallback.
        if (entity.getMeasures() != null && entity.getMeasures().equals("null"))
            entity.setMeasures(null);

        JSONArray legs = objectEntity.optJSONArray("trajecten");
        ArrayList<RouteSection> railLines = new ArrayList<>();

        if (legs != null) {
            for(int i = 0; i < legs.length(); i++) {
                JSONObject leg = legs.getJSONObject(i);

                // Unlike the disruption id, a non-numeric section id is not defaulted to 0. The
                // NumberFormatException is unchecked and escapes parseDisruption and every
                // caller's JSON handling.
                RouteSection line = new RouteSection(Long.parseLong(leg.getString("id")),
                    leg.getString("station1"),leg.getString("station2"));
                line.highSpeed = leg.optBoolean("hsl");
                line.international = leg.optBoolean("grensoverschrijdend");

                railLines.add(line);
            }
        } else {
            Log.w(TAG, "No lines for disruption "+id);
        }
        entity.setRouteSections(railLines);

        JSONArray notes = objectEntity.optJSONArray("berichten");
        if (notes != null) {
            ArrayList<Note> items = new ArrayList<>();
            for (int i = 1; i < notes.length(); i++) {
                JSONObject note = notes.getJSONObject(i);
                items.add(new Note(note.getString("bericht"), parseTimestamp(note.getString("tijdstip"))));
            }
            entity.setNotes(items);
        }

		return entity;
	}

	private PlannedDisruption parsePlannedDisruption(JSONObject jsonEntity) throws JSONException {
		long id;
		try {
			id = Long.parseLong(jsonEntity.getString("id"));
		} catch (Exception e) {
			id = 0;
		}

		PlannedDisruption entity = new PlannedDisruption(id,
			jsonEntity.getString("traject"),
			jsonEntity.getString("reden"),
			null,
			jsonEntity.getString("advies"),
			jsonEntity.optString("vertraging"),
			jsonEntity.getString("periode"));
		entity.setActive(jsonEntity.optBoolean("actief"));
		entity.setUpcoming(jsonEntity.optBoolean("komend"));
		entity.setMeasures(jsonEntity.optString("maatregelen"));
		entity.setUrl(jsonEntity.getString("url"));
		// Both getString and optString return the text "null" for a JSON null. These checks turn
		// that literal back into a real null.
		if (entity.getExtraTravelTime().equals("null"))
			entity.setExtraTravelTime(null);
		if (entity.getMeasures().equals("null"))
			entity.setMeasures(null);

		entity.setLastUpdate(parseTimestamp(jsonEntity.getString("bijgewerkt")));

		return entity;
	}

	/**
	 * Fetch a list of all the current disruptions, followed by the planned disruptions in the
	 * same feed.
	 *
	 * @return A list of Disruption objects, can be empty.
	 * @throws JSONException If the JSON in the response is invalid.
	 * @throws ApiDataException If the API indicates an error trying to handle the request.
	 * @throws SignalException If there is a network or communication error.
	 */
	public ArrayList<Disruption> getActualDisruptions() throws JSONException, ApiDataException, SignalException {
		return fetchDisruptions(ACTUAL_DISRUPTIONS_URL);
	}


	/**
	 * Fetch a list of the archived disruptions.
	 *
	 * @return A list of Disruption objects, can be empty.
	 * @throws JSONException If the JSON in the response is invalid.
	 * @throws ApiDataException If the API indicates an error trying to handle the request.
	 * @throws SignalException If there is a network or communication error.
	 */
	public ArrayList<Disruption> getArchivedDisruptions() throws JSONException, ApiDataException, SignalException {
		return fetchDisruptions(ARCHIVED_DISRUPTIONS_URL);
	}

	/**
	 * Fetch the list of arrivals at a particular train station.
	 *
	 * @param to Destination station to fetch arrivals for.
	 * @return A list with the arrivals.
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws JSONException
	 * @throws ApiDataException
	 */
	public ArrayList<Journey> getArrivals(Station to) throws IOException, IllegalAccessException, InvocationTargetException, JSONException, ApiDataException {
		String response;
		ArrayList<Journey> out = new ArrayList<>();

		// Fetch JSON data.
        String url = String.format(ARRIVALS_URL, to.getCode(), language);

        try {
            response = executeRequest(url);
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching arrivals: "+e.getClass().getName()+": "+e.getMessage());
            // Rethrowing the caught Exception compiles because only the declared checked
            // exceptions can reach here. Unlike the disruption methods, failures are not wrapped
            // in SignalException.
            throw e;
        }

        // Parse JSON.
        JSONObject object;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
            throw new ApiDataException(e.getMessage());
        }
		if (object.getString("result").equalsIgnoreCase("OK")) {
			JSONArray depts = object.getJSONArray("aankomsten");
			for (int i = 0; i < depts.length(); ++i) {
				JSONObject train = depts.getJSONObject(i);
				Journey entity = null;
				// A malformed entry is logged and skipped while the rest are still returned. A
				// non-object element fails in getJSONObject before this try and aborts the list.
				try {
					entity = parseArrival(train, to);
				} catch (JSONException exc) {
					Log.e(TAG, "JSON Error while parsing arrival", exc);
				}
				if (entity != null)
					out.add(entity);
			}

			return out;
		} else {
			String message = "Unknown error";
			try {
				message = object.getString("errorMsg");
			} catch (Exception e) {
				// Ignore
			}

			throw new ApiDataException("Error from remote service: " + message);
		}
	}

	/**
	 * Fetches the details of a particular departure from a station for today. This result will
	 * contain information about the final destination of the train, track and all its stops.
	 *
	 * @param trainId The train number to fetch details for.
	 * @param from_station Station from which the train departs.
	 * @return A Trip object containing the requested details, or null if the details could not
	 * 			be parsed.
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws JSONException
	 * @throws ApiDataException
	 */
	public Trip getDepartureDetails(String trainId, Station from_station) throws IOException, IllegalAccessException, InvocationTargetException, JSONException, ApiDataException {
		// The API receives the literal day value "vandaag".
		return getDepartureDetailsOnDay(trainId, from_station, "vandaag");
	}

	/**
	 * Fetches the details of a particular departure from a station. This result will contain
	 * information about the final destination of the train, track and all its stops.
	 *
	 * @param trainId The train number to fetch details for.
	 * @param from_station Station from which the train departs, can be null.
	 * @param day The day to fetch the train details for.
	 * @return A Trip object containing the requested details, or null if the details could not
	 * 			be parsed.
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws JSONException
	 * @throws ApiDataException
	 */
	public Trip getDepartureDetailsOnDay(String trainId, Station from_station, String day) throws IOException, IllegalAccessException, InvocationTargetException, JSONException, ApiDataException {
		String response;
		// A null station is sent as an empty station parameter.
		String station = (from_station != null) ? from_station.getCode() : "";

		// Fetch JSON data.
		String url = String.format(DEPARTURE_DETAILS_URL, trainId, day, station, language);

		try {
			response = executeRequest(url);
		} catch (Exception e) {
			Log.e(TAG, "Error while fetching departures: "+e.getClass().getName()+": "+e.getMessage());
			throw e;
		}

		// Parse JSON.
		JSONObject object;
		try {
			object = new JSONObject(response);
		} catch (Exception e) {
			throw new ApiDataException(e.getMessage());
		}
		if (object.getString("result").equalsIgnoreCase("OK")) {
			JSONObject dept = object.getJSONObject("trein");
			Trip entity = null;
			// When parsing fails, the details are logged and null is returned instead of an
			// exception.
			try {
				entity = parseDeparture(dept, from_station);
			} catch (JSONException exc) {
				Log.e(TAG, "JSON Error while parsing departure", exc);
			}

			return entity;
		} else {
			String message = "Unknown error";
			try {
				message = object.getString("errorMsg");
			} catch (Exception e) {
				// Ignore
			}

			throw new ApiDataException("Error from remote service: " + message);
		}
	}

	public Trip getDepartureDetailsOnDate(String trainId, Station from_station, Date date) throws IOException, IllegalAccessException, InvocationTargetException, JSONException, ApiDataException {
		return getDepartureDetailsOnDay(trainId, from_station,
            new SimpleDateFormat("yyyy-MM-dd").format(date));
	}

	/**
	 * Refresh the details of a train. This will fetch up-to-date information for that departure.
	 * @param trip Trip to refresh details for.
	 * @param at_station The station at which the trip is made.
	 * @return A Trip object containing the requested details, or null if the details could not
	 * 			be parsed.
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws JSONException
	 * @throws ApiDataException
	 */
	public Trip refreshDeparture(Trip trip, Station at_station) throws IOException, IllegalAccessException, InvocationTargetException, JSONException, ApiDataException {
		// A non-null trip.getDay() is passed as the day. Otherwise today's details are
		// requested.
		if (trip.getDay() != null)
			return getDepartureDetailsOnDay(trip.getCode(), at_station, trip.getDay());
		return getDepartureDetails(trip.getCode(), at_station);
	}

	/**
	 * Fetch a list of all the train departures for a particular station.
	 * For more details about a departure, get the train number from this object and use the
	 * {@link #getDepartureDetails(String, Station)} method.
     *
	 * @param selected_station Station to fetch the departure times for.
	 * @return A list of Trip objects; departures that could not be parsed are left out.
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws JSONException
	 * @throws ApiDataException
	 */
    public ArrayList<Trip> getStationDepartures(Station selected_station) throws IOException, IllegalAccessException, InvocationTargetException, JSONException, ApiDataException {
        String response;
        ArrayList<Trip> out = new ArrayList<>();

        // Fetch JSON data.
        String url = String.format(STATION_DEPARTURES_URL, selected_station.getCode(), language);

        try {
            response = executeRequest(url);
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching departures: "+e.getClass().getName()+": "+e.getMessage());
            throw e;
        }

        // Parse JSON.
        JSONObject object;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
            throw new ApiDataException(e.getMessage());
        }
        if (object.getString("result").equalsIgnoreCase("OK")) {
            JSONArray depts = object.getJSONArray("vertrektijden");
            for (int i = 0; i < depts.length(); ++i) {
                JSONObject train = depts.getJSONObject(i);
                // A malformed departure is logged and left out. A non-object array element still
                // throws from getJSONObject.
                Trip entity = null;
                try {
                    entity = parseDeparture(train, selected_station);
                } catch (JSONException exc) {
                    Log.e(TAG, "JSON Error while parsing departure", exc);
                }
                if (entity != null)
                    out.add(entity);
            }

            return out;
        } else {
            String message = "Unknown error";
            try {
                message = object.getString("errorMsg");
            } catch (Exception e) {
                // Ignore
            }

            throw new ApiDataException("Error from remote service: " + message);
        }
    }

	/**
	 * Fetch information about a specific disruption.
	 *
	 * @param id Unique identifier of the disruption to fetch details for.
	 * @return A Disruption object.
	 * @throws JSONException
	 * @throws ApiDataException
	 * @throws SignalException
	 */
	public Disruption getDisruption(long id) throws JSONException, ApiDataException, SignalException {
		String response;

		Log.i(TAG, "About to fetch actual disruptions.");

		// Fetch disruption details.
		try {
			// The long id is formatted in decimal into the first placeholder.
			response = executeRequest(String.format(DISRUPTION_DETAILS_URL, id, language));
		} catch (Exception e) {
			throw new SignalException(e.getMessage());
		}

		// Parse JSON.
		JSONObject object;
		try {
			object = new JSONObject(response);
		} catch (Exception e) {
			throw new ApiDataException(e.getMessage());
		}
		if (object.getString("result").equalsIgnoreCase("OK")) {
			JSONObject jsonDisruption = object.getJSONObject("storing");
			Disruption d = parseDisruption(jsonDisruption);
			d.enabled = true;
			d.flagged = true;

			return d;
		} else {
			String message = "Unknown error";
			try {
				message = object.getString("errorMsg");
			} catch (Exception e) {
				// Ignore
			}

			throw new ApiDataException("Error from remote service: " + message);
		}
	}

	/**
	 * Fetch a list of lines between the two supplied stations.
	 *
	 * @param from_station Name of the station to depart from.
	 * @param to_station Name of the destination station.
	 * @param via_station Optional station to pass, can be null.
	 * @return A list of the lines between the stations.
	 * @throws SignalException
	 * @throws ApiDataException
	 * @throws JSONException
	 */
	public ArrayList<RouteSection> getLines(String from_station, String to_station, String via_station)
			throws JSONException, ApiDataException, SignalException {
		String response;

		Log.i(TAG, "About to fetch lines between stations.");

		// Fetch JSON data.
		if (via_station == null)
			via_station = "";
		String url = String.format(LINES_URL, from_station, to_station, via_station);

		try {
			response = executeRequest(url);
		} catch (Exception e) {
			throw new SignalException(e.getMessage());
		}

		// Parse JSON.
		JSONObject object;
		try {
			object = new JSONObject(response);
		} catch (Exception e) {
			throw new ApiDataException(e.getMessage());
		}
		if (object.getString("result").equalsIgnoreCase("OK")) {
			ArrayList<RouteSection> entries = new ArrayList<>();

			JSONArray array = object.getJSONArray("trajecten");
			for (int i = 0; i < array.length(); ++i) {
				JSONObject jsonObject = array.getJSONObject(i);
				long id;
				try {
					id = Long.parseLong(jsonObject.getString("id"));
				} catch (Exception e) {
					id = 0;
				}

				RouteSection line = new RouteSection(id,
					jsonObject.getString("station1"),
					jsonObject.getString("station2"));
				// Unlike in parseDisruption, these flags are required here. A missing one throws
				// JSONException for the whole list.
				line.international = jsonObject.getBoolean("grensoverschrijdend");
				line.highSpeed = jsonObject.getBoolean("hsl");
				entries.add(line);
			}

			return entries;
		} else {
			String message = "Unknown error";
			try {
				message = object.getString("errorMsg");
			} catch (Exception e) {
				// Ignore
			}

			throw new ApiDataException("Error from remote service: " + message);
		}
	}

	/**
	 * Fetch information about a specific planned disruption.
	 *
	 * @param id Unique identifier of the planned disruption to fetch details for.
	 * @return A Disruption object.
	 * @throws JSONException
	 * @throws ApiDataException
	 * @throws SignalException
	 */
	public Disruption getPlannedDisruption(long id) throws JSONException, ApiDataException, SignalException {
		String response;

		Log.d(TAG, "About to fetch planned disruption.");

		// Fetch disruption details.
		try {
			response = executeRequest(String.format(PLANNED_DISRUPTION_DETAILS_URL, id, language));
		} catch (Exception e) {
			throw new SignalException(e.getMessage());
		}

		// Parse JSON.
		JSONObject object;
		try {
			object = new JSONObject(response);
		} catch (Exception e) {
			throw new ApiDataException(e.getMessage());
		}
		if (object.getString("result").equalsIgnoreCase("OK")) {
			JSONObject jsonDisruption = object.getJSONObject("werkzaamheid");
			Disruption d = parsePlannedDisruption(jsonDisruption);
			d.enabled = true;
			d.flagged = true;

			return d;
		} else {
			String message = "Unknown error";
			try {
				message = object.getString("errorMsg");
			} catch (Exception e) {
				// Ignore
			}

			throw new ApiDataException("Error from remote service: " + message);
		}
	}

	public ArrayList<Disruption> getPlannedDisruptions() throws JSONException, ApiDataException, SignalException {
		String response;

		Log.i(TAG, "About to fetch planned disruptions.");

		// Fetch JSON data.
		try {
			response = executeRequest(String.format(PLANNED_DISRUPTIONS_URL, language));
		} catch (Exception e) {
			throw new SignalException(e.getMessage());
		}

		// Parse JSON.
		JSONObject object;
		try {
			object = new JSONObject(response);
		} catch (Exception e) {
			throw new ApiDataException(e.getMessage());
		}
		if (object.getString("result").equalsIgnoreCase("OK")) {
			ArrayList<Disruption> entries = new ArrayList<>();

			JSONArray array = object.getJSONArray("werkzaamheden");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonEntity = array.getJSONObject(i);
				Disruption entity = parsePlannedDisruption(jsonEntity);
				// List entries get only flagged set. getPlannedDisruption also sets enabled.
				entity.flagged = true;
				entries.add(entity);
			}

			return entries;
		} else {
			String message = "Unknown error";
			try {
				message = object.getString("errorMsg");
			} catch (Exception e) {
				// Ignore
			}

			throw new ApiDataException("Error from remote service: " + message);
		}
	}

    /**
     * Fetch all possible tariff information between the supplied two stations.
     * When the service redirects to the web instead, a DetailedException carrying
     * that URL is thrown.
     *
     * @param from_station The start station.
     * @param via_station Optional extra station to pass, can be null.
     * @param to_station The destination station.
     * @param at_date The date to return tariffs for.
     * @return A list of all possible fare groups.
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws JSONException
     * @throws ApiDataException
     * @throws SignalException
     * @throws DetailedException
     */
    public ArrayList<FareGroup> getTariffs(String from_station, String via_station, String to_station, Date at_date) throws IllegalAccessException, InvocationTargetException, JSONException, ApiDataException, SignalException, DetailedException {
        ArrayList<FareGroup> out = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String url = TARIFFS_URL + "?van=" + from_station
            + "&naar=" + to_station + "&taal=" + language;
        try {
            url += "&datum=" + URLEncoder.encode(sdf.format(at_date), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Ignore
        }

        if (via_station != null)
            url += "&via=" + via_station;

        // Logging and execution.
        Log.d(TAG, "Using URL: " + url);
        String response;
        // Only IOException is turned into SignalException. IllegalAccessException and
        // InvocationTargetException from executeRequest pass through as declared.
        try {
            response = executeRequest(url);
        } catch (IOException e) {
            Log.e(TAG, "IO exception", e);
            throw new SignalException(e.getMessage());
        }

        // Parse the response.
        JSONObject object;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
            throw new ApiDataException(e.getMessage());
        }

        // REDIR_WEB is checked before OK. A redirect without a "url" key throws JSONException
        // instead of DetailedException.
        if (object.getString("result").equalsIgnoreCase("REDIR_WEB")) {
            String detailsUrl = object.getString("url");
            throw new DetailedException(detailsUrl);
        } else if (object.getString("result").equalsIgnoreCase("OK")) {
            Log.i(TAG, "Tariffs received, processing started.");

            JSONArray fareSet = object.getJSONArray("prijzen");
            for (int i = 0; i < fareSet.length(); i++) {
                JSONObject entry = fareSet.getJSONObject(i);

                FareGroup set = new FareGroup();
                set.name = entry.getString("naam");
                set.fares = new ArrayList<>();
                set.carriers = new ArrayList<>();

                JSONArray fares = entry.getJSONArray("producten");
                for (int j = 0; j < fares.length(); j++) {
                    JSONObject fare = fares.getJSONObject(j);

                    Fare set2 = new Fare();
                    set2.name = fare.getString("naam");
                    fare.getDouble("totaal");

                    // Prices are keyed by the outer key. Each key maps to one FarePrice per entry
                    // of its prijs object. For example, {"k":{"prijs":{"a":1.5,"b":3.0}}} gives k
                    // -> [(k,a,1.5), (k,b,3.0)].
                    set2.prices = new HashMap<>();
                    JSONObject prices = fare.getJSONObject("prijzen");
                    Iterator<String> priceIt = prices.keys();
                    while (priceIt.hasNext()) {
                        String key = priceIt.next();

                        // The carriers are reset for every price key.
                        set.carriers.clear();
                        // Carriers are cleared per price key, and the list belongs to the group
                        // rather than the fare. After all products are read, it holds only the
                        // opbouw carriers of the last key of the last product.
                        JSONArray parts = prices.getJSONObject(key).getJSONArray("opbouw");
                        for (int k = 0; k < parts.length(); k++) {
                            JSONObject carrier = parts.getJSONObject(k);
                            set.carriers.add(carrier.getString("vervoerder"));
                        }

                        JSONObject productFares = prices.getJSONObject(key).getJSONObject("prijs");
                        ArrayList<FarePrice> priceSet = new ArrayList<>();

                        // Get all the different product fares.
                        Iterator<String> priceIt2 = productFares.keys();
                        while (priceIt2.hasNext()) {
                            String key2 = priceIt2.next();
                            double price = productFares.getDouble(key2);
                            priceSet.add(new FarePrice(key, key2, price));
                        }

                        set2.prices.put(key, priceSet);
                    }

                    set.fares.add(set2);
                }

                out.add(set);
            }
        } else {
            String message = "Unknown error";
            try {
                message = object.getString("errorMsg");
            } catch (Exception e) {
                // Ignore
            }

            throw new ApiDataException("Error from remote service: " + message);
        }

        return out;
    }

	/**
	 * Run the travel planner to generate a list of advices for a journey between two stations.
	 * Checked exceptions are rethrown without being declared.
	 *
	 * @param from_station The start station.
	 * @param via_station Optional extra station to pass, can be null.
	 * @param to_station The destination station.
	 * @param at_date The preferred Date and Time to start a trip.
	 * @param oneway 1 to search by arrival time, otherwise by departure time.
	 * @param hsl True to allow high-speed rail usage.
	 * @param yearcard True if a yearcard is used for the trip.
	 * @param context Optional paging context from a previous result, can be null.
	 * @return A List of all the advices.
	 */
	public AdviceResults getTravelAdvices(String from_station, String via_station, String to_station, Date at_date, int oneway, boolean hsl, boolean yearcard, String context) {
		// Everything in this method runs inside one try that catches Throwable. This is why its
		// signature declares no checked exceptions even though the body throws several.
		try {
			ArrayList<TravelAdvice> advices = new ArrayList<>();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

			String url = TRAVEL_PLANNER_URL + "?taal=" + language + "&van=" + from_station + "&naar=" + to_station;
			try {
				url += "&tijd="+ URLEncoder.encode(sdf.format(at_date), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Ignore
			}
			if (hsl)
				url += "&hsl=true";
			if (yearcard)
				url += "&jaarkaart=true";

			// Type
			if (oneway == 1)
				url += "&type=a";
			else
				url += "&type=d";

			if (via_station != null)
				url += "&via=" + via_station;

			// The paging context is URL-encoded, unlike the station names. The contextPrevious and
			// contextNext values stored in the result can be passed back here.
			if (context != null)
				try {
					url += "&context="+ URLEncoder.encode(context, "utf-8");
				} catch (UnsupportedEncodingException ex) {
					Log.wtf(TAG, ex);
				}

			// Logging and execution.
			Log.d(TAG, "Using URL: "+url);
			String response;
			try {
				response = executeRequest(url);
			} catch (IOException e) {
				Log.e(TAG, "IO exception", e);
				throw new SignalException(e.getMessage());
			}

			// Parse the response.
			JSONObject object;
			try {
				object = new JSONObject(response);
			} catch (Exception e) {
				throw new ApiDataException(e.getMessage());
			}
			if (object.getString("result").equalsIgnoreCase("OK")) {
				Log.i(TAG, "Travel advices received, processing started.");

				JSONArray adviesSet = object.getJSONArray("adviezen");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
				for (int i=0; i<adviesSet.length(); i++) {
					JSONObject adviceXml = adviesSet.getJSONObject(i);
					// These fields are required; any missing one throws JSONException and aborts
					// the whole result. "optimaal" alone defaults to false.
					int transfers = adviceXml.getInt("overstaps");
					int departureDelay = adviceXml.getInt("vertrekVertraging");
					int arrivalDelay = adviceXml.getInt("aankomstVertraging");
					String tp = adviceXml.getString("planReisTijd");
					String ta = adviceXml.getString("actReisTijd");
					boolean cancelled = adviceXml.getBoolean("vervallen");
					boolean optimal = adviceXml.optBoolean("optimaal", false);
					// Recognised status strings map to 1 through 7. An unrecognised string leaves
					// the status at 0.
					int status = 0;
					String overstap = null;
					try {
						overstap = adviceXml.getString("status");
						if (overstap.equals("volgens-plan"))
							status = 1;
						else if (overstap.equals("gewijzigd"))
							status = 2;
						else if (overstap.equals("vertraagd"))
							status = 3;
						else if (overstap.equals("nieuw"))
							status = 4;
						else if (overstap.equals("niet-optimaal"))
							status = 5;
						else if (overstap.equals("niet-mogelijk"))
							status = 6;
						else if (overstap.equals("plan-gewijzigd"))
							status = 7;
					} catch (Throwable ex) {
						// A missing status fails with a NullPointerException.
						throw null;
					}
					Date tD = null;
					Date tA = null;
					Date tdp = null;
					Date tda = null;
					// Only the planned departure logs a failure. The other three times silently
					// stay null when missing or malformed.
					try {
						tD = sdf2.parse(adviceXml.getString("planVertrek"));
					} catch (Exception ex) {
						Log.e(TAG, "Vertrektijd parsen mislukt: " + ex.getMessage(), ex);
					}
					try {
						tA = sdf2.parse(adviceXml.getString("actVertrek"));
					} catch (Exception ex) {}
					try {
						tdp = sdf2.parse(adviceXml.getString("planAankomst"));
					} catch (Exception ex) {}
					try {
						tda = sdf2.parse(adviceXml.getString("actAankomst"));
					} catch (Exception ex) {}

					TravelAdvice advice = new TravelAdvice(tD, tdp);
					advice.setActualArrival(tda);
					advice.clearDate(tA);
					advice.setTransfers(transfers);
					advice.setDepartureDelay(departureDelay);
					advice.setArrivalDelay(arrivalDelay);
					advice.clearLabel(tp);
					advice.setLabel(ta);
					advice.setCancelled(cancelled);
					advice.setStatus(status);
					advice.setOptimal(optimal);

					JSONArray legsSet = adviceXml.getJSONArray("reisDelen");
					for (int j = 0; j<legsSet.length(); j++) {
						JSONObject legXml = legsSet.getJSONObject(j);
						String tLeg = legXml.getString("type");
						long trainId;
						try {
							// A missing or non-numeric train number becomes 0.
							trainId = Long.parseLong(legXml.getString("treinNr"));
						} catch (Exception e) {
							trainId = 0;
							Log.d(TAG, "No valid train ID found.");
						}

						Leg leg = new Leg(tLeg, trainId);
						leg.setOperator(legXml.optString("vervoerder"));
						// "stops" is required. A leg without it throws before its status is read.
						JSONArray stationSet = legXml.getJSONArray("stops");
						leg.setCancelled(legXml.getBoolean("vervallen"));
						try {
							// Recognised leg statuses map to 1 through 6. An unrecognised value
							// leaves setStatus uncalled.
							String opmerking = legXml.getString("status");
							if (opmerking.equals("volgens-plan"))
								leg.setStatus(1);
							else if (opmerking.equals("geannuleerd"))
								leg.setStatus(2);
							else if (opmerking.equals("gewijzigd"))
								leg.setStatus(3);
							else if (opmerking.equals("overstap-niet-mogelijk"))
								leg.setStatus(4);
							else if (opmerking.equals("vertraagd"))
								leg.setStatus(5);
							else if (opmerking.equals("nieuw"))
								leg.setStatus(6);
						} catch (Throwable ex) {
							throw ex;
						}

						if (legXml.has("opmerkingen")) {
							JSONArray remarkSet = legXml.getJSONArray("opmerkingen");
							for (int h = 0; h < remarkSet.length(); h++) {
								leg.addMessage(remarkSet.getString(h));
							}
						}

						for (int k = 0; k<stationSet.length(); k++) {
							JSONObject stationXml = stationSet.getJSONObject(k);
							String station = stationXml.getString("station");
							Date tT = null;
							try {
								// Only ParseException is caught here, so a stop without "tijd"
								// throws JSONException and ends the whole call.
								tT = sdf2.parse(stationXml.getString("tijd"));
							} catch (ParseException pse) {
								Log.w(TAG, "Vertrektijd van tussenstop parsen mislukt: " + pse.getMessage(), pse);
							}
							Stop stop = new Stop(null, station, tT);
							// The same "vertraging" value feeds both fields, defaulting to 0.
							stop.arrivalDelay = stationXml.optInt("vertraging", 0);
							stop.departureDelay = stationXml.optInt("vertraging", 0);
							// When "spoor" is absent or null, both platforms stay null and
							// platformChanged is forced to false, whatever "sprWijziging" says.
							if (stationXml.isNull("spoor")) {
								stop.arrivalPlatform = null;
								stop.platform = null;
								stop.platformChanged = false;
							} else {
								stop.arrivalPlatform = stationXml.optString("spoor", null);
								stop.platform = stationXml.optString("spoor", null);
								stop.platformChanged = stationXml.optBoolean("sprWijziging", false);
							}
							leg.addStop(stop);
						}

						advice.addLeg(leg);
					}

					advices.add(advice);
				}

				AdviceResults out = new AdviceResults();
				out.advices = advices;
				// Absent paging contexts come back as empty strings, not null.
				out.contextPrevious = object.optString("contextPrevious");
				out.contextNext = object.optString("contextNext");

				Log.i(TAG, "Travel advices processing done. Found "+advices.size()+" advices.");

				return out;
			} else {
				String message = "Unknown error";
				try {
					message = object.getString("errorMsg");
				} catch (Exception e) {
					// Ignore
				}

				throw new ApiDataException("Error from remote service: " + message);
			}
		} catch (Throwable thrown) {
			// sneakyThrow always throws, so this throw statement only satisfies the compiler. Any
			// JSONException, SignalException or ApiDataException from the body reaches the caller
			// undeclared, so callers must catch Exception (or Throwable) to handle planner
			// failures.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Attempts to parse a timestamp formatted as yyyy-MM-dd'T'HH:mm:ss and return it as a Date
	 * object.
	 *
	 * @param timestamp A string to parse to a timestamp.
	 * @return A Date object with the parsed timestamp, or null if it could not be parsed.
	 */
	protected Date parseTimestamp(String timestamp) {
		try {
			// A new formatter is built on every call, so concurrent callers share no
			// SimpleDateFormat state. A null or malformed timestamp yields null.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

			return df.parse(timestamp);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Rethrows any throwable, checked or not, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased at run time, so it never throws ClassCastException; the
		// original throwable, checked or not, propagates unchanged.
		throw (T) thrown;
	}
}
