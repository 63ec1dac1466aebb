package transitserver;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stations, lines and timetable of transit-data.json, and the answers computed from them:
 * departures, arrivals, train details, journeys and routes.
 */
final class Timetable {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class Station { String code, name, land; double lat, lng; }
    static final class Call { Station st; LocalDateTime arr, dep; String platform; boolean changed, skipped; }
    /** One service running on one date: train number, calls and the data's irregularities. */
    static final class Run {
        JSONObject s; LocalDate date; int nr, index, delay; boolean cancelled;
        List<Call> calls = new ArrayList<>();
        List<String> remarks = new ArrayList<>(), tips = new ArrayList<>();
    }
    record Leg(Run run, int from, int to) {
        LocalDateTime dep() { return run.calls.get(from).dep; }
        LocalDateTime arr() { return run.calls.get(to).arr; }
    }

    final Map<String, Station> stations = new LinkedHashMap<>();
    final Map<Integer, JSONObject> lines = new LinkedHashMap<>();
    /** Station code to neighbouring station code to the id of the line joining them. */
    final Map<String, Map<String, Integer>> edges = new HashMap<>();
    final JSONArray services;

    Timetable(JSONObject data) throws Exception {
        JSONArray a = data.getJSONArray("stations");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Station s = new Station();
            s.code = o.getString("code").toLowerCase(); s.name = o.getString("name"); s.land = o.getString("land");
            s.lat = o.getDouble("lat"); s.lng = o.getDouble("lng");
            stations.put(s.code, s);
        }
        a = data.getJSONArray("lines");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            lines.put(o.getInt("id"), o);
            JSONArray stops = o.getJSONArray("stops");
            for (int k = 1; k < stops.length(); k++) {
                String x = stops.getString(k - 1), y = stops.getString(k);
                edges.computeIfAbsent(x, c -> new HashMap<>()).put(y, o.getInt("id"));
                edges.computeIfAbsent(y, c -> new HashMap<>()).put(x, o.getInt("id"));
            }
        }
        services = data.getJSONArray("services");
    }

    static String ts(LocalDateTime t) { return t == null ? null : t.format(TS); }

    /** A JSON object of the given key/value pairs; a null value becomes JSON null. */
    static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    Station station(String code) {
        Station s = stations.get(code.toLowerCase());
        if (s == null) throw new TransitServer.Fail(200, "Onbekend station: " + code);
        return s;
    }

    JSONObject line(int id) throws Exception {
        JSONObject l = lines.get(id);
        JSONArray stops = l.getJSONArray("stops");
        return obj("id", "" + id, "station1", stations.get(stops.getString(0)).name,
            "station2", stations.get(stops.getString(stops.length() - 1)).name,
            "hsl", l.optBoolean("hsl", false), "grensoverschrijdend", l.optBoolean("international", false));
    }

    // ---- timetable ----

    static int runCount(JSONObject s) throws Exception {
        int span = (int) Duration.between(LocalTime.parse(s.getString("first")), LocalTime.parse(s.getString("last"))).toMinutes();
        return span / s.getInt("every") + 1;
    }

    /** Run i of service s on date: odd train numbers run the stops backwards. */
    Run run(JSONObject s, boolean back, int i, LocalDate date) throws Exception {
        Run r = new Run();
        r.s = s; r.date = date; r.index = i;
        r.nr = s.getInt("series") + 2 * i + (back ? 1 : 0);
        LocalDateTime start = date.atTime(LocalTime.parse(s.getString("first"))).plusMinutes((long) i * s.getInt("every"));
        JSONArray stops = s.getJSONArray("stops");
        int n = stops.length(), total = stops.getJSONArray(n - 1).getInt(1);
        for (int k = 0; k < n; k++) {
            JSONArray st = stops.getJSONArray(back ? n - 1 - k : k);
            Call c = new Call();
            c.st = stations.get(st.getString(0)); c.platform = st.getString(back ? 4 : 3);
            c.arr = k == 0 ? null : start.plusMinutes(back ? total - st.getInt(2) : st.getInt(1));
            c.dep = k == n - 1 ? null : start.plusMinutes(back ? total - st.getInt(1) : st.getInt(2));
            r.calls.add(c);
        }
        JSONArray events = s.getJSONArray("events");
        for (int e = 0; e < events.length(); e++) {
            JSONObject ev = events.getJSONObject(e);
            int every = ev.getInt("every");
            if (i % every != every - 1) continue;
            r.delay += ev.optInt("delay", 0);
            r.cancelled |= ev.optBoolean("cancelled", false);
            for (Call c : r.calls) {
                if (ev.has("platform") && c.st.code.equals(ev.getJSONArray("platform").getString(0))) {
                    c.platform = ev.getJSONArray("platform").getString(1);
                    c.changed = true;
                }
                if (c.st.code.equals(ev.optString("skip"))) c.skipped = true;
            }
            if (ev.has("remark")) r.remarks.add(ev.getString("remark"));
            if (ev.has("tip")) r.tips.add(ev.getString("tip"));
        }
        return r;
    }

    List<Run> runs(LocalDate from, LocalDate to) throws Exception {
        List<Run> out = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            for (int j = 0; j < services.length(); j++)
                for (int i = 0, n = 2 * runCount(services.getJSONObject(j)); i < n; i++)
                    out.add(run(services.getJSONObject(j), i % 2 == 1, i / 2, d));
        return out;
    }

    /** The run with train number nr on date, or null. */
    Run find(int nr, LocalDate date) throws Exception {
        for (int j = 0; j < services.length(); j++) {
            JSONObject s = services.getJSONObject(j);
            int d = nr - s.getInt("series"); // 2 * run index, + 1 when running backwards
            if (d >= 0 && d < 2 * runCount(s)) return run(s, d % 2 == 1, d / 2, date);
        }
        return null;
    }

    // ---- departures, arrivals, train details ----

    /** Departures (or arrivals) at station st from now during the next two hours. */
    JSONArray board(Station st, LocalDateTime now, boolean arrivals) throws Exception {
        List<Object[]> found = new ArrayList<>();
        for (Run r : runs(now.toLocalDate().minusDays(1), now.toLocalDate().plusDays(1)))
            for (int k = 0; k < r.calls.size(); k++) {
                Call c = r.calls.get(k);
                LocalDateTime t = arrivals ? c.arr : c.dep;
                if (c.st != st || t == null || t.plusMinutes(r.delay).isBefore(now) || t.isAfter(now.plusHours(2))) continue;
                found.add(new Object[] {t, r, k});
            }
        found.sort(Comparator.comparing((Object[] f) -> (LocalDateTime) f[0]).thenComparing(f -> ((Run) f[1]).nr));
        JSONArray out = new JSONArray();
        for (Object[] f : found) out.put(entry((Run) f[1], (Integer) f[2], arrivals, now));
        return out;
    }

    /** One departure or arrival of run r at its call k, in the fields TrainApi reads. */
    JSONObject entry(Run r, int k, boolean arrival, LocalDateTime now) throws Exception {
        Call c = r.calls.get(k);
        int first = 0, last = r.calls.size() - 1;
        while (first < last && r.calls.get(first).skipped) first++;
        while (last > first && r.calls.get(last).skipped) last--;
        boolean cancelled = r.cancelled || c.skipped;
        LocalDateTime t = arrival ? c.arr : (c.dep != null ? c.dep : c.arr);
        JSONObject o = obj("treinNr", "" + r.nr, "id", "" + r.nr, "datum", r.date.toString(),
            "soort", r.s.getString("type"), "soortAfk", r.s.getString("abbr"), "vervoerder", r.s.getString("carrier"),
            "lijn", null, "spoor", c.platform, "sprWijziging", c.changed, "opgeheven", cancelled,
            "vertraging", cancelled ? 0 : arrival ? r.delay * 60 : r.delay, "status", !cancelled && t.plusMinutes(r.delay).isBefore(now) ? 5 : 0,
            "bezetting", r.s.opt("bezetting"), "opmerkingen", new JSONArray(r.remarks), "tips", new JSONArray(r.tips));
        List<String> via = new ArrayList<>();
        if (arrival) {
            o.put("aankomst", ts(t));
            o.put("herkomstOrigineel", r.calls.get(0).st.name);
            o.put("herkomstActueel", r.calls.get(first).st.name);
            for (int j = first + 1; j < k && via.size() < 2; j++) if (!r.calls.get(j).skipped) via.add(r.calls.get(j).st.name);
        } else {
            o.put("vertrek", ts(t));
            o.put("bestemming", r.calls.get(last).st.name);
            if (last != r.calls.size() - 1) o.put("bestemmingOrigineel", r.calls.get(r.calls.size() - 1).st.name);
            for (int j = k + 1; j < last && via.size() < 2; j++) if (!r.calls.get(j).skipped) via.add(r.calls.get(j).st.name);
        }
        return o.put("via", via.isEmpty() ? JSONObject.NULL : String.join(", ", via));
    }

    /** Train details: the departure at st (or the first stop) with composition and the stops the
     *  train goes on to from st (all stops when no station is asked). */
    JSONObject details(Run r, Station st, LocalDateTime now) throws Exception {
        int k = 0;
        if (st != null) {
            while (k < r.calls.size() && r.calls.get(k).st != st) k++;
            if (k == r.calls.size()) throw new TransitServer.Fail(200, "Trein " + r.nr + " stopt niet in " + st.name);
        }
        JSONObject o = entry(r, k, false, now);
        JSONArray mat = new JSONArray(), stops = new JSONArray(), units = r.s.getJSONArray("mat");
        for (int u = 0; u < units.length(); u++)
            mat.put(new JSONArray().put(units.getJSONArray(u).getString(0)).put(o.getString("bestemming"))
                .put(String.valueOf(units.getJSONArray(u).getInt(1) + r.index % 20)));
        for (Call c : r.calls.subList(st != null ? k + 1 : 0, r.calls.size()))
            stops.put(obj("naam", c.st.name, "code", c.st.code, "aankomst", ts(c.arr), "vertrek", ts(c.dep),
                "aankomstspoor", c.arr == null ? null : c.platform, "vertrekspoor", c.dep == null ? null : c.platform,
                "vertragingAankomst", c.arr == null || r.cancelled ? 0 : r.delay,
                "vertragingVertrek", c.dep == null || r.cancelled ? 0 : r.delay, "sprWijziging", c.changed,
                "opgehevenAankomst", c.arr != null && (r.cancelled || c.skipped),
                "opgehevenVertrek", c.dep != null && (r.cancelled || c.skipped)));
        JSONObject wing = obj("bestemming", o.getString("bestemming"), "mat", mat, "stopstations", stops);
        return o.put("vleugels", new JSONArray().put(wing));
    }

    // ---- journey planner ----

    /** Index of the first usable call at st after index after, for boarding or alighting; -1 if none. */
    static int at(Run r, Station st, int after, boolean board) {
        for (int k = after + 1; k < r.calls.size(); k++)
            if (r.calls.get(k).st == st && !r.calls.get(k).skipped && (board ? r.calls.get(k).dep : r.calls.get(k).arr) != null) return k;
        return -1;
    }

    static boolean passes(List<Leg> legs, Station via) {
        for (Leg l : legs)
            for (int k = l.from; k <= l.to; k++)
                if (l.run.calls.get(k).st == via && !l.run.calls.get(k).skipped) return true;
        return false;
    }

    static LocalDateTime dep(List<Leg> j) { return j.get(0).dep(); }
    static LocalDateTime arr(List<Leg> j) { return j.get(j.size() - 1).arr(); }

    /**
     * Journeys from, optionally via, to: direct or with one change (3 minutes at least). mode d/a
     * gives the first page departing at or after / arriving at or before ref; the paging modes n/p
     * give the page departing after / before ref.
     */
    JSONObject plan(Station from, Station via, Station to, char mode, LocalDateTime ref) throws Exception {
        if (from == to) throw new TransitServer.Fail(200, "Vertrek- en aankomststation zijn gelijk");
        if (via == from || via == to) via = null;
        Map<Station, List<Run>> serving = new HashMap<>();
        for (Run r : runs(ref.toLocalDate().minusDays(1), ref.toLocalDate().plusDays(1)))
            for (Call c : r.calls) if (!r.cancelled) serving.computeIfAbsent(c.st, x -> new ArrayList<>()).add(r);
        List<List<Leg>> cands = new ArrayList<>();
        for (Run r1 : serving.getOrDefault(from, List.of())) {
            int a = at(r1, from, -1, true);
            if (a < 0 || r1.calls.get(a).dep.isBefore(ref.minusHours(18)) || r1.calls.get(a).dep.isAfter(ref.plusHours(18))) continue;
            List<List<Leg>> opts = new ArrayList<>();
            int b = at(r1, to, a, false);
            if (b > 0) opts.add(List.of(new Leg(r1, a, b)));
            if (b < 0 || via != null && !passes(opts.get(0), via))
                for (int k = a + 1; k < r1.calls.size(); k++) {
                    Call x = r1.calls.get(k);
                    if (x.skipped || x.st == to) continue;
                    for (Run r2 : serving.get(x.st)) {
                        int c = r2 == r1 ? -1 : at(r2, x.st, -1, true);
                        if (c < 0 || r2.calls.get(c).dep.isBefore(x.arr.plusMinutes(3))) continue;
                        int e = at(r2, to, c, false);
                        if (e > 0) opts.add(List.of(new Leg(r1, a, k), new Leg(r2, c, e)));
                    }
                }
            final Station v = via;
            opts.removeIf(j -> v != null && !passes(j, v));
            opts.stream().min(Comparator.comparing(Timetable::arr).thenComparing(List::size)).ifPresent(cands::add);
        }
        // Keep journeys no other journey beats (leaving no earlier and arriving no later).
        List<List<Leg>> kept = new ArrayList<>();
        for (int i = 0; i < cands.size(); i++) {
            List<Leg> j = cands.get(i);
            boolean beaten = false;
            for (int m = 0; m < cands.size() && !beaten; m++) {
                List<Leg> o = cands.get(m);
                if (m == i || dep(o).isBefore(dep(j)) || arr(o).isAfter(arr(j))) continue;
                beaten = dep(o).isAfter(dep(j)) || arr(o).isBefore(arr(j)) || o.size() < j.size() || (o.size() == j.size() && m < i);
            }
            if (!beaten) kept.add(j);
        }
        kept.sort(Comparator.comparing(Timetable::dep));
        List<List<Leg>> page = new ArrayList<>();
        for (List<Leg> j : kept)
            if (mode == 'd' && !dep(j).isBefore(ref) || mode == 'n' && dep(j).isAfter(ref)) {
                if (page.size() < 5) page.add(j);
            } else if (mode == 'a' && !arr(j).isAfter(ref) || mode == 'p' && dep(j).isBefore(ref)) {
                page.add(j);
                if (page.size() > 5) page.remove(0);
            }
        List<Leg> best = page.stream().min(Comparator.comparing(j -> Duration.between(dep(j), arr(j)))).orElse(null);
        JSONArray advices = new JSONArray();
        for (List<Leg> j : page) advices.put(advice(j, j == best));
        return obj("adviezen", advices, "contextPrevious", "p|" + ts(page.isEmpty() ? ref : dep(page.get(0))),
            "contextNext", "n|" + ts(page.isEmpty() ? ref : dep(page.get(page.size() - 1))));
    }

    static String duration(LocalDateTime a, LocalDateTime b) {
        long m = Duration.between(a, b).toMinutes();
        return m / 60 + ":" + String.format("%02d", m % 60);
    }

    JSONObject advice(List<Leg> legs, boolean optimal) throws Exception {
        Leg f = legs.get(0), l = legs.get(legs.size() - 1);
        boolean possible = true, delayed = false;
        JSONArray parts = new JSONArray();
        for (int i = 0; i < legs.size(); i++) {
            Leg g = legs.get(i);
            boolean missed = i > 0 && legs.get(i - 1).arr().plusMinutes(legs.get(i - 1).run.delay + 2)
                .isAfter(g.dep().plusMinutes(g.run.delay));
            possible &= !missed;
            delayed |= g.run.delay > 0;
            JSONArray stops = new JSONArray();
            for (int k = g.from; k <= g.to; k++) {
                Call c = g.run.calls.get(k);
                if (c.skipped) continue;
                stops.put(obj("station", c.st.name, "tijd", ts(k == g.to ? c.arr : c.dep), "vertraging", g.run.delay,
                    "spoor", c.platform, "sprWijziging", c.changed));
            }
            parts.put(obj("type", g.run.s.getString("type"), "treinNr", "" + g.run.nr,
                "vervoerder", g.run.s.getString("carrier"), "vervallen", false,
                "status", missed ? "overstap-niet-mogelijk" : g.run.delay > 0 ? "vertraagd" : "volgens-plan",
                "opmerkingen", new JSONArray(g.run.remarks), "stops", stops));
        }
        LocalDateTime d = f.dep(), a = l.arr(), ad = d.plusMinutes(f.run.delay), aa = a.plusMinutes(l.run.delay);
        return obj("overstaps", legs.size() - 1, "vertrekVertraging", f.run.delay, "aankomstVertraging", l.run.delay,
            "planVertrek", ts(d), "actVertrek", ts(ad), "planAankomst", ts(a), "actAankomst", ts(aa),
            "planReisTijd", duration(d, a), "actReisTijd", duration(ad, aa), "vervallen", false, "optimaal", optimal,
            "status", !possible ? "niet-mogelijk" : delayed ? "vertraagd" : "volgens-plan", "reisDelen", parts);
    }

    // ---- routes over the lines ----

    static double km(Station a, Station b) {
        double p = Math.toRadians(b.lat - a.lat), q = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(p / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(q / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** Shortest route over the lines (by distance) as station codes, or null if there is none. */
    List<String> route(String from, String to) {
        Map<String, Double> dist = new HashMap<>();
        Map<String, String> prev = new HashMap<>();
        Set<String> done = new HashSet<>();
        dist.put(from, 0.0);
        while (true) {
            String u = null;
            for (String c : dist.keySet()) if (!done.contains(c) && (u == null || dist.get(c) < dist.get(u))) u = c;
            if (u == null) return null;
            if (u.equals(to)) break;
            done.add(u);
            for (String v : edges.getOrDefault(u, Map.of()).keySet()) {
                double d = dist.get(u) + km(stations.get(u), stations.get(v));
                if (d < dist.getOrDefault(v, Double.MAX_VALUE)) { dist.put(v, d); prev.put(v, u); }
            }
        }
        LinkedList<String> path = new LinkedList<>();
        for (String c = to; c != null; c = prev.get(c)) path.addFirst(c);
        return path;
    }

    List<String> route(Station from, Station via, Station to) {
        if (via == null) return route(from.code, to.code);
        List<String> a = route(from.code, via.code), b = route(via.code, to.code);
        if (a == null || b == null) return null;
        List<String> out = new ArrayList<>(a);
        out.addAll(b.subList(1, b.size()));
        return out;
    }
}
