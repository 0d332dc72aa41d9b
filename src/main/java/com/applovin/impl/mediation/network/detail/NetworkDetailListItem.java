/*
 * Describes one row of a network detail list. A builder collects the texts, colors, paddings,
 * divider flag and the c_2.b_2 item, and build() copies them into a fixed item whose overrides of
 * a, g and h report the divider flag and paddings.
 */
package com.applovin.impl.mediation.network.detail;

import android.text.SpannedString;

import com.applovin.impl.mediation.g.a$d;

public class NetworkDetailListItem extends a$d
{
    public static class NetworkDetailListItemBuilder
    {

        /**
         * Paddings that are never set keep Java's default of 0, so such rows get no padding.
         */
        int endPadding;
        /**
         * This plain string is kept apart from the spanned detailText; it ends up in the item's
         * own detailText field, not in c.
         */
        String detailTextValue;
        int startPadding;
        boolean showDivider;
        SpannedString detailText;
        a$d.b_2 type;
        int textColor;
        SpannedString text;
        c_2.b_2 detailItem;

        public NetworkDetailListItemBuilder setDetailText(SpannedString spannedstring)
        {
            detailText = spannedstring;
            return this;
        }

        public NetworkDetailListItem build()
        {
            return new NetworkDetailListItem(this);
        }

        /**
         * Wraps the string in a SpannedString, so both setDetailText overloads fill the same
         * field.
         */
        public NetworkDetailListItemBuilder setDetailText(String s)
        {
            detailText = new SpannedString(s);
            return this;
        }

        public NetworkDetailListItemBuilder setDetailTextValue(String s)
        {
            detailTextValue = s;
            return this;
        }

        public NetworkDetailListItemBuilder setEndPadding(int i)
        {
            endPadding = i;
            return this;
        }

        public NetworkDetailListItemBuilder setShowDivider(boolean flag)
        {
            showDivider = flag;
            return this;
        }

        public NetworkDetailListItemBuilder setStartPadding(int i)
        {
            startPadding = i;
            return this;
        }

        public NetworkDetailListItemBuilder setText(String s)
        {
            text = new SpannedString(s);
            return this;
        }

        public NetworkDetailListItemBuilder setTextColor(int i)
        {
            textColor = i;
            return this;
        }

        public NetworkDetailListItemBuilder setType(a$d.b_2 listitemtype)
        {
            type = listitemtype;
            return this;
        }

        /**
         * Defaults are opaque black text (0xff000000), type DETAIL and no divider; only detailItem
         * has to be given up front.
         */
        public NetworkDetailListItemBuilder(c_2.b_2 detailitem)
        {
            textColor = 0xff000000;
            detailItem = detailitem;
            type = a$d.b_2.DETAIL;
            showDivider = false;
        }
    }


    final c_2.b_2 detailItem;
    /**
     * Holds the builder's detailTextValue string, while the spanned detail text goes to the
     * inherited c.
     */
    final String detailText;
    final int startPadding;
    final int endPadding;
    final boolean showDivider;

    private NetworkDetailListItem(NetworkDetailListItemBuilder networkdetaillistitembuilder)
    {
        super(networkdetaillistitembuilder.type);
        detailItem = networkdetaillistitembuilder.detailItem;
        b = networkdetaillistitembuilder.text;
        c = networkdetaillistitembuilder.detailText;
        detailText = networkdetaillistitembuilder.detailTextValue;
        // d_4 is always opaque black whatever the builder holds, while e_4 takes the builder's
        // textColor.
        d_4 = 0xff000000;
        e_4 = networkdetaillistitembuilder.textColor;
        startPadding = networkdetaillistitembuilder.startPadding;
        endPadding = networkdetaillistitembuilder.endPadding;
        showDivider = networkdetaillistitembuilder.showDivider;
    }

    @Override
    public boolean a()
    {
        return showDivider;
    }

    @Override
    public int g()
    {
        return startPadding;
    }

    @Override
    public int h()
    {
        return endPadding;
    }

    public c_2.b_2 getDetailItem()
    {
        return detailItem;
    }

    public String getDetailText()
    {
        return detailText;
    }

    @Override
    public String toString()
    {
        // Prints only b and c, the spanned text and detail text; colors, paddings and the
        // detailText string are left out.
        return (new StringBuilder()).append("NetworkDetailListItemViewModel{text=").append(b).append(", detailText=").append(c).append("}").toString();
    }
}
