package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import util.DateTextFormatter;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;

import app.model.Note;

/**
 * Lists notes in list_row_disruption_message rows, each with its text and formatted date.
 */
public class DisruptionMessageAdapter extends ArrayAdapter<Note> {

    /**
     * Constructor
     */
    public DisruptionMessageAdapter(Context context, int resource, int textViewResourceId, ArrayList<Note> disruptionMessages) {
        super(context, resource, textViewResourceId, disruptionMessages);
    }

    /**
     * Creates or reuses a view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assign the view we are converting to a local variable
        View v = convertView;

        // Check if an existing view is being reused, otherwise inflate the view
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Not attached here: the list adds the row itself, and the parent only supplies layout
            // params.
            v = vi.inflate(R.layout.list_row_disruption_message, parent, false);
        }

        // Both views are looked up on every call, whether the row is new or reused.
        TextView message = (TextView)v.findViewById(R.id.message);
        TextView date = (TextView)v.findViewById(R.id.date);
        message.setText(getItem(position).text);

        date.setText(DateTextFormatter.format(getContext(), getItem(position).date));

        return v;
    }

}
