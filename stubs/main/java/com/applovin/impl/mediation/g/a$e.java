/*
 * Stand-in for the ad SDK's internal mediated network details (com.applovin.impl.mediation.g.a$e):
 * a network's name (i()), adapter version and state, held as data.
 */
package com.applovin.impl.mediation.g;

public class a$e
{
    private final String name;
    private final String version;
    private final String state;

    public a$e(String name, String version, String state)
    {
        this.name = name;
        this.version = version;
        this.state = state;
    }

    public String i()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

    public String getState()
    {
        return state;
    }
}
