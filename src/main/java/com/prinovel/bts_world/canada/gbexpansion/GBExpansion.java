/*
 * Abstract base for platform adapters. Each adapter is built with a shared GBExpansionConfig kept
 * in a protected field and must implement the four platform operations.
 */
package com.prinovel.bts_world.canada.gbexpansion;

public abstract class GBExpansion {

	protected GBExpansionConfig config;

	public GBExpansion(GBExpansionConfig config) {
		this.config = config;
	}

	public abstract boolean isAPIVersionAtLeastLollipop();

	public abstract void startDownloaderActivity();

	public abstract void getExpansionFile();

	public abstract void displayExFileFailMessage();
}
