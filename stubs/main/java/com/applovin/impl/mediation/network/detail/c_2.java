/*
 * Stand-in for the ad SDK's internal network-detail list adapter (c_2 in this package): turns a
 * network's details (a$e) into one NetworkDetailListItem row per detail (b_2) and shows each row as
 * a two-line list item; c(a_2) takes the row listener.
 */
package com.applovin.impl.mediation.network.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.applovin.impl.mediation.g.a$e;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends BaseAdapter
{
    public interface a_2
    {
    }

    public enum b_2
    {
        NAME("Network"),
        VERSION("Adapter Version"),
        STATE("Status");

        private final String label;

        b_2(String label)
        {
            this.label = label;
        }

        String valueIn(a$e network)
        {
            switch (this)
            {
            case NAME:
                return network.i();
            case VERSION:
                return network.getVersion();
            default:
                return network.getState();
            }
        }
    }

    private final Context context;
    private final List<NetworkDetailListItem> rows = new ArrayList<>();
    private a_2 listener;

    public c_2(a$e network, Context context)
    {
        this.context = context;
        for (b_2 detail : b_2.values())
        {
            rows.add(new NetworkDetailListItem.NetworkDetailListItemBuilder(detail)
                    .setText(detail.label)
                    .setDetailText(detail.valueIn(network))
                    .build());
        }
    }

    public void c(a_2 listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public NetworkDetailListItem getItem(int position)
    {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        NetworkDetailListItem row = getItem(position);
        TextView text = view.findViewById(android.R.id.text1);
        TextView detailText = view.findViewById(android.R.id.text2);
        text.setText(row.b());
        text.setTextColor(row.d());
        detailText.setText(row.c());
        detailText.setTextColor(row.e());
        view.setPadding(row.g(), view.getPaddingTop(), row.h(), view.getPaddingBottom());
        return view;
    }
}
