/*
 * Shows a list screen for one mediation network. onCreate inflates the layout and finds the
 * ListView, and setNetwork later titles the screen with the network's i() value and fills the list
 * through a c_2 adapter.
 */
package com.applovin.impl.mediation.network.detail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.applovin.impl.mediation.g.a$e;

public class NetworkDetailActivity extends Activity
{

    public NetworkDetailActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(com.applovin.sdk.R.layout.mediation_debugger_detail_activity);
        listView = (ListView)findViewById(com.applovin.sdk.R.id.listView);
    }

    /**
     * Must be called after onCreate, because listView is still null before then.
     */
    public void setNetwork(a$e mediationnetwork)
    {
        setTitle(mediationnetwork.i());
        c_2 detailadapter = new c_2(mediationnetwork, this);
        detailadapter.c(new c_2.a_2() {
        });
        listView.setAdapter(detailadapter);
    }

    private ListView listView;
}
