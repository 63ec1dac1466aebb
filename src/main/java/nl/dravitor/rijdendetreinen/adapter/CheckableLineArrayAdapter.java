/*
 * Extends the line list with a checkbox per row and keeps which lines are ticked. The ticks live
 * in a boolean array indexed by list position, not in the views, because rows are reused. getView
 * restores each checkbox from that array and writes user clicks back into it, and getCheckedLines
 * reads it.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Collection;

import nl.dravitor.rijdendetreinen.R;

import app.model.RouteSection;

public class CheckableLineArrayAdapter extends LineArrayAdapter {
	/**
	 * One flag per item, indexed like getItem, so its length must match getCount.
	 */
	boolean[] checked;

	public CheckableLineArrayAdapter(Context context, int layoutResource, int layoutResourceLine, ArrayList<RouteSection> lines) {
		super(context, layoutResource, layoutResourceLine, lines);
		this.layoutResource = layoutResourceLine;
		checked = new boolean[lines.size()];
	}

	@Override
	public void addAll(Collection<? extends RouteSection> collection) {
		super.addAll(collection);
		// Every check is reset, and the array is sized to all items, those added before included.
		checked = new boolean[getCount()];
	}


	/**
	 * Only the flags change; checkboxes show the new state once their rows are bound again.
	 */
	public void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			checked[i] = true;
		}
	}

	public ArrayList<RouteSection> getCheckedLines() {
		ArrayList<RouteSection> lines = new ArrayList<RouteSection>();

		for (int i = 0; i < getCount(); i++) {
			if (checked[i]) {
				lines.add(getItem(i));
			}
		}
		return lines;
	}


	@Override
	public View getView(final int position, final View rowView, final ViewGroup parent) {
		View returnView = super.getView(position, rowView, parent);
		CheckBox checkbox = (CheckBox) returnView.findViewById(R.id.line_name);

		// The listener is replaced on every bind, so a click on a reused row writes to the
		// position it now shows.
		checkbox.setChecked(checked[position]);
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox) v;
				checked[position] = checkbox.isChecked();
			}
		});
		return returnView;
	}
}
