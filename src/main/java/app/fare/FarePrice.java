package app.fare;

import java.io.Serializable;

/**
 * The price of a product in one travel class ("1" or "2") at one discount type.
 */
public class FarePrice implements Serializable {
    public String travelClass;
    public String type;
    public double price;

    public FarePrice(String travelClass, String type, double price) {
        this.travelClass = travelClass;
        this.type = type;
        this.price = price;
    }
}
