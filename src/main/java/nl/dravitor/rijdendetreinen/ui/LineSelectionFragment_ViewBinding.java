/*
 * Binds the add-line button of a LineSelectionFragment to its field, and keeps the target so
 * unbind can clear the field again.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class LineSelectionFragment_ViewBinding implements Unbinder {
    private LineSelectionFragment target;

    public LineSelectionFragment_ViewBinding(LineSelectionFragment target, View source) {
        this.target = target;
        // Throws, naming the quoted field, if the layout lacks this id or the view is not a
        // FloatingActionButton.
        target.addLineButton = Utils.findRequiredViewAsType(source, R.id.add_line_button, "field 'addLineButton'", FloatingActionButton.class);
    }


    @Override
    public void unbind() {
        target.addLineButton = null;
    }
}
