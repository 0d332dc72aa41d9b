/*
 * Stand-in for the ad SDK's internal activity lifecycle adapter (com.applovin.impl.sdk.utils.a_2):
 * every callback does nothing, so subclasses override only the ones they need.
 */
package com.applovin.impl.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class a_2 implements Application.ActivityLifecycleCallbacks
{
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
