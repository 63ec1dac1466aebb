/*
 * TransitServer is a stand-in replacement for the train-information server (api.transit.example)
 * that the app's TrainApi calls. It answers the same GET endpoints under /v1/json/ and /v2/json/
 * from the stations, lines, timetable, disruptions, planned works and fare rule in
 * transit-data.json (read from the class path), computing each answer from the request and the
 * time asked. The tests start it in-process (start(0), port(), stop()); the README's start
 * command runs main with an optional port (default 8080).
 */
package transitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import static transitserver.Timetable.obj;
import static transitserver.Timetable.ts;

public final class TransitServer {
    static final String WEB = "https://www.transit.example/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.forLanguageTag("nl"));

    /** An unanswerable request: 400 when broken, 200 (ERROR) for an unknown item. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer http;
    private final Clock clock;
    private final JSONObject data;
    private final Timetable tt;

    private TransitServer(int port, Clock clock) throws Exception {
        this.clock = clock;
        try (InputStream in = TransitServer.class.getResourceAsStream("/transit-data.json")) {
            if (in == null) throw new IllegalStateException("transit-data.json not on class path");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        tt = new Timetable(data);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on port (0 picks a free one) that reads the system clock. */
    public static TransitServer start(int port) throws Exception { return new TransitServer(port, Clock.systemDefaultZone()); }

