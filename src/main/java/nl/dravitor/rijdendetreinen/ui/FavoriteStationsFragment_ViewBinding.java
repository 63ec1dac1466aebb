/*
 * Binds the add button and station list of a FavoriteStationsFragment to its fields, and keeps the
 * target so unbind can clear them.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class FavoriteStationsFragment_ViewBinding implements Unbinder {
    private FavoriteStationsFragment target;

    public FavoriteStationsFragment_ViewBinding(FavoriteStationsFragment target, View source) {
        this.target = target;
        // Each lookup throws, naming the quoted field, when the id is absent from the layout or
        // the view is not of the given class.
        target.addStationButton = Utils.findRequiredViewAsType(source, R.id.add_station_button, "field 'addStationButton'", FloatingActionButton.class);
        target.stationList = Utils.findRequiredViewAsType(source, R.id.station_list, "field 'stationList'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        // Clearing the fields drops the fragment's references to the views.
        target.addStationButton = null;
        target.stationList = null;
    }
}
