/*
 * Names three server stages, matching the dev, preprod and prod getters of EnvironmentLocation.
 */
package com.elbelio.HiKumo.model;

public enum EnvironmentServer {
	prod,
	preprod,
	dev;
}
