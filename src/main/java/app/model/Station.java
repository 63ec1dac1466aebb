package app.model;

import java.io.Serializable;

public class Station implements Serializable {
    private String name;
    private double latitude, longitude;
    private String code;
    private boolean favorite;

    /**
     * id is not stored. Coordinates stay 0.0 and favorite stays false until set.
     */
    public Station(long id, String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCode() {
        return code;
    }

    /**
     * The name shown to the user. Stations are built as (id, code, long name), so the long name
     * stands in the code field.
     */
    public String getDisplayName() {
        return code;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean fav) {
        this.favorite = fav;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }

    public void setLongitude(double lon) {
        this.longitude = lon;
    }

    /**
     * Stations are the same when their long names are (the code field holds the long name, see
     * getDisplayName).
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Station && code != null && code.equals(((Station) other).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        // Prints the code, a space, then the name. A missing part shows as "null".
        return getCode() + " " + getName();
    }
}
