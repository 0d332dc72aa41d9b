/*
 * Element type of the pool World's constructor builds and drops; only its constructor is used.
 */
package com.prinovel.bts_world.canada;

final class Chip {
}
