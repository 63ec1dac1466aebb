package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Results of one planning query; advices stays null unless assigned.
 */
public class AdviceResults implements Serializable {
    /**
     * Query parameters
     */
    public String origin;
    public String destination;

    public ArrayList<TravelAdvice> advices;
}
