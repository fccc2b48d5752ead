/*
 * Keeps one shared, in-memory list of condition groups behind a lazily created singleton.
 * setConditions replaces the list's contents, and getConditionByOid searches it in list order.
 * initialize does nothing, and clear empties the list.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.models.ConditionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The condition groups of the setup, loaded at login and kept in step by the offline provider.
 */
public class ConditionGroupManager implements EPOSManager {

    private static ConditionGroupManager sInstance;
    private final List<ConditionGroup> mConditions = new ArrayList<>();

    private ConditionGroupManager() {
    }

    public static ConditionGroupManager getInstance() {
        if (sInstance == null) {
            synchronized (ConditionGroupManager.class) {
                if (sInstance == null) {
                    sInstance = new ConditionGroupManager();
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
        mConditions.clear();
    }

    /**
     * Returns the backing list itself rather than a copy, so callers see later replacements, and
     * any change they make alters the stored groups.
     */
    public List<ConditionGroup> getConditions() {
        return mConditions;
    }

    public void setConditions(List<ConditionGroup> conditions) {
        // If the stored list were passed back in, the clear below would empty it before addAll
        // copied from it, and every group would be lost.
        if (conditions == mConditions) {
            return;
        }
        mConditions.clear();
        // A null argument leaves the list empty.
        if (conditions != null) {
            mConditions.addAll(conditions);
        }
    }

    public ConditionGroup getConditionByOid(String oid) {
        for (ConditionGroup condition : mConditions) {
            if (condition.getOid().equals(oid)) {
                return condition;
            }
        }
        return null;
    }
}
