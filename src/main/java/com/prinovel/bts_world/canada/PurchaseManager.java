/*
 * Connects the game to an in-app purchase system and routes its events to the current menu screen.
 * The constructor builds the config, an observer adapter bound to this handler, and the purchase
 * system itself; installGBPay then installs that observer when a network is present.
 * handleInstall2 restores past purchases and looks up six coin products in a fixed order. It
 * either caches their price, name and description to a local JSON file or, if any lookup fails,
 * reads the cached copy back. The remaining handlers turn purchase, cancel, restore and error
 * events into messages and flag changes on gameScreen.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.prinovel.bts_world.canada.purchase.PurchaseConfig;
import com.prinovel.bts_world.canada.purchase.PurchaseObserverAdapter;
import com.prinovel.bts_world.canada.purchase.PurchaseSystem;
import com.prinovel.bts_world.canada.purchase.PurchaseSystemFactory;

public class PurchaseManager implements PurchaseEventHandler {
	
	protected PurchaseConfig purchaseState;
	protected FileHandle productInfoFile;
	protected PurchaseSystem purchaseSystem;
	protected PurchaseObserverAdapter purchaseObserver;	
	/**
	 * Filled in the same order as the indices handlePurchase assigns, so position 0 is the first
	 * product and position 5 the last.
	 */
	protected Array<Information> productInfos;
	protected ProductInfo productInfo;
	 
	/**
	 * The purchase, cancel and purchase-error handlers use this screen without a null check, so it
	 * has to be set before those events arrive.
	 */
	protected BaseMenuScreen gameScreen;
	private int productIndex;
	
	private WorldGame game;
	
	protected Json json;
	
	protected PurchaseManager (WorldGame gameApp) {
		game = gameApp;
		purchaseState = new PurchaseConfig();
				
		purchaseObserver = new PurchaseObserverAdapter(this);		
		productInfos = new Array<Information>();
		productInfo = new ProductInfo();
		
		json = game.json;
		
		try {
			// If the factory throws, the app is shut down and the process exits, so no instance is
			// left without a purchase system.
			purchaseSystem = PurchaseSystemFactory.create(purchaseState, gameApp);
		} catch (Throwable t) { 
			gameApp.exitApp();
			System.exit(0);
		}
	}
		
	protected void installGBPay() {
		// Without a network nothing is installed and only an error is logged. An install failure
		// is also only logged, not rethrown.
		if (!game.gameServices.hasNetwork()) {
			Gdx.app.error("PurchaseManager", "checkNetworkForGBPayInstall(): network connection doesn't exist...");
		} else {
			try {
				Gdx.app.log("PurchaseManager", "checkNetworkForGBPayInstall(): network check success...");	
				purchaseSystem.install(this.purchaseObserver);
			} catch (Throwable t) {
				Gdx.app.error("PurchaseManager", "checkNetworkForGBPayInstall():, GBPay is not properly installed");
			}	
		}
	}
	
	protected void getProductInfosFromPurchaseSystem2() {
		try {
			// Each lookup has to return real information. The first null or unavailable result
			// aborts the rest, leaving only the earlier products in productInfos. Entries are
			// appended, so repeated calls add to what is already there.
			Information info = purchaseSystem.getInformation("coins25_thdrudtjr");
			if ((info == null) || (info.equals(Information.UNAVAILABLE))) throw new RuntimeException ("retrieved Information is not valid");
			this.productInfos.add(info);
			info = purchaseSystem.getInformation("coins55_thdrudtjr");
			if ((info == null) || (info.equals(Information.UNAVAILABLE))) throw new RuntimeException ("retrieved Information is not valid");
			this.productInfos.add(info);
			info = purchaseSystem.getInformation("coins150_thdrudtjr");
			if ((info == null) || (info.equals(Information.UNAVAILABLE))) throw new RuntimeException ("retrieved Information is not valid");
			this.productInfos.add(info);
			info = purchaseSystem.getInformation("coins325_thdrudtjr");
			if ((info == null) || (info.equals(Information.UNAVAILABLE))) throw new RuntimeException ("retrieved Information is not valid");
			this.productInfos.add(info);
			info = purchaseSystem.getInformation("coins700_thdrudtjr");
			if ((info == null) || (info.equals(Information.UNAVAILABLE))) throw new RuntimeException ("retrieved Information is not valid");
			this.productInfos.add(info);
			info = purchaseSystem.getInformation("coins1875_thdrudtjr");
			if ((info == null) || (info.equals(Information.UNAVAILABLE))) throw new RuntimeException ("retrieved Information is not valid");
			this.productInfos.add(info);
						
			// debug records whether all six lookups succeeded, and handleInstall2 uses it to
			// choose between saving and loading the cache.
			purchaseState.debug = true;
		} catch (RuntimeException e) {
			purchaseState.debug = false;
			Gdx.app.error("PurchaseManager", "getProductInfosFromPurchaseSystem(): purchaseSystem not fully installed or information is missing");
		}
	}
	
	
	public void handleInstall2() {		
		try {
			// purchaseRestore runs before the product lookup. Any throwable from either step, or
			// from saving the cache, is caught below.
			purchaseSystem.purchaseRestore();			
			getProductInfosFromPurchaseSystem2();	
			if (purchaseState.debug == true) {
				// copyProductInfos has to run before saveProductInfoFile, which writes whatever
				// productInfo currently holds.
				copyProductInfos(this.productInfos);			
				saveProductInfoFile();
			} else if (purchaseState.debug == false) {
				loadProductInfoFile();
			}			
		} catch (Throwable t) {
			Gdx.app.error("PurchaseManager", "ERROR inside handleInstall()");
			// The error is shown only when a screen is attached and its dirty flag is set.
			// Clearing pendingClose also stops handleRestore from starting
			// purchaseSelectedProduct.
			if (this.gameScreen != null && this.gameScreen.dirty) {
				this.gameScreen.showError("Error occurred while obtaining previous purchase history. Error: " + t);
				this.gameScreen.pendingProductId = null;
				this.gameScreen.pendingClose = false;
			}
		}

		// Logged on both the success path and the failure path.
		Gdx.app.log("PurchaseManager", "handleInstall: Purchase System successfully installed...");
	}
	
	public void handleInstallError(Throwable error) {
		try {
			Gdx.app.error("PurchaseManager", "PurchaseObserver: handleInstallError!: " + error.getMessage());
			// The exception is thrown and caught in place, so the effect is the log line plus the
			// optional dialog. Nothing propagates to the caller.
			throw new GdxRuntimeException(error);
		}
		catch (Throwable t) {
			if (this.gameScreen != null && this.gameScreen.dirty) {
				this.gameScreen.showError("Error occurred while installing purchase system. Error: " + error);
				this.gameScreen.pendingProductId = null;
				this.gameScreen.pendingClose = false;
			}
		}
	}

	public void handlePurchase (Transaction transaction) {
		String sku = transaction.getIdentifier();

		// Identifiers map to indices 0 to 5 in lookup order. An unknown identifier leaves
		// productIndex at its previous value, which is 0 before any purchase.
		if (sku.equals("coins25_thdrudtjr")) {
			productIndex = 0;
		} else if (sku.equals("coins55_thdrudtjr")) {
			productIndex = 1;
		} else if (sku.equals("coins150_thdrudtjr")) {
			productIndex = 2;
		} else if (sku.equals("coins325_thdrudtjr")) {
			productIndex = 3;
		} else if (sku.equals("coins700_thdrudtjr")) {
			productIndex = 4;
		} else if (sku.equals("coins1875_thdrudtjr")) {
			productIndex = 5;
		}

		this.gameScreen.showMessage("Purchase successful");		

		this.gameScreen.closeWindow();
			// sandbox takes precedence over autoRestore. If neither is set, shown and loaded stay
			// unchanged.
			if (purchaseState.sandbox) {
				gameScreen.shown = true;
				gameScreen.loaded = false;
			} else if (purchaseState.autoRestore) {
				gameScreen.shown = false;
				gameScreen.loaded = true;
			}
			
			gameScreen.selectedIndex = productIndex;
			
		Gdx.app.log("PurchaseManager", "handlePurchase: product Purchased...");
	}
	
	public void handlePurchaseCanceled() {		
		this.gameScreen.showMessage("Purchase cancelled");
		this.gameScreen.closeWindow();
		this.gameScreen.pendingProductId = null;
		this.gameScreen.pendingClose = false;
		Gdx.app.log("PurchaseManager", "handlePurchaseCanceled: Purchase cancelled...");
	}

	public void handlePurchaseError(Throwable error) {
		try {
			// A null message makes msg.equals throw. Either way control reaches the catch, so the
			// error dialog is shown every time.
			String msg =  error.getMessage();		
			
			msg.equals("There has been a problem with your Internet connection. Please try again later");
			throw new GdxRuntimeException(error);
		}
		catch (Throwable t) {
			this.gameScreen.showError("Error occurred during the purchase process. Error: " + error);
			this.gameScreen.pendingProductId = null;
			this.gameScreen.pendingClose = false;
		}
	}

	public void handleRestore (Transaction[] transactions) {
		for (int i = 0; i<transactions.length; i++) {
			
		}
		Gdx.app.log("PurchaseManager", "handleRestore: Purchase history successfully restored...");		
		purchaseState.logging = true;
		// Only a screen with pendingClose set continues into purchaseSelectedProduct after the
		// restore.
		if (this.gameScreen != null && gameScreen.pendingClose == true) gameScreen.purchaseSelectedProduct();		
	}

	public void handleRestoreError(Throwable error) {
		try {
			Gdx.app.error("PurchaseManager", "PurchaseObserver: handelRestoreError!: " + error.getMessage());
			throw new GdxRuntimeException(error);
		}
		catch (Throwable t) {
			if (this.gameScreen != null && this.gameScreen.dirty) {
				this.gameScreen.showError("Error occurred while obtaining previous purchase history. Error: " + error);
				this.gameScreen.pendingProductId = null;
				this.gameScreen.pendingClose = false;
			}
		}
	}
	
	protected void loadProductInfoFile() {
		// Gdx.files is cast to the Android backend type before the try, so this method expects to
		// run on the Android backend.
		com.badlogic.gdx.backends.android.AndroidFiles files = (com.badlogic.gdx.backends.android.AndroidFiles) Gdx.files;
		try {	
			productInfoFile = files.local("/pi/pi.JSON");
			Gdx.app.log("PurchaseManager", "loadProductInfoFile: loadable productInfo file exists: " + productInfoFile.file().exists() );
			// A missing file, or any read or parse failure, leaves a fresh empty ProductInfo.
			if (productInfoFile.file().exists()) {
				productInfo = json.fromJson(ProductInfo.class, productInfoFile);
				Gdx.app.log("PurchaseManager", "loadProductInfoFile: productInfo is loaded, filename: " + productInfoFile.file());
			} else {
				productInfo = new ProductInfo();
				Gdx.app.log("PurchaseManager", "loadProductInfoFile: productInfoFile doesn't exist, new productInfo is created" );			
			}
		} catch (Throwable t) {
			productInfo = new ProductInfo();
			Gdx.app.log("PurchaseManager", "loadProductInfoFile: productInfoFile doesn't exist and exception thrown, new productInfo is created" );			
		}
	}
	
	private void saveProductInfoFile() {
		productInfoFile = Gdx.files.local("/pi/pi.JSON");
		// Passing false overwrites any earlier cache instead of appending to it.
		productInfoFile.writeString(json.prettyPrint(this.productInfo), false);
		
		Gdx.app.log("PurchaseManager", "saveProductInfoFile: productInfo is saved, filename: " + productInfoFile.file());
		Gdx.app.log("PurchaseManager", "saveProductInfoFile: saved productInfo file exists: " + productInfoFile.exists() );
	}
	
	protected void copyProductInfos (Array<Information> productInfos) {
		// Builds three parallel arrays sized to the number of retrieved products: a holds local
		// pricing, b local names and c local descriptions, each at the product's index.
		this.productInfo.a = new String[productInfos.size];
		this.productInfo.b = new String[productInfos.size];
		this.productInfo.c = new String[productInfos.size];
		
		for (int i =0; i<productInfo.a.length; i++) {
			this.productInfo.a[i] = productInfos.get(i).getLocalPricing();
			this.productInfo.b[i] = productInfos.get(i).getLocalName();
			this.productInfo.c[i] = productInfos.get(i).getLocalDescription();
		}
	}

	/**
	 * Cached product text held as three parallel arrays, one slot per product in lookup order.
	 */
	static class ProductInfo {
		// Field names are the keys of the saved JSON file.
		protected String [] a;
		protected String [] b;
		protected String [] c;
	}
}
