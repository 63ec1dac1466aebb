package app.fare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One ticket product, such as a single journey, with its prices per travel class.
 */
public class Fare implements Serializable {
    public String name;
    public HashMap<String, ArrayList<FarePrice>> prices;
}
