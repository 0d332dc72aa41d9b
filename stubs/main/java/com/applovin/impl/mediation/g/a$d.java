/*
 * Stand-in for the ad SDK's internal list item base class (com.applovin.impl.mediation.g.a$d):
 * a row's type, text (b), detail text (c), their colors (d_4, e_4), divider flag (a()) and
 * paddings (g(), h()).
 */
package com.applovin.impl.mediation.g;

import android.text.SpannedString;

public class a$d
{
    public enum b_2
    {
        DETAIL
    }

    private final b_2 type;
    protected SpannedString b;
    protected SpannedString c;
    protected int d_4;
    protected int e_4;

    public a$d(b_2 type)
    {
        this.type = type;
    }

    public b_2 getType()
    {
        return type;
    }

    public SpannedString b()
    {
        return b;
    }

    public SpannedString c()
    {
        return c;
    }

    public int d()
    {
        return d_4;
    }

    public int e()
    {
        return e_4;
    }

    public boolean a()
    {
        return false;
    }

    public int g()
    {
        return 0;
    }

    public int h()
    {
        return 0;
    }
}
