/*
 * Turns a setup response into model objects: the setup record, its gateways, location, end user,
 * place tree, zones, devices and features. parse() first lets the base parser read the stream. It
 * then picks the JSON object that holds the setup and fills this parser's fields from it. Callers
 * read the results through the getters afterwards. The lists are only ever appended to, so a
 * second parse on the same instance adds to what the first one left.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.Feature;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.Setup;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.models.Zone;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONSetupParser extends JSONDefaultParser
{
    public static final Class<JSONSetupParser> TAG = JSONSetupParser.class;

    /**
     * The getters hand out these live lists, so a caller that changes a returned list changes this
     * parser's state.
     */
    private List<Gateway> mGateways = new ArrayList<Gateway>();
    private List<Device> mDevices = new ArrayList<Device>();
    private List<Device> mUnknownDevices = new ArrayList<>();
    private Setup mSetup = null;
    private Place mRootPlace = null;
    private UserLocation currentUser = null; // used as location
    private EndUser endUser = null;

    private List<Zone> parsedZones = new ArrayList<Zone>();
    private List<Feature> mFeatures = new ArrayList<Feature>();

    private String delegation_type;
    private String delegation_end_date;

    @Override
    public boolean parse(InputStream inputStream)
    {
        // A false result from the base parser means the stream could not be read, and it is passed
        // straight back. The two checks that follow return true instead: the read worked, but
        // there is nothing to build, and every field keeps its earlier value.
        boolean ok = super.parse(inputStream);
        if (!ok)
        {
            return false;
        }

        if (hasError())
        {
            return true;
        }

        // This stays null when the response was not a JSON object, so there is no setup to read.
        if (mResponseObject == null)
        {
            return true;
        }

        JSONObject setupObject = null;
        // Three shapes are accepted. The setup may be nested under "setup", the response may
        // itself be the setup (it has "devices"), or the response may be a single device.
        if(mResponseObject.has("setup"))
        {
            // This is null when "setup" holds something other than an object, and that case ends
            // the parse at the null check below.
            setupObject = mResponseObject.optJSONObject("setup");
        }
        else if (mResponseObject.has("devices"))
        {
            setupObject = mResponseObject;
        }
        else
        {
            // The lone device is wrapped in a one-element "devices" array, so it goes through the
            // same device loop as a full setup.
            setupObject = new JSONObject();
            JSONArray devices = new JSONArray();
            devices.put(mResponseObject);
            try
            {
                setupObject.put("devices", devices);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if(setupObject == null)
        {
            return true;
        }

        JSONArray gatewaysArray = null;

        // Missing keys yield 0 for the longs and the empty string for the strings, so mSetup is
        // never null once this line runs.
        mSetup = new Setup(setupObject.optLong("creationTime"),setupObject.optLong("lastUpdateTime"), setupObject.optString("id"),
                setupObject.optString("refreshToken"),setupObject.optString("oid"), setupObject.optString("metadata"));

        gatewaysArray = setupObject.optJSONArray("gateways");

        if (gatewaysArray != null)
        {
            for (int i = 0; i < gatewaysArray.length(); i++)
            {
                mGateways.add(new Gateway(gatewaysArray.optJSONObject(i)));
            }
        }

        // When no gateway objects were found, one Gateway is built from the "gateways" value read
        // as a string. Either way, mGateways holds at least one entry after this block.
        if(gatewaysArray == null || mGateways.size() == 0)
        {
            // on créé la Gateway à partir de la chaine gateways
            String tmpGatewayName = setupObject.optString("gateways");
            Gateway gateway = new Gateway(tmpGatewayName);

            mGateways.add(gateway);
        }

        JSONObject location = setupObject.optJSONObject("location");
        if (location != null)
        {
            currentUser = new UserLocation(location);
        }

        JSONObject endUserJSONObject = setupObject.optJSONObject("endUser");
        if (endUserJSONObject != null)
        {
            endUser = new EndUser(endUserJSONObject);
        }

        JSONObject rootPlaceObject = setupObject.optJSONObject("rootPlace");
        if (rootPlaceObject != null)
        {
            mRootPlace = new Place(rootPlaceObject, true);
        }


        // get zones
        JSONArray zonesJSON = setupObject.optJSONArray("zones");
        if (zonesJSON != null)
        {
            for (int i = 0; i < zonesJSON.length(); i++)
            {
                JSONObject cZone = zonesJSON.optJSONObject(i);
                if (cZone != null)
                {
                    parsedZones.add(new Zone(cZone));
                }

            }
        }

        JSONArray devicesArray = setupObject.optJSONArray("devices");
        // This single device parser is reused for every entry in the loop below.
        JSONDeviceParser parser = new JSONDeviceParser();

        if (devicesArray != null)
        {
            for (int i = 0; i < devicesArray.length(); i++)
            {
                // Called at the start of each pass, before the reused parser reads the next entry.
                parser.clearHandler();

                parser.parseFromJSONObject(devicesArray.optJSONObject(i));
                Device device = parser.getDevice();

                Device unknownDevice = parser.getUnknownDevice();
                // A recognised device wins. The unknown device is kept only when there is no
                // recognised one, and an entry that yields neither is dropped.
                if (device != null)
                {
                    mDevices.add(parser.getDevice());
                }
                else if(unknownDevice != null)
                {
                    mUnknownDevices.add(unknownDevice);
                }

            }
        }


        JSONArray featuresArray = setupObject.optJSONArray("features");
        if(featuresArray != null)
        {
            for(int i = 0; i < featuresArray.length(); i++)
            {
                mFeatures.add(new Feature(featuresArray.optJSONObject(i)));
            }
        }

        // récupérer le reseller delegation type
        delegation_type = setupObject.optString("resellerDelegationType");

        return true;
    }

    /**
     * Lists every place below the root, but not the root itself. It is empty when no "rootPlace"
     * was parsed.
     */
    public List<Place> getParsedPlaces()
    {
        return getParsedPlacesFromRootPlace(mRootPlace);
    }
    /**
     * Walks the tree depth-first, adding each child and then all of that child's descendants
     * before moving to its next sibling. For example, a root with children A (which has child A1)
     * and B gives [A, A1, B]. The place passed in must have a non-null child list. A child's list
     * is checked for null before the method recurses into it.
     */
    private List<Place> getParsedPlacesFromRootPlace(Place inParentPlace)
    {
        List<Place> placeList = new ArrayList<Place>();
        if(inParentPlace != null)
        {
            for(int i = 0; i < inParentPlace.getChildren().size(); i++)
            {
                placeList.add((Place)inParentPlace.getChildren().get(i));
                if(((Place)inParentPlace.getChildren().get(i)).getChildren() != null)
                {
                    // The recursion returns a fresh list each time, and that list is appended to
                    // the caller's list.
                    placeList.addAll(getParsedPlacesFromRootPlace((Place)inParentPlace.getChildren().get(i)));
                }
            }
        }
        return placeList;
    }

    public Setup getCurrentSetup()
    {
        return mSetup;
    }

    public UserLocation getCurrentUser()
    {
        return currentUser;
    }

    public String getDelegationType()
    {
        return delegation_type;
    }

    public List<Feature> getFeatures()
    {
        return mFeatures;
    }

    public List<Gateway> getGateways()
    {
        return mGateways;
    }

    public List<Device> getParsedDevices()
    {
        return mDevices;
    }

    public List<Device> getParsedUnknownDevices()
    {
        return mUnknownDevices;
    }

    public List<Zone> getParsedZone()
    {
        return parsedZones;
    }

    public Place getRootPlace()
    {
        return mRootPlace;
    }
}
