/*
 * Type of World's tracker field, which nothing assigns or reads; it has no members.
 */
package com.prinovel.bts_world.canada;

final class Tracker {
}
