/*
 * Unit-level checks under Robolectric of two rules the planner screens depend on.
 * JourneyPriceDialog turns a set of fare groups into a single second-class price range.
 * TravelAdvice numbers its legs and inserts change rows between them. Fares and legs are built by
 * small factories with fixed dates and operators, so the expected strings can be traced by hand.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fare.Fare;
import app.fare.FareGroup;
import app.fare.FarePrice;
import app.model.Leg;
import app.model.Stop;
import app.model.TravelAdvice;

/** The rules the planner's screens rest on: the price range and an advice's legs with its changes. */
@RunWith(RobolectricTestRunner.class)
public class JourneyRulesTest {

    /**
     * Builds one fare whose class-2 list holds a full fare plus a 40% discounted copy for each
     * price, and whose class-1 list is empty.
     */
    private static FareGroup group(String product, double... secondClassFullFares) {
        Fare fare = new Fare();
        fare.name = product;
        fare.prices = new HashMap<>();
        fare.prices.put("1", new ArrayList<>());
        fare.prices.put("2", new ArrayList<>());
        for (double price : secondClassFullFares) {
            fare.prices.get("2").add(new FarePrice("2", "vol tarief", price));
            fare.prices.get("2").add(new FarePrice("2", "40% korting", price * 0.6));
        }
        FareGroup group = new FareGroup();
        group.fares = new ArrayList<>(Arrays.asList(fare));
        return group;
    }

    private static String range(FareGroup... groups) {
        JourneyPriceDialog dialog = new JourneyPriceDialog(RuntimeEnvironment.getApplication());
        // The groups are copied into a fresh list before being handed over, and only the class "2"
        // range is read back.
        dialog.setJourneys(new ArrayList<>(Arrays.asList(groups)));
        return dialog.getPriceRange("2");
    }

    @Test
    public void thePriceIsTheRangeOfFullFareSingles() {
        // Only Enkele reis full fares count: 7.2 and 3.5 give the range, Retour's 1.0 is ignored,
        // and so are the discounted prices 4.32 and 2.10, which would otherwise lower the minimum.
        assertEquals("€ 3.50 - € 7.20", range(group("Enkele reis", 7.2), group("Retour", 1.0), group("Enkele reis", 3.5)));
        // When the lowest and highest price are equal, a single amount is shown instead of a
        // range.
        assertEquals("€ 3.50", range(group("Enkele reis", 3.5, 3.5)));
        // Without any Enkele reis fare there is nothing to show, so the range is empty.
        assertEquals("", range(group("Retour", 3.5)));
    }

    private static Leg leg(String category, String operator, int departureMinute) {
        // Each leg gets stops A and B ten minutes apart, starting at the given minute from the
        // epoch.
        Leg leg = new Leg(category, 1);
        leg.setOperator(operator);
        leg.addStop(new Stop(null, "A", new Date(departureMinute * 60000L)));
        leg.addStop(new Stop(null, "B", new Date((departureMinute + 10) * 60000L)));
        return leg;
    }

    @Test
    public void legsGetTheirPlaceAndChangesBetweenThem() {
        TravelAdvice advice = new TravelAdvice(new Date(), new Date());
        advice.addLeg(leg("ICE International", "NS", 0));
        // Alone, the leg reads position 0; once three legs are in, the positions read 1, 2 and 3,
        // so adding legs renumbers the earlier ones.
        assertEquals(0, advice.getLegs().get(0).position);
        assertFalse(advice.hasBus());

        advice.addLeg(leg("Stopbus", "Arriva", 15));
        advice.addLeg(leg("ICE International", "Breng", 30));
        List<Integer> positions = new ArrayList<>();
        for (Leg leg : advice.getLegs())
            positions.add(leg.position);
        assertEquals(Arrays.asList(1, 2, 3), positions);
        // The Stopbus category is what makes the advice count as having a bus.
        assertTrue(advice.hasBus());
        // Two ICE International legs yield the name once.
        assertEquals(Arrays.asList("ICE International"), advice.getLongDistanceNames());

        // A change of company between NS and Arriva; Arriva and Breng work together.
        List<String> rows = new ArrayList<>();
        // Change rows are inserted as extra legs, told apart only by their category.
        for (Leg leg : advice.getLegsWithTransfers())
            rows.add(leg.getCategory());
        assertEquals(Arrays.asList("ICE International", "Interchange", "CompanyChange", "Stopbus", "Interchange",
                "ICE International"), rows);
    }
}
