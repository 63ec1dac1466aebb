package nl.dravitor.rijdendetreinen.ui.wizard;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import s1.c_2;

/**
 * Binds the three views by id. The quoted field names identify which field each lookup fills.
 */
public class SelectLinesStep_ViewBinding implements Unbinder {
    public SelectLinesStep_ViewBinding(SelectLinesStep target, View source) {
        target.instructionText = c_2.d(source, R.id.instruction_1, "field 'instructionText'", TextView.class);
        target.progressIndicator = c_2.c(source, R.id.loading, "field 'progressIndicator'");
        target.linesList = c_2.d(source, R.id.lines_list, "field 'linesList'", ListView.class);
    }
}
