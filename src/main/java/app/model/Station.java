package app.model;

import java.io.Serializable;

public class Station implements Serializable {
    private String code;
    private double latitude, longitude;
    private String name;
    private boolean favorite;

    /**
     * id is not stored. Coordinates stay 0.0 and favorite stays false until set.
     */
    public Station(long id, String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * The name shown to the user: the long name.
     */
    public String getDisplayName() {
        return name;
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
     * Stations are the same when their long names are.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Station && name != null && name.equals(((Station) other).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        // Prints the long name, a space, then the code. A missing part shows as "null".
        return getName() + " " + getCode();
    }
}
