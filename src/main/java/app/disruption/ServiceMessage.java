/*
 * Parses a service message from a string map and converts it into the same Disruption model that
 * disruptions use, always with a generic message icon.
 */
package app.disruption;

import java.util.Map;

import app.model.Disruption;
import nl.dravitor.rijdendetreinen.R;

public class ServiceMessage {
    public int messageId;
    public String headline;
    public String subHeadline;
    public String message;
    public boolean active;

    public static ServiceMessage fromMap(Map<String, String> map) {
        ServiceMessage msg = new ServiceMessage();
        msg.active = map.get("active").equals("true");
        // The id is negated, so a stored 12 becomes -12 and stays apart from non-negative
        // disruption ids once both are Disruption objects.
        msg.messageId = Integer.parseInt(map.get("service_message_id")) * -1;
        msg.headline = map.get("headline");
        msg.subHeadline = map.get("sub_headline");
        msg.message = map.get("message");

        return msg;
    }

    public Disruption toDisruption() {
        // headline and subHeadline take the positions that DisruptionInfo fills with line and
        // reason.
        Disruption disruption = new Disruption(messageId, headline, subHeadline, message);
        disruption.setActive(active);
        return disruption;
    }

    public int getIconResId() {
        return R.drawable.ic_message_black_24dp;
    }
}
