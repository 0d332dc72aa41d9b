/*
 * Type of World's popups list and AnimatedSprite's popup field, which nothing fills or
 * reads; it has no members.
 */
package com.prinovel.bts_world.canada;

final class Popup {
}
