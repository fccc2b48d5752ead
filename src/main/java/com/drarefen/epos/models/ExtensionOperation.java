package com.drarefen.epos.models;

/**
 * An operation run for an app extension (a login, then the operation itself).
 */
public abstract class ExtensionOperation {
}
