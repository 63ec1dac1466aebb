/*
 * Turns one disruption's string fields into a mutable record, picks a drawable for its icon key,
 * and converts the record into the shared Disruption model. fromMap fills every field from the
 * map, getIconResId reads only icon, and toDisruption copies id, line, reason, message and the
 * active flag.
 */
package app.disruption;

import java.util.ArrayList;
import java.util.Map;

import app.model.Disruption;
import nl.dravitor.rijdendetreinen.R;

public class DisruptionInfo {
    public int disruptionId;
    public String line;
    public String reason;
    public String message;
    public String icon;
    public boolean active;
    public ArrayList<Integer> lines = new ArrayList<>();

    public static DisruptionInfo fromMap(Map<String, String> map) {
        DisruptionInfo info = new DisruptionInfo();
        // Only the exact string "true" sets active; any other value gives false, and a null value
        // throws NullPointerException.
        info.active = map.get("active").equals("true");
        // A missing or non-numeric id makes parseInt throw NumberFormatException.
        info.disruptionId = Integer.parseInt(map.get("disruption_id"));
        info.reason = map.get("reason");
        info.message = map.get("message");
        info.line = map.get("line");
        info.icon = map.get("icon");

        // line ids are given as a comma-separated list
        if (map.get("lines").length() > 0) {
            for (String lineId : map.get("lines").split(","))
                info.lines.add(Integer.parseInt(lineId));
        }
        return info;
    }

    /**
     * A null or unrecognised icon key falls through to the generic warning drawable. For example,
     * "snow" gives disruption_snow, while "rain" gives ic_warning_black_24dp.
     */
    public int getIconResId() {
        if (icon != null) {
            switch (icon) {
                case "bomb":
                    return R.drawable.disruption_bomb;
                case "collision":
                    return R.drawable.disruption_collision;
                case "defective-stock":
                    return R.drawable.disruption_defective_stock;
                case "emergency-services":
                    return R.drawable.disruption_emergency_services;
                case "level-crossing":
                    return R.drawable.disruption_level_crossing;
                case "person-railway":
                    return R.drawable.disruption_person_railway;
                case "signalling-failure":
                    return R.drawable.disruption_signalling_failure;
                case "snow":
                    return R.drawable.disruption_snow;
                case "power-disruption":
                    return R.drawable.disruption_power_disruption;
                case "points-failure":
                    return R.drawable.disruption_points_failure;
                case "engineering-work":
                    return R.drawable.disruption_engineering_work;
                case "unknown":
                    return R.drawable.disruption_unknown;
                default:
                    break;
            }
        }
        // if none of the above, default to warning icon
        return R.drawable.ic_warning_black_24dp;
    }

    /**
     * The lines list and the icon key are not passed to the Disruption.
     */
    public Disruption toDisruption() {
        Disruption disruption = new Disruption(disruptionId, line, reason, message);
        disruption.setActive(active);
        return disruption;
    }
}
