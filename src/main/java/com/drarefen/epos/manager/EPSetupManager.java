/*
 * Holds the current setup state for the whole process in one lazily created instance. setSetup
 * stores the setup, user location, features and delegation type together, while the options and
 * the dawn and dusk times each have their own setter. initialize does nothing, so every field
 * keeps its empty value until a caller sets it. clear puts every field back to that value: null,
 * an empty list, an empty string or a new empty array. The getters return the held objects
 * themselves, not copies.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.models.DawnDuskTime;
import com.drarefen.epos.models.Feature;
import com.drarefen.epos.models.Setup;
import com.drarefen.epos.models.UserLocation;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the setup loaded at login: its identity, the user's location, features, options and the
 * dawn and dusk times.
 */
public class EPSetupManager implements EPOSManager {

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference to a half-built instance.
     */
    private static volatile EPSetupManager sInstance;

    private Setup mSetup;
    private UserLocation mCurrentUserLocation;
    /**
     * Final, and emptied and refilled in place by setSetup and clear, so a list obtained earlier
     * from getFeatures sees those changes.
     */
    private final List<Feature> mFeatures = new ArrayList<>();
    private String mDelegationType = "";
    private JSONArray mSetupOptions = new JSONArray();
    private DawnDuskTime mDawnTime;
    private DawnDuskTime mDuskTime;

    private EPSetupManager() {
    }

    public static EPSetupManager getInstance() {
        if (sInstance == null) {
            synchronized (EPSetupManager.class) {
                if (sInstance == null) {
                    sInstance = new EPSetupManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clear() {
        mSetup = null;
        mCurrentUserLocation = null;
        mFeatures.clear();
        mDelegationType = "";
        // A fresh empty array rather than null, so getSetupOptions returns an empty array after
        // clear unless setSetupOptions stores something else.
        mSetupOptions = new JSONArray();
        mDawnTime = null;
        mDuskTime = null;
    }

    public void setSetup(Setup setup, UserLocation location, List<Feature> features, String delegationType) {
        mSetup = setup;
        mCurrentUserLocation = location;
        // A null features argument leaves the list empty rather than keeping the previous setup's
        // features.
        mFeatures.clear();
        if (features != null) {
            mFeatures.addAll(features);
        }
        mDelegationType = delegationType;
    }

    public Setup getSetup() {
        return mSetup;
    }

    public UserLocation getCurrentUserLocation() {
        return mCurrentUserLocation;
    }

    public List<Feature> getFeatures() {
        return mFeatures;
    }

    public String getDelegationType() {
        return mDelegationType;
    }

    public JSONArray getSetupOptions() {
        return mSetupOptions;
    }

    public void setSetupOptions(JSONArray options) {
        mSetupOptions = options;
    }

    public DawnDuskTime getDawnTime() {
        return mDawnTime;
    }

    public void setDawnTime(DawnDuskTime time) {
        mDawnTime = time;
    }

    public DawnDuskTime getDuskTime() {
        return mDuskTime;
    }

    public void setDuskTime(DawnDuskTime time) {
        mDuskTime = time;
    }
}
