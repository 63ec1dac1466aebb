package nl.dravitor.rijdendetreinen.ui.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import s1.c_2;

/**
 * Binds both radio buttons and their images by id. The image ids must match the ones compared in
 * onClick.
 */
public class SelectSearchMethodStep_ViewBinding implements Unbinder {
    public SelectSearchMethodStep_ViewBinding(SelectSearchMethodStep target, View source) {
        target.searchRouteRadio = c_2.d(source, R.id.search_lines_route, "field 'searchRouteRadio'", RadioButton.class);
        target.searchStationRadio = c_2.d(source, R.id.search_lines_station, "field 'searchStationRadio'", RadioButton.class);
        target.searchRouteImage = c_2.d(source, R.id.image_route, "field 'searchRouteImage'", ImageView.class);
        target.searchStationImage = c_2.d(source, R.id.image_station, "field 'searchStationImage'", ImageView.class);
    }
}
