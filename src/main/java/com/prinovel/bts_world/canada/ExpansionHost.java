/*
 * Installs the expansion system with a freshly built default config as soon as a subclass is
 * constructed, and keeps the returned expansion for subclasses.
 */
package com.prinovel.bts_world.canada;

import com.prinovel.bts_world.canada.gbexpansion.GBExpansion;
import com.prinovel.bts_world.canada.gbexpansion.GBExpansionConfig;
import com.prinovel.bts_world.canada.gbexpansion.GBExpansionSystem;

public class ExpansionHost {	
	
	protected GBExpansion expansion;	
	protected GBExpansionConfig config = new GBExpansionConfig();
		
	protected ExpansionHost(WorldGame game) {
		// Any throwable from install ends the app through exitApp and then stops the process.
		try {
			expansion = GBExpansionSystem.install(config, game);
		} catch (Throwable t) {				
			game.exitApp();
			System.exit(0);
		}
	}	
}
