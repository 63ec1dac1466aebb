/*
 * Looks up five views in the activity's layout by id and assigns them to the fields of
 * SavedServicesActivity, casting the typed ones; a missing or mistyped view makes ButterKnife
 * raise an error. No listeners are set, so unbind has nothing to undo and leaves the fields
 * assigned.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class SavedServicesActivity_ViewBinding implements Unbinder {
  public SavedServicesActivity_ViewBinding(SavedServicesActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Bound as a plain View without a cast, since the activity only toggles its visibility.
    target.emptyListView = Utils.findRequiredView(source, R.id.list_empty, "field 'emptyListView'");
    target.savedForeverHeader = Utils.findRequiredViewAsType(source, R.id.saved_forever_header, "field 'savedForeverHeader'", TextView.class);
    target.savedServicesList = Utils.findRequiredViewAsType(source, R.id.saved_services_list, "field 'savedServicesList'", RecyclerView.class);
    target.savedServicesListForever = Utils.findRequiredViewAsType(source, R.id.saved_services_list_forever, "field 'savedServicesListForever'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release
  }
}
