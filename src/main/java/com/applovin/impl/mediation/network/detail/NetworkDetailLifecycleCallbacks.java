/*
 * Reacts only to lifecycle events of NetworkDetailActivity screens: when one starts, it receives the
 * network held by the owner listener (val$a), and when one is destroyed, this callback passes
 * itself to sdk.R().d.
 */
package com.applovin.impl.mediation.network.detail;

import android.app.Activity;

import com.applovin.impl.sdk.r;

class NetworkDetailLifecycleCallbacks extends com.applovin.impl.sdk.utils.a_2
{

    /**
     * Supplies val$a, the network given to every matching activity that starts.
     */
    final b_2$a owner;
    final r sdk;

    NetworkDetailLifecycleCallbacks(b_2$a detailactivitylistener, r r1)
    {
        owner = detailactivitylistener;
        sdk = r1;
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        if (activity instanceof NetworkDetailActivity)
        {
            sdk.R().d(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if (activity instanceof NetworkDetailActivity)
        {
            ((NetworkDetailActivity)activity).setNetwork(owner.val$a);
        }
    }
}
