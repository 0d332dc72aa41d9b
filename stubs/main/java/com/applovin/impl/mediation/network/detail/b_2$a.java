/*
 * Stand-in for the ad SDK's internal listener that opens a network's screen (b_2$a in this package):
 * it holds the network (val$a) that NetworkDetailLifecycleCallbacks hands to the started activity.
 */
package com.applovin.impl.mediation.network.detail;

import com.applovin.impl.mediation.g.a$e;

class b_2$a
{
    final a$e val$a;

    b_2$a(a$e network)
    {
        val$a = network;
    }
}
