/*
 * Holds up to 60 ranked scores for one map, along with its name, id and description. It also
 * converts the scores to and from a flat key-value map. toDocument writes the keys "s1" to "s60" plus
 * "uID", and fromDocument reads the same keys back, so the two must stay in step. Ranks are
 * 1-based in the public accessors and map onto array slots 0 to 59.
 */
package com.prinovel.bts_world.canada.gbdatabase.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MapScores {
    /**
     * Reused by every toDocument call, so each call clears and returns this same map object.
     */
    private Map<String, Object> values = new HashMap<>();

    private String mapName;
    private String mapDescription;
    private Integer mapId;
    private int[] scores;

    public MapScores() {
        scores = new int[60];
    }

    public String getFacebookID() {
        return mapDescription;
    }

    public String getKeyID() {
        return mapName;
    }

    public int getLevelScore(int rank) {
        // Rank 1 reads slot 0; any rank above 60 returns 0 instead of reading past the array.
        if (rank <= 60) {
            return scores[rank - 1];
        }

        return 0;
    }

    public int getMapNumber() {
        return mapId;
    }

    protected Map<String, Object> toDocument(String uID) {
        values.clear();

        values.put("uID", uID);

        for (int i = 0; i < 60; i++) {
            values.put("s" + (i + 1), scores[i]);
        }

        return values;
    }

    protected int[] getLevelScores() {
        return scores;
    }

    public void setFacebookID(String mapDescription) {
        this.mapDescription = mapDescription;
    }

    public void setKeyID(String mapName) {
        this.mapName = mapName;
    }

    public void setLevelScore(int rank, int score) {
        if (rank <= 60) {
            scores[rank - 1] = score;
        }
    }

    public void setMapNumber(int mapId) {
        this.mapId = mapId;
    }

    protected void fromDocument(Map<String, Object> values) {
        for (int i = 0; i < 60; i++) {
            try {
                if (values.containsKey("s" + (i + 1))) {
                    // Numeric values are expected as Long. A missing key gives 0. A value of
                    // another type throws, is logged and also leaves that slot at 0, and the loop
                    // moves on to the next rank.
                    scores[i] = (int) (long) ((Long) values.get("s" + (i + 1)));
                } else {
                    scores[i] = 0;
                }
            } catch (Exception ex) {
                Log.e("AndroidGBMapScores", "exception thrown inside setMapScoresFromMap()", ex);
                scores[i] = 0;
            }
        }
    }

    public MapScores(String mapName, int mapId, String mapDescription, int[] scores) {
        this.mapName = mapName;
        this.mapId = mapId;
        this.mapDescription = mapDescription;
        // The first 60 entries are copied into a fresh array, so the caller's array must hold at
        // least 60 values.
        this.scores = new int[60];
        for (int i = 0; i < 60; i++) {
            this.scores[i] = scores[i];
        }
    }

    public MapScores(String mapName, int mapId, String mapDescription) {
        this.mapName = mapName;
        this.mapId = mapId;
        this.mapDescription = mapDescription;
        this.scores = new int[60];
    }
}
