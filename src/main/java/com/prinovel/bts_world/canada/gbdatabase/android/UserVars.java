/*
 * Reads the player's progress from AppContext and writes it into a key-value map, and restores the
 * same fields from such a map. Covered are the card and map levels, hero count, hut and stat
 * tables. toDocument and fromDocument share the short keys "cl", "cm", "ml", "mm", "nh", "hut", "nmst"
 * and "st1" onward, so a key renamed on one side must be renamed on the other. If reading fails,
 * the levels, hero count, hut and stats fall back to defaults instead of keeping partial data.
 */
package com.prinovel.bts_world.canada.gbdatabase.android;

import android.util.Log;

import com.prinovel.bts_world.canada.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserVars {

    private Map<String, Object> values = new HashMap<>();
    private AndroidGBDatabase database;

    protected int cardLevel;
    protected int currentMapNumber;
    protected int mapLevel;
    protected int mapMaxLevel;

    protected int numHeroes;
    protected String facebookID;
    protected int[][] stats;
    protected String hut;
    protected String[] heartSentTimes;
    protected String[] heartSentFriends;
    protected int statCount;

    protected UserVars(AndroidGBDatabase database) {
        this.database = database;
        facebookID = null;
        // Levels start at 1 and the hero count at 5, the same defaults fromDocument uses for missing
        // keys.
        cardLevel = mapMaxLevel = currentMapNumber = mapLevel = 1;
        hut = null;
        heartSentFriends = heartSentTimes = null;
        numHeroes = 5;
    }

    protected Map<String, Object> toDocument(String uID) {
        cardLevel = AppContext.getCardLevel();
        currentMapNumber = AppContext.getCurrentMapNumber();
        mapLevel = AppContext.getMapLevel();
        mapMaxLevel = AppContext.getMapMaxLevel();
        numHeroes = AppContext.getNumHeroes();
        hut = AppContext.getHut();
        facebookID = AppContext.getFacebookId();
        stats = AppContext.getStats();

        values.clear();

        values.put("uID", uID);
        values.put("cl", new Integer(cardLevel));
        values.put("cm", new Integer(currentMapNumber));
        values.put("ml", new Integer(mapLevel));
        values.put("mm", new Integer(mapMaxLevel));

        values.put("nh", new Integer(numHeroes));
        values.put("hut", hut);

        // Each stat row is written as a list of its first 60 values, so every row must hold at
        // least 60 entries. With three rows, the map gets "nmst" = 3 and the keys "st1", "st2" and
        // "st3".
        statCount = stats.length;
        values.put("nmst", new Integer(statCount));
        for (int i = 1; i <= statCount; i++) {
            List<Integer> lst = new ArrayList<>(60);
            for (int j = 0; j < 60; j++) {
                lst.add(stats[i - 1][j]);
            }
            values.put("st" + i, lst);
        }

        return values;
    }

    protected void fromDocument(Map<String, Object> values) {
        int readCount = 0;

        try {
            // The database's current user is reloaded before any field is read, and again in the
            // catch block.
            database.currentUser.reload();

            if (values.containsKey("cl")) {
                cardLevel = (int) (long) ((Long) values.get("cl"));
            } else {
                cardLevel = 1;
            }

            if (values.containsKey("cm")) {
                currentMapNumber = (int) (long) ((Long) values.get("cm"));
            } else {
                currentMapNumber = 1;
            }

            if (values.containsKey("ml")) {
                mapLevel = (int) (long) ((Long) values.get("ml"));
            } else {
                mapLevel = 1;
            }

            if (values.containsKey("mm")) {
                mapMaxLevel = (int) (long) ((Long) values.get("mm"));
            } else {
                mapMaxLevel = 1;
            }

            if (values.containsKey("nh")) {
                numHeroes = (int) (long) ((Long) values.get("nh"));
            } else {
                numHeroes = 5;
            }

            if (values.containsKey("hut")) {
                hut = (String) values.get("hut");
            } else {
                hut = null;
            }

            // readCount only records whether "nmst" was present. Without that key, statCount
            // becomes 7 and the stat tables come from AppContext.getDefaultStats.
            if (values.containsKey("nmst")) {
                statCount = (int) (long) ((Long) values.get("nmst"));
                readCount = 1;
            } else {
                statCount = 7;
            }

            if (readCount != 0) {
                stats = new int[statCount][];
                for (int i = 1; i <= statCount; i++) {
                    if (values.containsKey("st" + i)) {
                        stats[i - 1] = new int[60];
                        // The stored value must be an ArrayList of Long; any other type throws and
                        // sends the whole load to the catch block. A list that is only 40 long
                        // leaves slots 40 to 59 at 0, and null elements also read as 0.
                        List<Long> lst = (ArrayList<Long>) values.get("st" + i);
                        for (int j = 0; j < stats[i - 1].length; j++) {
                            if (j < lst.size() && lst.get(j) != null) {
                                stats[i - 1][j] = (int) (long) ((Long) lst.get(j));
                            } else {
                                stats[i - 1][j] = 0;
                            }
                        }
                    } else {
                        // A row missing from the map becomes 60 zeros, so every row keeps the
                        // length toDocument expects.
                        stats[i - 1] = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                  0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                  0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                  0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                  0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                  0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    }
                }
            } else {
                stats = AppContext.getDefaultStats();
            }
        } catch (Exception ex) {
            // Any exception, such as a value that is not a Long, replaces the levels, hero count,
            // hut and stats with their defaults.
            Log.e("AndroidGBUserVars", "exception thrown inside setUserVarsFromMap()", ex);

            database.currentUser.reload();
            cardLevel = 1;
            currentMapNumber = 1;
            mapLevel = 1;
            mapMaxLevel = 1;
            numHeroes = 5;
            hut = null;
            stats = AppContext.getDefaultStats();
        }
    }
}
