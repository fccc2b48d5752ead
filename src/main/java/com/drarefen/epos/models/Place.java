/*
 * Models one node in a tree of places, such as a house, its floors and its rooms. A place can be
 * built from a JSON object, whose subPlaces are read recursively, and written back out with
 * toJSON. Children are kept sorted: every addPlace call replaces any child with the same OID
 * (ignoring case) and then re-sorts with compareTo. compareTo orders levels and buildings (type
 * 100 and above) by number and rooms by label. The type code is stored as text and is parsed as an
 * integer wherever it is compared. getFloors and getRooms pick out direct children by type range
 * or by metadata text.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Place extends DeviceArea implements Sendable , Comparable<Place> {

    /**
     * Type codes: 0 is the whole house, 1 to 43 are rooms, 100 to 107 are levels and outbuildings,
     * and 200 to 201 are dwellings.
     */
    public static final int PLACE_TYPE_ALL_HOUSE = 0;

    public static final int PLACE_TYPE_KITCHEN = 1;
    public static final int PLACE_TYPE_KITCHEN_2 = 2;
    public static final int PLACE_TYPE_DINING_ROOM = 3;
    public static final int PLACE_TYPE_DINING_ROOM_2 = 4;
    public static final int PLACE_TYPE_BED_ROOM = 5;
    public static final int PLACE_TYPE_PARENTS_ROOMS = 6;
    public static final int PLACE_TYPE_CHILDREN_ROOM = 7;
    public static final int PLACE_TYPE_BATHROOM = 8;
    public static final int PLACE_TYPE_GARAGE = 9;
    public static final int PLACE_TYPE_DRESSING = 10;
    public static final int PLACE_TYPE_GUESTS = 11;
    public static final int PLACE_TYPE_TEEN_ROOM = 12;
    public static final int PLACE_TYPE_GARAGE_2 = 13;

    public static final int PLACE_TYPE_LIVING_ROOM = 14;
    public static final int PLACE_TYPE_READ_ROOM = 15;
    public static final int PLACE_TYPE_OFFICE = 16;
    public static final int PLACE_TYPE_TV_ROOM = 17;
    public static final int PLACE_TYPE_HOME_CINEMA = 18;
    public static final int PLACE_TYPE_LIVING_ROOM_2 = 19;
    public static final int PLACE_TYPE_PLAY_ROOM = 20;
    public static final int PLACE_TYPE_VERANDA = 21;
    public static final int PLACE_TYPE_RESTROOM = 22;
    public static final int PLACE_TYPE_CORRIDOR = 23;
    public static final int PLACE_TYPE_PERGOLA = 24;
    public static final int PLACE_TYPE_LIBRARY = 25;
    public static final int PLACE_TYPE_STAIRS = 26;
    public static final int PLACE_TYPE_LAUNDRY = 27;
    public static final int PLACE_TYPE_DRIVE = 28;
    public static final int PLACE_TYPE_GENERIC_1 = 29;
    public static final int PLACE_TYPE_GENERIC_2 = 30;
    public static final int PLACE_TYPE_GENERIC_3 = 31;
    public static final int PLACE_TYPE_GENERIC_4 = 32;
    public static final int PLACE_TYPE_TOILETS = 33;
    public static final int PLACE_TYPE_WELCOME_HALL = 34;
    public static final int PLACE_TYPE_STAIRS_OFFICE = 35;
    public static final int PLACE_TYPE_PARKING = 36;
    public static final int PLACE_TYPE_MEETING_ROOM = 37;
    public static final int PLACE_TYPE_FACADE = 38;
    public static final int PLACE_TYPE_INDIVIDUAL_OFFICE = 39;
    public static final int PLACE_TYPE_BREAK_ROOM = 40;
    public static final int PLACE_TYPE_CORRIDOR_OFFICE = 41;
    public static final int PLACE_TYPE_WAITING_ROOM = 42;
    public static final int PLACE_TYPE_GENERIC_HALL = 43;

    /**
     * From this value upward, compareTo sorts numerically instead of by label. getFloors picks 100
     * to 104 here.
     */
    public static final int PLACE_TYPE_BASEMENT = 100;
    public static final int PLACE_TYPE_GROUND_FLOOR = 101;
    public static final int PLACE_TYPE_FIRST_FLOOR = 102;
    public static final int PLACE_TYPE_SECOND_FLOOR = 103;
    public static final int PLACE_TYPE_THIRD_FLOOR = 104;
    public static final int PLACE_TYPE_ATTIC = 105;
    public static final int PLACE_TYPE_TERRACE = 106;
    public static final int PLACE_TYPE_SHED = 107;
    public static final int PLACE_TYPE_HOUSE = 200;
    public static final int PLACE_TYPE_APARTMENT = 201;

    /**
     * Numeric code kept as a string. compareTo, getFloors and sorting in addPlace parse it with
     * Integer, so a null or non-numeric value throws NumberFormatException there.
     */
    private String placeType;
    private String metadata;

    private String parentPlaceOID;

    private long creationTime = 0;

    private long lastUpdateTime = 0;

    /**
     * Sorted by compareTo as long as changes go through addPlace. setChildren and the list
     * returned by getChildren bypass the sort.
     */
    private List<Place> places = new ArrayList<Place>();

    private boolean isRootPlace = false;


    public Place() {


    }

    public Place(String placeName, String placeOID, String placeType)
    {
        this.setLabel(placeName);
        this.setOid(placeOID);
        this.placeType = placeType;
    }

    public Place(String placeName, String placeOID, String placeType, String metaData,
                 String parentPlaceOID, long creationTime) {
    	this.setLabel(placeName);
        this.setOid(placeOID);
        this.placeType = placeType;
        this.metadata = metaData;
        this.parentPlaceOID = parentPlaceOID;
        this.creationTime = creationTime;
    }


    /**
     * Missing keys give "" or 0 through optString and optLong, and parentPlaceOID is not read
     * here. Each subPlaces entry becomes a non-root child built by this same constructor and is
     * inserted through addPlace, so children arrive sorted. If two entries share an OID, the later
     * one wins. Every entry must be a JSON object, or the recursive call gets null.
     */
    public Place(JSONObject rootPlaceJSON, boolean isRootPlace) {
    	super(rootPlaceJSON);
        this.placeType = rootPlaceJSON.optString("type");
        this.creationTime = rootPlaceJSON.optLong("creationTime");
        this.lastUpdateTime = rootPlaceJSON.optLong("lastUpdateTime");
        this.metadata = rootPlaceJSON.optString("metadata");

        this.isRootPlace = isRootPlace;

        JSONArray subPlacesJsonArray = rootPlaceJSON.optJSONArray("subPlaces");
        if(subPlacesJsonArray != null)
        {
            for (int i = 0; i < subPlacesJsonArray.length(); i++) {
                JSONObject subPlacesJson = subPlacesJsonArray.optJSONObject(i);
                Place place = new Place(subPlacesJson, false);
                this.addPlace(place);
            }
        }

    }
    /**
     * Null and empty metadata both come back as "", so callers can use contains without a null
     * check.
     */
    public String getMetadata() {
    	if (TextUtils.isEmpty(metadata))
    		return "";
        return metadata;
    }

    /** utility method to retrieve the name of the place */
    public String getPlaceName ()
    {
        return getLabel ();
    }


    /** Add a Place/SubPlace to the places children list */
    public void addPlace(Place Place) {

        // A null argument is ignored. Any existing child equal by OID is removed first, so adding
        // a place again replaces the stored instance rather than duplicating it.
        if(Place == null)
            return;

        int previousIndex = places.indexOf(Place);
        if (previousIndex >= 0)
        {
            places.remove(previousIndex);
        }

        this.places.add(Place);
        // Re-sorts the whole list on each insert. This parses every child's type, so a non-numeric
        // type throws here.
        Collections.sort(places);
    }

    /**
     * Remove a Place/SubPlace from the Places children list
     */
    public void removePlace(Place place) {

    	// Matches with equals, so any place whose OID equals the stored one (ignoring case)
    	// removes it.
    	places.remove(place);

    }

    /**
     * Looks only at direct children and returns those with type 100 to 104 or exactly 110. For
     * example, "102" is included, while "105" and "200" are not. The result is a new list in the
     * children's sorted order.
     */
    public List<Place> getFloors ()
    {
        List<Place> floors = new ArrayList<Place>();
        for (Place place : places)
        {
            int type = Integer.parseInt(place.placeType);
            if ((type >= PLACE_TYPE_BASEMENT && type <= PLACE_TYPE_THIRD_FLOOR)
                    ||  type == 110 )
            {
                floors.add(place);
            }
        }
        return floors;
    }

    /**
     * Returns direct children whose metadata contains the substring "order" anywhere. The text is
     * not parsed, so any occurrence counts and empty metadata is skipped. The null check covers a
     * list cleared by setChildren(null).
     */
    public List<Place> getRooms ()
    {
        List<Place> rooms = new ArrayList<Place>();
        if(this.places == null)
            return rooms;

        for (Place place : this.places)
        {
            if(TextUtils.isEmpty(place.getMetadata()) == false) {
                if (place.getMetadata().contains("order")){
                    rooms.add(place);

                }
            }
        }
        return rooms;
    }

    /** utility method to set the name of the place */
    public void setPlaceName (String placeName)
    {
        setLabel(placeName);
    }

    /** utility method to retrieve the OID of the place */
    public String getPlaceOID ()
    {
        // A null or empty OID is reported as "", so equals can safely call equalsIgnoreCase on the
        // other place's OID.
        if (TextUtils.isEmpty(getOid()))
                return "";
        return getOid();
    }

    /** utility method to set the OID of the place */
    public void setPlaceOID (String placeOID)
    {
    	setOid(placeOID);
    }

    /** utility method for place equality based on its OID */
    @Override
    public boolean equals (Object object)
    {
        // Compares OIDs ignoring case. If this place's own OID is null, equalsIgnoreCase(null)
        // returns false, so the result is false.
        return (object instanceof Place) && (((Place) object).getPlaceOID ().equalsIgnoreCase(getOid()));
    }

    /** utility method for place comparison: by type when either is a floor or above, otherwise by name */
    @Override
    public int compareTo (Place aPlace)
    {
      // Both types are parsed as integers. For example, kitchen (1) against ground floor (101)
      // compares 1 with 101, so the kitchen comes first. Two rooms of types 1 and 5 labelled "b"
      // and "A" compare by label ignoring case, so "A" comes first.
      Integer that = Integer.valueOf(aPlace.getPlaceType());
      Integer current = Integer.valueOf(this.placeType);

        if (current >= PLACE_TYPE_BASEMENT || that >= PLACE_TYPE_BASEMENT) {
            return (current.compareTo(that));
        }
        else {
            return (String.CASE_INSENSITIVE_ORDER.compare(getLabel(), aPlace.getPlaceName()));
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public String toJSON ()
    {
        // Builds the JSON text by hand. Every field except oid is followed by a comma, because oid
        // is written last. When there is no OID, the trailing comma is cut off instead. For
        // example, a place with only the label "Hall" gives "{ "label" : "Hall" ,\n". The last
        // comma is followed only by whitespace, so the text is truncated there before " }" is
        // appended.
        StringBuffer stringBuffer = new StringBuffer ("{");

        if (!TextUtils.isEmpty(getLabel())) {
            // JSONObject.quote adds the surrounding quotes and escapes the label.
            stringBuffer.append(String.format(" \"label\" : %s ,\n", JSONObject.quote(getLabel())));
        }
        
        if (!TextUtils.isEmpty(placeType))
        {
        	try
    	{
        	// Written as an unquoted number. A non-numeric type is skipped with a printed stack
        	// trace, and the remaining fields are still written.
        	stringBuffer.append(String.format("\"type\" : %s ,\n", Integer.parseInt (placeType)));
    	}
    	catch ( NumberFormatException e) {
    	      e.printStackTrace();
    	 }

        }

        if (!TextUtils.isEmpty(this.metadata)) {
                // Only backslashes and double quotes are escaped before the value is wrapped in
                // quotes. Backslashes are escaped first so that the ones added for quotes are not
                // doubled.
                stringBuffer.append(String.format(" \"metadata\" : \"%s\" ,\n", this.metadata.replace("\\", "\\\\").replace("\"", "\\\"")));
        }

        if ((places != null) && (places.size() > 0))
        {
            stringBuffer.append (" \"subPlaces\" : ");
            // Children are written in their current sorted order, each through its own toJSON.
            stringBuffer.append (SendableHelper.formatSendables(places));
            stringBuffer.append (",");
        }

        if (!TextUtils.isEmpty (getOid()))
        {
        	        	
            stringBuffer.append (String.format ("\"oid\" : \"%s\" \n", getOid()));
        }
        else
        {
            // The comma is removed only when nothing but whitespace follows it, so a comma inside
            // an earlier value stays. With no fields at all there is no comma, and the result is
            // "{ }".
            int lastComma = stringBuffer.lastIndexOf(",");
            if (lastComma > 0 && stringBuffer.substring(lastComma + 1).trim().isEmpty())
                stringBuffer.setLength(lastComma);
        }
        stringBuffer.append (" }");
        return stringBuffer.toString ();
    }

    /**
     * Returns the live list, so changes made through it skip the duplicate check and sort in
     * addPlace.
     */
    public List<Place> getChildren() {
        return places;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getParentPlaceOID() {
        return parentPlaceOID;
    }

    public String getPlaceType() {
        return placeType;
    }

    public boolean isRootPlace() {
        return isRootPlace;
    }

    /**
     * Stores the given list as it is, without sorting or removing duplicates.
     */
    public void setChildren(List<Place> places) {
        this.places = places;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setIsRootPlace(boolean isRootPlace) {
        this.isRootPlace = isRootPlace;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }
}
