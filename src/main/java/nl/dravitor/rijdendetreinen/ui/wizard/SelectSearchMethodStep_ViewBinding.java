/*
 * Finds the two radio buttons and two images by id in the inflated layout and stores them in the
 * SelectSearchMethodStep fields. A missing view, or one of another type, makes the lookup fail
 * rather than leave a null. unbind is empty, so the fields are never cleared here.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class SelectSearchMethodStep_ViewBinding implements Unbinder {
    public SelectSearchMethodStep_ViewBinding(SelectSearchMethodStep target, View source) {
        target.searchRouteRadio = Utils.findRequiredViewAsType(source, R.id.search_lines_route, "field 'searchRouteRadio'", RadioButton.class);
        target.searchStationRadio = Utils.findRequiredViewAsType(source, R.id.search_lines_station, "field 'searchStationRadio'", RadioButton.class);
        target.searchRouteImage = Utils.findRequiredViewAsType(source, R.id.image_route, "field 'searchRouteImage'", ImageView.class);
        target.searchStationImage = Utils.findRequiredViewAsType(source, R.id.image_station, "field 'searchStationImage'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
