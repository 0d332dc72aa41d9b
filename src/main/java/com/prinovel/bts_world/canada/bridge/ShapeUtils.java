/*
 * Declares an empty class with no state or behaviour of its own.
 */
package com.prinovel.bts_world.canada.bridge;

public class ShapeUtils {
}
