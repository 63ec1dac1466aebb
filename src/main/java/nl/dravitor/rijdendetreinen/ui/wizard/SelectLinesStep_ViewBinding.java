/*
 * Looks up the three views SelectLinesStep uses by id and assigns them to its package-private
 * fields; each lookup fails if the view is absent or of the wrong type. unbind does nothing, so
 * the fields keep their views.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class SelectLinesStep_ViewBinding implements Unbinder {
    public SelectLinesStep_ViewBinding(SelectLinesStep target, View source) {
        target.instructionText = Utils.findRequiredViewAsType(source, R.id.instruction_1, "field 'instructionText'", TextView.class);
        target.progressIndicator = Utils.findRequiredView(source, R.id.loading, "field 'progressIndicator'");
        target.linesList = Utils.findRequiredViewAsType(source, R.id.lines_list, "field 'linesList'", ListView.class);
    }

    @Override
    public void unbind() {
    }
}