    /** As start(port), with "now" read from clock (for tests needing fixed times). */
    public static TransitServer start(int port, Clock clock) throws Exception { return new TransitServer(port, clock); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        TransitServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Transit server listening on http://localhost:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        int status = 200;
        String body;
        try {
            if (!"GET".equals(ex.getRequestMethod())) throw new Fail(405, "Alleen GET");
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String p : raw.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) q.put(p.substring(0, i), parse("parameter", p.substring(i + 1), v -> URLDecoder.decode(v, StandardCharsets.UTF_8)));
                }
            JSONObject o = answer(ex.getRequestURI().getPath(), q);
            if (!o.has("result")) o.put("result", "OK");
            body = o.toString();
        } catch (Exception e) {
            status = e instanceof Fail f ? f.status : 500;
            body = error(e instanceof Fail ? e.getMessage() : e.toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static String error(String message) {
        return "{\"result\":\"ERROR\",\"errorMsg\":" + JSONObject.quote(message) + "}";
    }

    static String req(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new Fail(400, "Parameter ontbreekt: " + key);
        return v;
    }

    static <T> T parse(String what, String value, java.util.function.Function<String, T> f) {
        try {
            return f.apply(value);
        } catch (RuntimeException e) {
            throw new Fail(400, "Ongeldige " + what + ": " + value);
        }
    }

    Timetable.Station optStation(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? null : tt.station(v);
    }

    private JSONObject answer(String path, Map<String, String> q) throws Exception {
        LocalDateTime now = LocalDateTime.now(clock).truncatedTo(ChronoUnit.SECONDS);
        JSONObject o = new JSONObject();
        switch (path) {
            case "/v1/json/storingen-actueel":
            case "/v1/json/storingen-archief":
                boolean current = path.endsWith("actueel");
                return o.put("storingen", disruptions(current, now)).put("werkzaamheden", works(current ? 0 : -1, now));
            case "/v1/json/storing-details":
                return o.put("storing", disruption(byId("storingen", q), now));
            case "/v1/json/werkzaamheden-komend":
                return o.put("werkzaamheden", works(1, now));
            case "/v1/json/werkzaamheden-details":
                return o.put("werkzaamheid", work(byId("werkzaamheden", q), now));
            case "/v1/json/trajecten": {
                req(q, "van");
                req(q, "naar");
                List<String> route = tt.route(tt.station(q.get("van")), optStation(q, "via"), tt.station(q.get("naar")));
                JSONArray lines = new JSONArray();
                Integer last = null;
                for (int i = 1; route != null && i < route.size(); i++) {
                    Integer id = tt.edges.get(route.get(i - 1)).get(route.get(i));
                    if (!id.equals(last)) lines.put(tt.line(id));
                    last = id;
                }
                return o.put("trajecten", lines);
            }
            case "/v1/json/prijzen":
                return fares(q);
            case "/v1/json/planner": {
                req(q, "van");
                req(q, "naar");
                LocalDateTime time = parse("tijd", req(q, "tijd"), s -> LocalDateTime.parse(s, Timetable.TS));
                String type = req(q, "type"), context = q.getOrDefault("context", "");
                if (!type.equals("a") && !type.equals("d")) throw new Fail(400, "Ongeldig type: " + type);
                if (!context.isEmpty()) {
                    if (!context.matches("[np]\\|.*")) throw new Fail(400, "Ongeldige context: " + context);
                    time = parse("context", context.substring(2), s -> LocalDateTime.parse(s, Timetable.TS));
                    type = context.substring(0, 1);
                }
                return tt.plan(tt.station(q.get("van")), optStation(q, "via"), tt.station(q.get("naar")), type.charAt(0), time);
            }
            case "/v2/json/vertrektijden":
                return o.put("vertrektijden", tt.board(tt.station(req(q, "station")), now, false));
            case "/v2/json/aankomsten":
                return o.put("aankomsten", tt.board(tt.station(req(q, "station")), now, true));
            case "/v2/json/treindetails": {
                int nr = parse("trein", req(q, "trein"), Integer::parseInt);
                String day = req(q, "datum");
                LocalDate date = day.equals("vandaag") ? now.toLocalDate() : parse("datum", day, LocalDate::parse);
                Timetable.Station st = optStation(q, "station");
                Timetable.Run run = tt.find(nr, date);
                if (run == null) throw new Fail(200, "Onbekende trein: " + nr);
                return o.put("trein", tt.details(run, st, now));
            }
            default:
                throw new Fail(404, "Onbekend pad: " + path);
        }
    }

    // ---- disruptions and planned works ----

    JSONObject byId(String list, Map<String, String> q) throws Exception {
        String id = req(q, "storing");
        parse("storing", id, Long::parseLong);
        JSONArray a = data.getJSONArray(list);
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
        throw new Fail(200, "Onbekende melding: " + id);
    }

    JSONArray disruptions(boolean current, LocalDateTime now) throws Exception {
        JSONArray a = data.getJSONArray("storingen"), out = new JSONArray();
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).has("einde") != current) out.put(disruption(a.getJSONObject(i), now));
        return out;
    }

    JSONArray routeSections(JSONObject d) throws Exception {
        JSONArray ids = d.getJSONArray("lijnen"), out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) out.put(tt.line(ids.getInt(i)));
        return out;
    }

    /** A disruption; its messages are newest first and the newest is also its "bericht". */
    JSONObject disruption(JSONObject d, LocalDateTime now) throws Exception {
        LocalDateTime base = now.truncatedTo(ChronoUnit.MINUTES);
        JSONArray msgs = d.getJSONArray("berichten"), notes = new JSONArray();
        for (int i = 0; i < msgs.length(); i++)
            notes.put(obj("bericht", msgs.getJSONArray(i).getString(1), "tijdstip", ts(base.plusMinutes(msgs.getJSONArray(i).getInt(0)))));
        String id = d.getString("id");
        return obj("id", id, "traject", d.getString("traject"), "reden", d.getString("reden"),
            "bericht", msgs.getJSONArray(0).getString(1), "url", WEB + "storingen/" + id, "actief", !d.has("einde"),
            "bijgewerkt", ts(base.plusMinutes(d.has("einde") ? d.getInt("einde") : msgs.getJSONArray(0).getInt(0))),
            "aangemaakt", ts(base.plusMinutes(msgs.getJSONArray(msgs.length() - 1).getInt(0))),
            "standaardtype", d.getString("type"), "maatregelen", d.get("maatregelen"),
            "trajecten", routeSections(d), "berichten", notes);
    }

    /** Planned works: when 0, those running today; 1, those not yet ended; -1, those ended. */
    JSONArray works(int which, LocalDateTime now) throws Exception {
        JSONArray a = data.getJSONArray("werkzaamheden"), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject w = a.getJSONObject(i);
            boolean ended = w.getInt("tot") < 0, running = w.getInt("van") <= 0 && !ended;
            if (which == 0 ? running : which > 0 ? !ended : ended) out.put(work(w, now));
        }
        return out;
    }

    JSONObject work(JSONObject w, LocalDateTime now) throws Exception {
        int van = w.getInt("van"), tot = w.getInt("tot");
        LocalDate from = now.toLocalDate().plusDays(van), to = now.toLocalDate().plusDays(tot);
        return obj("id", w.getString("id"), "traject", w.getString("traject"), "reden", w.getString("reden"),
            "advies", w.getString("advies"), "vertraging", w.getString("vertraging"),
            "periode", from.format(DAY) + " t/m " + to.format(DAY), "url", WEB + "werkzaamheden/" + w.getString("id"),
            "bijgewerkt", ts(from.minusDays(7).atTime(10, 0)), "actief", van <= 0 && tot >= 0, "komend", van > 0,
            "maatregelen", w.get("maatregelen"), "trajecten", routeSections(w));
    }

    // ---- fares ----

    static double cents(double v) { return Math.round(v * 100) / 100.0; }

    /** Fares by distance over the route; routes leaving the country are sent to the web. */
    JSONObject fares(Map<String, String> q) throws Exception {
        req(q, "van");
        req(q, "naar");
        LocalDate date = parse("datum", req(q, "datum"), LocalDate::parse);
        Timetable.Station from = tt.station(q.get("van")), to = tt.station(q.get("naar")), via = optStation(q, "via");
        if (from == to) throw new Fail(200, "Vertrek- en aankomststation zijn gelijk");
        List<String> route = tt.route(from, via, to);
        if (route == null) throw new Fail(200, "Geen route tussen " + from.name + " en " + to.name);
        JSONObject o = new JSONObject();
        double km = 0;
        for (int i = 0; i < route.size(); i++) {
            if (!tt.stations.get(route.get(i)).land.equals("NL"))
                return o.put("result", "REDIR_WEB").put("url", WEB + "prijzen?van=" + from.code + "&naar=" + to.code);
            if (i > 0) km += Timetable.km(tt.stations.get(route.get(i - 1)), tt.stations.get(route.get(i)));
        }
        JSONObject rule = data.getJSONObject("tarief"), discounts = rule.getJSONObject("kortingen");
        JSONArray table = rule.getJSONArray("tabel");
        JSONObject row = table.getJSONObject(0);
        for (int i = 1; i < table.length(); i++)
            if (!LocalDate.parse(table.getJSONObject(i).getString("vanaf")).isAfter(date)) row = table.getJSONObject(i);
        double single = row.getDouble("basis") + row.getDouble("perKm") * Math.round(km);
        JSONArray products = new JSONArray();
        for (int n = 0; n < 2; n++) {
            JSONObject prices = new JSONObject();
            for (int cls = 1; cls <= 2; cls++) {
                JSONObject prijs = new JSONObject();
                Iterator<String> keys = discounts.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    prijs.put(k, cents(cents(single * (cls == 1 ? rule.getDouble("eersteKlas") : 1) * discounts.getDouble(k)) * (n + 1)));
                }
                JSONArray carriers = new JSONArray().put(obj("vervoerder", rule.getString("vervoerder")));
                prices.put("" + cls, obj("opbouw", carriers, "prijs", prijs));
            }
            products.put(obj("naam", n == 0 ? "Enkele reis" : "Retour", "totaal", cents(cents(single) * (n + 1)), "prijzen", prices));
        }
        return o.put("prijzen", new JSONArray().put(obj("naam", "VRIJE_ROUTE", "producten", products)));
    }
}
