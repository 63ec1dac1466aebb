/*
 * Dated text attached to a disruption, held in public, freely assignable fields.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class Note implements Serializable {
    public String text;
    public Date date;

    public Note(String text, Date date) {
        this.text = text;
        this.date = date;
    }
}
