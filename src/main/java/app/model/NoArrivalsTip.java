/*
 * Journey used as a placeholder row when there are no arrivals; a number selects its texts, and
 * the optional station's name goes to the Journey constructor and is read back through getOrigin
 * for the messages.
 */
package app.model;

import android.content.Context;

import nl.dravitor.rijdendetreinen.R;

public class NoArrivalsTip extends Journey {
    private int kind = 0;
    public int getKind() {
        return kind;
    }

    public String getExplanation(Context context) {
        // Kind 1 gives a plain explanation, kind 2 an error naming the origin, and any other kind
        // null.
        if (this.kind == 1) {
            return context.getString(R.string.tip_no_arrivals_explanation);
        } else if (this.kind == 2) {
            return context.getString(R.string.tip_no_arrivals_error, getOrigin());
        }

        return null;
    }

    public String getMessage(Context context) {
        return context.getString(R.string.tip_no_arrivals, getOrigin());
    }

    /**
     * s must not be null, because its name is read for the parent constructor.
     */
    public NoArrivalsTip(int kind, Station s) {
        super(0, null, s.getName(), null);
        this.kind = kind;
    }

    public NoArrivalsTip(int kind) {
        super(0, null, null, null);
        this.kind = kind;
    }
}
