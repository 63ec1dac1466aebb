/*
 * Shows route sections (lines) as list rows, with optional high-speed and international marks, a
 * favorite toggle and a delete button. bindLine fills the parts shared by every line layout and
 * can be used on its own. getView adds the favorite and delete actions only when the setters have
 * enabled them; otherwise those buttons are hidden. Favorites are written straight to
 * TravelDatabase and to the item.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.RouteSection;

public class LineArrayAdapter extends ArrayAdapter<RouteSection> {

	/**
	 * The layout inflated per row, taken from the line layout passed to the constructor.
	 */
	protected int layoutResource;

	protected boolean favoritesEditable = false;
	protected boolean deletable = false;

	public LineArrayAdapter(Context context, int layoutResource, int layoutResourceLine, ArrayList<RouteSection> lines) {
		super(context, layoutResource, layoutResourceLine, lines);

		this.layoutResource = layoutResourceLine;
	}

	/**
	 * The icons are optional in the layout; a layout without them still binds, and only the name
	 * is set.
	 */
	protected static View bindLine(View rowView, RouteSection line) {
		TextView lineName = (TextView) rowView.findViewById(R.id.line_name);
		View highSpeedIcon = rowView.findViewById(R.id.hsl);
		View internationalIcon = rowView.findViewById(R.id.international_line);
		lineName.setText(line.getLabel());

		// Both visible and gone are set, so a reused row never keeps the icon state of another
		// line.
		if (highSpeedIcon != null) {
			if (line.highSpeed) {
				highSpeedIcon.setVisibility(View.VISIBLE);
			}
			else {
				highSpeedIcon.setVisibility(View.GONE);
			}
		}

		if (internationalIcon != null) {
			if (line.international) {
				internationalIcon.setVisibility(View.VISIBLE);
			}
			else {
				internationalIcon.setVisibility(View.GONE);
			}
		}
		return rowView;
	}

	public void setFavoritesEditable(boolean favoritesEditable) {
		this.favoritesEditable = favoritesEditable;
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	@Override
	public View getView(final int position, View rowView, final ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(layoutResource, parent, false);
		}

		RouteSection item;

		try {
			item = getItem(position);
		}
		catch (IndexOutOfBoundsException ex) {
			return null;
		}

		// Keep the favorite flag in the database and on the item in step, so a rebound row shows
		// the current favorite state.
		rowView = bindLine(rowView, item);

		final ImageView favoriteToggle = rowView.findViewById(R.id.action_favorite_toggle);
		final ImageView deleteButton = rowView.findViewById(R.id.action_delete);
		// The toggle icon is set from item.favorite on every bind, so a reused row shows the state
		// of the line it now holds.
		if (favoriteToggle != null) {
			if (favoritesEditable) {
				if (item.favorite)
					favoriteToggle.setImageResource(R.drawable.ic_action_favorite);
				else
					favoriteToggle.setImageResource(R.drawable.ic_action_unfavorite);
				favoriteToggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Context context = getContext();
						// The database and item.favorite change together, so the next bind and the
						// next click see the same state.
						if (item.favorite) {

							TravelDatabase.removeFavoriteLine(context, item.id);
							item.favorite = false;
							favoriteToggle.setImageResource(R.drawable.ic_action_unfavorite);
						}
						else {
							TravelDatabase.addFavoriteLine(context, item.id);
							item.favorite = true;

							favoriteToggle.setImageResource(R.drawable.ic_action_favorite);
						}
					}
				});
			}
			else {
				favoriteToggle.setVisibility(View.GONE);
			}
		}


		if (deleteButton != null) {
			if (deletable) {
				// The click is forwarded to the parent ListView as an item click with id 0, so the
				// list's item click listener handles the delete; parent must be a ListView.
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ListView) parent).performItemClick(v, position, 0);
					}
				});
			}
			else {
				deleteButton.setVisibility(View.GONE);
			}
		}


		return rowView;
	}
}
