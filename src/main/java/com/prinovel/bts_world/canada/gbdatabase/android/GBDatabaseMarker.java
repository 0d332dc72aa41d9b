/*
 * Declares an empty class with no fields or methods.
 */
package com.prinovel.bts_world.canada.gbdatabase.android;

public class GBDatabaseMarker { }
