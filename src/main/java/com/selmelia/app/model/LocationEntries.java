/*
 * Holds a count next to a list of place names; the count is stored on its own and is not taken
 * from places.size().
 */
package com.selmelia.app.model;

import java.util.ArrayList;

public class LocationEntries {

    private int count;
    private ArrayList<String> places = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public ArrayList<String> getPlaces() {
        return places;
    }
}
