/*
 * Builds one row of a price list: a description, translated when it matches a known Dutch fare
 * label exactly, beside a euro amount formatted for the device locale.
 */
package ticket.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import nl.dravitor.rijdendetreinen.R;
import app.fare.FarePrice;

public class ProductLineView extends RelativeLayout {

    /**
     * Inflates widget_product_line straight into this view, so the two text views looked up next
     * are its own children; price must be non-null, because its price field is read directly.
     */
    public ProductLineView(Context context, String description, FarePrice price) {
        super(context);

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.widget_product_line, this, true);

        TextView descriptionView = this.findViewById(R.id.product_description);
        TextView priceView = this.findViewById(R.id.price);

        descriptionView.setText(this.translateDescription(description));
        priceView.setText(formatPrice(price.price));
    }

    /**
     * Matches the whole string exactly and case-sensitively; any other text, such as "50%
     * korting", is shown unchanged, and a null description throws NullPointerException at the
     * switch.
     */
    public String translateDescription(String description) {
        switch (description) {
            case "vol tarief":
                return this.getContext().getString(R.string.tariff_full_fare);
            case "20% korting":
                return this.getContext().getString(R.string.tariff_discount_20);
            case "40% korting":
                return this.getContext().getString(R.string.tariff_discount_40);
        }
        return description;
    }

    /**
     * Always shows exactly two decimals in the default locale, after the euro sign and a space:
     * 3.5 gives "€ 3,50" under Dutch and "€ 3.50" under US English.
     */
    public static String formatPrice(Double price){
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        return "\u20ac " + numberFormat.format(price);
    }
}
