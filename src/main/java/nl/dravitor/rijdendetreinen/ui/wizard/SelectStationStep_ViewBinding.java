/*
 * Binds the seven views SelectStationStep needs by looking each one up by id in the inflated
 * layout and casting it to the field's type. A missing or mistyped view makes the lookup fail
 * instead of returning null. updateViews tests departureLabel for null, so this assignment is what
 * lets its view updates run. unbind clears nothing.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class SelectStationStep_ViewBinding implements Unbinder {
    public SelectStationStep_ViewBinding(SelectStationStep target, View source) {
        target.instructionText = Utils.findRequiredViewAsType(source, R.id.instruction_1, "field 'instructionText'", TextView.class);
        target.departureLabel = Utils.findRequiredViewAsType(source, R.id.departure_station_label, "field 'departureLabel'", TextView.class);
        target.departureText = Utils.findRequiredViewAsType(source, R.id.departure_station_text, "field 'departureText'", TextView.class);
        target.viaCheckBox = Utils.findRequiredViewAsType(source, R.id.via_checkbox, "field 'viaCheckBox'", CheckBox.class);
        target.viaText = Utils.findRequiredViewAsType(source, R.id.via_station_text, "field 'viaText'", TextView.class);
        target.destinationLabel = Utils.findRequiredViewAsType(source, R.id.destination_station_label, "field 'destinationLabel'", TextView.class);
        target.destinationText = Utils.findRequiredViewAsType(source, R.id.destination_station_text, "field 'destinationText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
