package com.drarefen.epos.manager;

/**
 * A manager of the SDK: EposManagerRegistry initializes every manager after login and clears them at
 * logout.
 */
public interface EPOSManager {
    void initialize();

    void clear();
}
