/*
 * Creates the purchase system for the platform the game runs on: on Android, the gdx-pay store
 * manager that AndroidLauncher builds (pmgb), offering the six coin packs.
 */
package com.prinovel.bts_world.canada.purchase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.prinovel.bts_world.canada.AndroidLauncher;
import com.prinovel.bts_world.canada.WorldGame;

/**
 * The cast of Gdx.app to AndroidLauncher throws ClassCastException if the application is of any
 * other type.
 */
public class PurchaseSystemFactory {

    /**
     * Store product identifiers, each registered in install as a consumable offer, so a pack can
     * be bought again once consumed.
     */
    static final String[] PRODUCTS = {"coins25_thdrudtjr", "coins55_thdrudtjr", "coins150_thdrudtjr",
            "coins325_thdrudtjr", "coins700_thdrudtjr", "coins1875_thdrudtjr"};

    public static PurchaseSystem create(PurchaseConfig config, WorldGame game) {
        // The launcher's store manager is read once here and captured by the anonymous class;
        // every method below just forwards to it.
        final com.badlogic.gdx.pay.PurchaseManager store = ((AndroidLauncher) Gdx.app).pmgb;
        return new PurchaseSystem(config) {
            @Override
            public boolean isPurchaseManagerInstalled() {
                return store.installed();
            }

            @Override
            public void install(PurchaseObserverAdapter observer) {
                // A fresh offer list is built on each install call.
                PurchaseManagerConfig offers = new PurchaseManagerConfig();
                for (String product : PRODUCTS) {
                    offers.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(product));
                }
                // The third argument, true, has gdx-pay fetch the offers' item information while
                // installing.
                store.install(observer, offers, true);
            }

            @Override
            public void purchase(String ident) {
                store.purchase(ident);
            }

            @Override
            public Information getInformation(String ident) {
                return store.getInformation(ident);
            }

            @Override
            public void purchaseRestore() {
                store.purchaseRestore();
            }

            @Override
            public void dispose() {
                store.dispose();
            }
        };
    }
}
