/*
 * Runs the base parse, takes the "rootPlace" member as the root, or the whole response object when
 * that key is absent, and flattens the place tree into one list with the root first. The getters
 * return copies, and getPlaces relies on the root sitting at index 0.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.Place;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads the root place (object, with its "subPlaces" tree) of a places response.
 */
public class JSONPlaceParser extends JSONDefaultParser {

    private Place mRootPlace;
    private final List<Place> mAllPlaces = new ArrayList<>();

    @Override
    public boolean parse(InputStream input) {
        mRootPlace = null;
        mAllPlaces.clear();
        if (!super.parse(input) || mResponseObject == null || hasError()) {
            return false;
        }
        // A "rootPlace" value that is not an object gives null here, which fails the parse at the
        // next check.
        JSONObject root = mResponseObject.has("rootPlace") ? mResponseObject.optJSONObject("rootPlace") : mResponseObject;
        if (root == null) {
            return false;
        }
        mRootPlace = new Place(root, true);
        addWithChildren(mRootPlace);
        return true;
    }

    /**
     * Pre-order walk: a root R with children A (holding A1) and B gives the list R, A, A1, B.
     */
    private void addWithChildren(Place place) {
        mAllPlaces.add(place);
        if (place.getChildren() != null) {
            for (Place child : place.getChildren()) {
                addWithChildren(child);
            }
        }
    }

    public Place getRootPlace() {
        return mRootPlace;
    }

    /**
     * The root and every place below it.
     */
    public List<Place> getAllPlaces() {
        return new ArrayList<>(mAllPlaces);
    }

    /**
     * The places below the root.
     */
    public List<Place> getPlaces() {
        return mAllPlaces.isEmpty() ? new ArrayList<>() : new ArrayList<>(mAllPlaces.subList(1, mAllPlaces.size()));
    }
}
