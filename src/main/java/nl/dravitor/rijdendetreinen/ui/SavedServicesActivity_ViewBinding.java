package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import s1.c_2;

public class SavedServicesActivity_ViewBinding implements Unbinder {
  public SavedServicesActivity_ViewBinding(SavedServicesActivity target, View source) {
    target.toolbar = c_2.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyListView = c_2.c(source, R.id.list_empty, "field 'emptyListView'");
    target.savedForeverHeader = c_2.d(source, R.id.saved_forever_header, "field 'savedForeverHeader'", TextView.class);
    target.savedServicesList = c_2.d(source, R.id.saved_services_list, "field 'savedServicesList'", RecyclerView.class);
    target.savedServicesListForever = c_2.d(source, R.id.saved_services_list_forever, "field 'savedServicesListForever'", RecyclerView.class);
  }
}
