/*
 * Builds a block for one fare group: a heading that names its carriers, or a fixed label for the
 * free-route group. Below it comes one ProductView per fare, in the group's order, and every
 * ProductView gets the same travel class. Each ProductView in turn adds its own price rows, so one
 * TariffView builds a whole nested tree of views.
 */
package ticket.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import app.fare.Fare;
import app.fare.FareGroup;

/**
 * One fare group: a heading that names its operators, then one ProductView per fare. Every fare
 * uses the same travel class.
 */
public class TariffView extends RelativeLayout {

    protected LinearLayout productContainer;
    protected TextView nameView;

    /**
     * Fills the heading first, then appends the fare cards to product_container in iteration
     * order.
     */
    public TariffView(Context context, FareGroup fareGroup, String travelClass) {
        super(context);

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.widget_tariff, this, true);

        this.nameView = this.findViewById(R.id.tariff_name);
        this.productContainer = this.findViewById(R.id.product_container);

        this.nameView.setText(describeOperators(fareGroup));

        for (Fare fare : fareGroup.fares) {
            productContainer.addView(new ProductView(context, fare, travelClass));
        }

    }

    /**
     * Six upper-case codes map to a mixed-case display form; any other code is returned unchanged,
     * and a null name throws NullPointerException at the switch.
     */
    public String displayOperatorName(String name) {
        switch (name) {
            case "BRENG": return "Breng";
            case "CONNEXXION": return "Connexxion";
            case "SYNTUS": return "Syntus";
            case "VEOLIA": return "Veolia";
            case "VALLEILIJN": return "Valleilijn";
            case "ARRIVA": return "Arriva";
            default: return name;
        }
    }

    public String describeOperators(FareGroup fareGroup) {

        // A free-route group shows this label instead of its operators. A null name throws
        // NullPointerException.
        if (fareGroup.name.equals("VRIJE_ROUTE")) {
            return this.getContext().getString(R.string.tariff_free_choice);
        } else {
            // Keeps the carriers' order: two carriers give their display names joined by a comma
            // and a space, and an empty carrier list gives an empty heading.
            ArrayList<String> operators = new ArrayList<>();
            for (String operator : fareGroup.carriers) {
                operators.add(displayOperatorName(operator));
            }
            return TextUtils.join(", ", operators);
        }
    }
}
