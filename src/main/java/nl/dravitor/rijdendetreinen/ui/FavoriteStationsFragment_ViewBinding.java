package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class FavoriteStationsFragment_ViewBinding implements Unbinder {
    private FavoriteStationsFragment target;

    public FavoriteStationsFragment_ViewBinding(FavoriteStationsFragment favoriteStationsFragment, View view) {
        this.target = favoriteStationsFragment;
        favoriteStationsFragment.addStationButton = Utils.findRequiredViewAsType(view, R.id.add_station_button, "field 'addStationButton'", FloatingActionButton.class);
        favoriteStationsFragment.stationList = Utils.findRequiredViewAsType(view, R.id.station_list, "field 'stationList'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        target.addStationButton = null;
        target.stationList = null;
    }
}
