/*
 * Shows a destination text, an image resource and a number text, all filled by the constructor;
 * the public methods later change alignment, visibility, description or image.
 */
package ticket.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.dravitor.rijdendetreinen.R;

public class TrainMatView extends RelativeLayout {

    /**
     * Each field is looked up once after inflation and is reused by the methods below.
     */
    TextView destinationView;
    ImageView matImageView;
    TextView matNumberView;

    public TrainMatView(Context context, String destination, int resId, String text) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.widget_train_mat, this, true);

        destinationView = findViewById(R.id.destination_text);
        destinationView.setText(destination);

        matImageView = findViewById(R.id.mat_image);
        setMatImageResource(resId);

        matNumberView = findViewById(R.id.mat_number_text);
        matNumberView.setText(text);
    }

    /**
     * Aligns only the two text views; the image keeps its own layout.
     */
    public void alignLeft() {
        destinationView.setGravity(Gravity.START);
        matNumberView.setGravity(Gravity.START);
    }

    public void alignRight() {
        destinationView.setGravity(Gravity.END);
        matNumberView.setGravity(Gravity.END);
    }

    /**
     * Sets only the accessibility description of the destination view; the visible destination
     * text stays as the constructor set it.
     */
    public void setDescription(String text) {
        destinationView.setContentDescription(text);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the destination keeps its space and the rest of
     * the layout does not shift.
     */
    public void setShowDestination(boolean showDestination) {
        if (showDestination) {
            destinationView.setVisibility(VISIBLE);
        } else {
            destinationView.setVisibility(INVISIBLE);
        }
    }

    public void setMatImageResource(int resId) {
        matImageView.setImageResource(resId);
    }
}
