package com.drarefen.epos.manager;

import android.text.TextUtils;

import com.drarefen.epos.uiclass.UiClass;

import java.util.HashMap;
import java.util.Map;

/**
 * One UiClass per ui class name; the devices find theirs here when they are set up.
 */
public class UiClassManager implements EPOSManager {

    private static UiClassManager sInstance;
    private final Map<String, UiClass> mUiClasses = new HashMap<>();

    private UiClassManager() {
    }

    public static UiClassManager getInstance() {
        if (sInstance == null) {
            synchronized (UiClassManager.class) {
                if (sInstance == null) {
                    sInstance = new UiClassManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
    }

    @Override
    public synchronized void clear() {
        mUiClasses.clear();
    }

    /**
     * The UiClass of that name, made on first use; null for an empty name.
     */
    public synchronized UiClass getUiClassByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        UiClass uiClass = mUiClasses.get(name);
        if (uiClass == null) {
            uiClass = new UiClass(name, null);
            mUiClasses.put(name, uiClass);
        }
        return uiClass;
    }
}
