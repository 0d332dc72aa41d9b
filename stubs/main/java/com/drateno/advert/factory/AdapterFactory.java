/*
 * Stand-in for the ad SDK's adapter factory, which registers the network adapters bundled with
 * the app under their network codes. Here one network is bundled: the plain stand-in network
 * AdNetworkAdapter, under its code "drateno".
 */
package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdNetworkAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterFactory {

    private static final AdapterFactory instance = new AdapterFactory();

    private final Map<String, AdNetworkAdapter> adapters = new HashMap<String, AdNetworkAdapter>();

    public static AdapterFactory getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (!adapters.containsKey(AdNetworkAdapter.CODE)) {
            adapters.put(AdNetworkAdapter.CODE, new AdNetworkAdapter());
        }
    }

    public Map<String, AdNetworkAdapter> getAdapters() {
        return adapters;
    }
}
