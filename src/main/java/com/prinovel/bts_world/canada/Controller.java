/*
 * Type of World's controller field, which nothing assigns or reads; it has no members.
 */
package com.prinovel.bts_world.canada;

final class Controller {
}
