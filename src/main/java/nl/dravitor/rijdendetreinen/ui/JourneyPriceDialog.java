/*
 * Builds a price dialog for a set of journeys, with a switch for first or second class and a base
 * price line on top. setJourneys must come before show: it stores the fare groups and works out
 * both classes' price ranges once, and show does nothing while no journeys are set. Flipping the
 * switch changes travelClass and redraws both the base price and the list of fare groups.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;

import app.fare.Fare;
import app.fare.FareGroup;
import app.fare.FarePrice;
import ticket.widgets.ProductLineView;
import ticket.widgets.TariffView;

public class JourneyPriceDialog {
    MaterialDialog dialog;
    ArrayList<FareGroup> journeys;
    Switch firstClassSwitch;
    /**
     * Only "1" or "2" are set in the shown code; it starts at "2", so the dialog opens on second
     * class.
     */
    String travelClass = "2";
    String firstClassPrice;
    String secondClassPrice;
    /**
     * Only fare prices whose type matches this string count toward the price range.
     */
    String priceType = "vol tarief";

    protected JourneyPriceDialog(final Context context) {
        dialog = new MaterialDialog.Builder(context)
            .title(R.string.journey_price)
            .customView(R.layout.dialog_price, true)
                .positiveText(R.string.close)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        dismiss();
                    }
                })
                .build();

        firstClassSwitch = dialog.getCustomView().findViewById(R.id.first_class_switch);
        firstClassSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    travelClass = "1";
                } else {
                    travelClass = "2";
                }
                refresh();
            }
        });

    }

    private void updateBasePrice() {
        TextView basePrice = dialog.getCustomView().findViewById(R.id.base_price);
        basePrice.setText(getBasePrice());
    }

    private void updatePriceInfo() {
        LinearLayout priceInfoContainer = dialog.getCustomView().findViewById(R.id.price_info);
        // Rows are cleared first so that each refresh replaces the list of fare groups instead of
        // adding to it.
        priceInfoContainer.removeAllViews();
        for (FareGroup fareGroup : journeys) {
            TariffView tariff = new TariffView(priceInfoContainer.getContext(), fareGroup, this.travelClass);
            priceInfoContainer.addView(tariff);
        }
    }

    private void refresh() {
        updateBasePrice();
        updatePriceInfo();
    }

    public String getPriceRange(String travelClass) {
        // A min of -1 marks "not set yet", and max starts at 0. Only the one named fare, at the
        // chosen class and price type, is counted; for prices 5.0 and 7.5, min ends at 5.0 and max
        // at 7.5.
        double min = -1.0;
        double max = 0.0;

        for (FareGroup group : journeys) {
            for (Fare fare : group.fares) {
                if (fare.name.equals("Enkele reis")) {
                    for (FarePrice price : fare.prices.get(travelClass)) {
                        if (price.type.equals(priceType)) {
                            double priceFloat = price.price;
                            if (priceFloat < min || min == -1.0) {
                                min = priceFloat;
                            }
                            if (priceFloat > max) {
                                max = priceFloat;
                            }
                        }
                    }
                }
            }
        }

        // With no matching price, max stays 0 and the result is empty; if every matching price is
        // the same, one price is shown; otherwise both ends are shown joined by a dash.
        if (max <= 0.0) {
            return "";
        } else if (min == max || min < 0.0) {
            return ProductLineView.formatPrice(max);
        } else {
            return ProductLineView.formatPrice(min) + " - " + ProductLineView.formatPrice(max);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public String getBasePrice() {
        if (travelClass.equals("1")) {
            return firstClassPrice;
        } else if (travelClass.equals("2")) {
            return secondClassPrice;
        }
        // The precomputed strings cover classes 1 and 2; any other class value has its range
        // worked out each time.
        return getPriceRange(travelClass);
    }

    public void setJourneys(ArrayList<FareGroup> journeys) {
        this.journeys = journeys;
        // Both ranges are worked out here, so switching class only reads the stored strings.
        this.firstClassPrice = getPriceRange("1");
        this.secondClassPrice = getPriceRange("2");
    }

    public void show() {
        if (journeys == null) {
            return;
        }
        refresh();
        dialog.show();
    }
}
