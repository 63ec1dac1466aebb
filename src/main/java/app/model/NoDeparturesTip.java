package app.model;

import android.content.Context;

import nl.dravitor.rijdendetreinen.R;

/**
 * A Trip with id 0 and no departure, so formatTime returns null.
 */
public class NoDeparturesTip extends Trip {
    protected int kind2 = 0;

    public int getKind() {
        return kind2;
    }

    /**
     * Kind 1 gives the explanation and 2 the error text. Other kinds give null.
     */
    public String getExplanation(Context context) {
        if (this.kind2 == 1) {
            return context.getString(R.string.tip_no_departures_explanation);
        } else if (this.kind2 == 2) {
            return context.getString(R.string.tip_no_departures_error, getDestination());
        }

        return null;
    }

    public String getMessage(Context context) {
        return context.getString(R.string.tip_no_departures, getDestination());
    }

    public void setKind(int kind) {
        this.kind2 = kind;
    }

    /**
     * The station's name becomes the trip's destination, which getDestination feeds into both
     * message strings. s must not be null.
     */
    public NoDeparturesTip(int kind, Station s) {
        super(0, null, s.getName(), null);
        this.setKind(kind);
    }

    public NoDeparturesTip(int kind, String dest) {
        super(0, null, dest, null);
        this.setKind(kind);
    }
}
