/*
 * Stores an id, a map number, a facebookID and exactly 60 level scores. Scores come in by
 * element-wise copy and go out the same way through getScoresAsArray, so neither side shares the
 * stored array.
 */
package com.prinovel.bts_world.canada;

import java.util.Arrays;

final class MS 
{
	protected final static int NUM_OF_LEVELS = 60;

	String id;

	int mapNumber;

	String facebookID;

	// One score per level
	int[] levelScores;


	/**
	 * This constructor leaves id and facebookID null and mapNumber 0, and every score starts at 0.
	 */
	protected MS()
	{
		levelScores = new int[NUM_OF_LEVELS];
	}

	protected String getFacebookID()
	{
		return facebookID;
	}

	protected String getID()
	{
		return id;
	}

	protected int getMapNumber()
	{
		return mapNumber;
	}

	/**
	 * Copies exactly 60 elements, so it needs levelScores to be at least that long. A shorter
	 * array assigned directly to the field would throw ArrayIndexOutOfBoundsException.
	 */
	protected int[] getScoresAsArray()
	{
		int[] levelScoresCopies = new int[NUM_OF_LEVELS];
		for (int i = 0; i < NUM_OF_LEVELS; i++)
		{
			levelScoresCopies[i] = levelScores[i];
		}

		return levelScoresCopies;
	}
	@Override
	public String toString()
	{
		return "id: " + id + ", mapNumber: " + mapNumber + ", facebookID: " + facebookID + ", levelScores: " + Arrays.toString(levelScores);
	}

	protected MS(String id, int mapNumber, String facebookID)
	{
		this.id = id;
		this.mapNumber = mapNumber;
		this.facebookID = facebookID;
		levelScores = new int[NUM_OF_LEVELS];
	}

	protected MS(String id, int mapNumber, String facebookID, int[] scores)
	{
		this.id = id;
		this.mapNumber = mapNumber;
		this.facebookID = facebookID;
		levelScores = new int[NUM_OF_LEVELS];
		// Copies the first 60 entries of scores. A shorter array throws
		// ArrayIndexOutOfBoundsException, a null one throws NullPointerException, and any extra
		// entries are ignored.
		for (int i = 0; i < NUM_OF_LEVELS; i++)
		{
			levelScores[i] = scores[i];
		}
	}
}
