package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import s1.c_2;

import nl.dravitor.rijdendetreinen.R;

public class LineSelectionFragment_ViewBinding implements Unbinder {
    public LineSelectionFragment_ViewBinding(LineSelectionFragment lineSelectionFragment, View view) {
        lineSelectionFragment.addLineButton = c_2.d(view, R.id.add_line_button, "field 'addLineButton'", FloatingActionButton.class);
    }


    /**
     * Leaves the field assigned; nothing is cleared here.
     */
    @Override
    public void unbind() {
    }
}
