/*
 * Element type of World's itemPool, which nothing obtains from; only its constructor is used.
 */
package com.prinovel.bts_world.canada;

final class PooledItem {
}
