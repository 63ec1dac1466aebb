package app.fare;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fares of one route choice: its name, its products and the carriers that make up the price.
 */
public class FareGroup implements Serializable {
    public String name;
    public ArrayList<Fare> fares;
    public ArrayList<String> carriers;
}
