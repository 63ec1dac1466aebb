package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Results of one planning query; advices stays null unless assigned.
 */
public class AdviceResults implements Serializable {
    /**
     * Paging contexts for the earlier and the later results
     */
    public String contextPrevious;
    public String contextNext;

    public ArrayList<TravelAdvice> advices;
}
