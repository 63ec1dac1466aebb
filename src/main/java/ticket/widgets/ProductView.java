/*
 * Builds a card for one fare: its name, localized for two known Dutch names, above one price row
 * for each entry listed under the chosen travel class.
 */
package ticket.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import app.fare.Fare;
import app.fare.FarePrice;

/**
 * Card for one fare: its localized name, then one ProductLineView per price of the given travel
 * class.
 */
public class ProductView extends RelativeLayout {

    protected LinearLayout productContainer;
    protected TextView nameView;
    protected Fare fare;

    public ProductView(Context context, Fare fare, String travelClass) {
        super(context);
        // Stored before inflation because the name lookup below reads this field rather than the
        // argument.
        this.fare = fare;

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.widget_product, this, true);

        this.nameView = this.findViewById(R.id.product_name);
        this.productContainer = this.findViewById(R.id.product_line_container);

        this.nameView.setText(localizeFareName(this.fare));

        // Iterates over a new ArrayList copied from the prices for travelClass. Each price's type
        // becomes the row description, so a type such as "20% korting" is translated inside the
        // row.
        for (FarePrice price : new ArrayList<>(fare.prices.get(travelClass))) {
            productContainer.addView(new ProductLineView(this.getContext(), price.type, price));
        }

    }

    /**
     * Matches exactly: the two known Dutch names map to string resources, and any other name is
     * returned as it is.
     */
    public String localizeFareName(Fare fare) {
        switch (fare.name) {
            case "Enkele reis":return this.getContext().getString(R.string.tariff_single_ticket);
            case "Retour":return this.getContext().getString(R.string.tariff_return_ticket);
        }
        return fare.name;
    }

}
