/*
 * Relays purchase events one-to-one to a PurchaseEventHandler and keeps no state beyond that
 * handler. The pairing follows the code, not the names: onStart reaches handleInstall2 and
 * onInstalled reaches handlePurchaseCanceled, so changes on either side must keep these pairings.
 */
package com.prinovel.bts_world.canada.purchase;

import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.prinovel.bts_world.canada.PurchaseEventHandler;

/**
 * 支付事件监听
 */
public class PurchaseObserverAdapter implements PurchaseObserver {

    private PurchaseEventHandler observer;

    /**
     * The handler must not be null, because every event method dereferences it.
     */
    public PurchaseObserverAdapter(PurchaseEventHandler observer) {
        this.observer = observer;
    }

    public void onStart() {
        observer.handleInstall2();
    }

    /**
     * 错误处理
     */
    public void onError(Throwable error) {
        observer.handleInstallError(error);
    }

    /**
     * 支付成功
     */
    public void onPurchase(Transaction purchaseInformation) {
        observer.handlePurchase(purchaseInformation);
    }

    public void onInstalled() {
        observer.handlePurchaseCanceled();
    }

    /**
     * 支付错误
     */
    public void onPurchaseError(Throwable error) {
        observer.handlePurchaseError(error);
    }

    /**
     * 恢复购买
     */
    public void onRestore(Transaction[] restorations) {
        observer.handleRestore(restorations);
    }

    /**
     * 恢复购买报错
     */
    public void onRestoreError(Throwable error) {
        observer.handleRestoreError(error);
    }

    // gdx-pay's events, each handed to the method above that reaches the same handler.
    @Override
    public void handleInstall() {
        onStart();
    }

    @Override
    public void handleInstallError(Throwable error) {
        onError(error);
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        onRestore(transactions);
    }

    @Override
    public void handleRestoreError(Throwable error) {
        onRestoreError(error);
    }

    @Override
    public void handlePurchase(Transaction transaction) {
        onPurchase(transaction);
    }

    @Override
    public void handlePurchaseError(Throwable error) {
        onPurchaseError(error);
    }

    @Override
    public void handlePurchaseCanceled() {
        onInstalled();
    }
}
