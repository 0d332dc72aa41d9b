/*
 * Type of World's tracker field, the tutorial level's counts: in tutorial mode the level scene
 * (LevelRenderer.start) totals items, extraCount and the two groups of three into its
 * remaining-creature counter and writes the total back to totalCount.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;

final class Tracker {
    protected Array<Object> items = new Array<>();
    protected int extraCount, firstGroupCount, secondGroupCount, bonusCount, totalCount;
}
