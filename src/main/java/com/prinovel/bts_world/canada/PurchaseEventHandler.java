/*
 * The purchase events that PurchaseObserverAdapter hands on: install, purchase and restore, each
 * with its error, and a cancelled purchase. PurchaseManager handles them.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.pay.Transaction;

public interface PurchaseEventHandler {
	void handleInstall2();

	void handleInstallError(Throwable error);

	void handlePurchase(Transaction transaction);

	void handlePurchaseCanceled();

	void handlePurchaseError(Throwable error);

	void handleRestore(Transaction[] transactions);

	void handleRestoreError(Throwable error);
}
