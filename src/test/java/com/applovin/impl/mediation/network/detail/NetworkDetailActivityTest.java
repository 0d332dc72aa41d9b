/*
 * Starts the network-detail screen, hands it a network's details the way the activity takes them
 * (setNetwork after onCreate) and finds them in the title and as rows of its list.
 */
package com.applovin.impl.mediation.network.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.impl.mediation.g.a$e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetailActivityTest
{
    @Test
    public void showsTheNetworkDetailsAsRows()
    {
        NetworkDetailActivity activity = Robolectric.buildActivity(NetworkDetailActivity.class).setup().get();
        activity.setNetwork(new a$e("Some Network", "1.2.3.0", "Ready"));

        assertEquals("Some Network", activity.getTitle().toString());
        ListView list = activity.findViewById(com.applovin.sdk.R.id.listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        String[][] rows = {{"Network", "Some Network"}, {"Adapter Version", "1.2.3.0"}, {"Status", "Ready"}};
        for (int i = 0; i < rows.length; i++)
        {
            View row = adapter.getView(i, null, list);
            assertEquals(rows[i][0], ((TextView)row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals(rows[i][1], ((TextView)row.findViewById(android.R.id.text2)).getText().toString());
        }
    }
}
