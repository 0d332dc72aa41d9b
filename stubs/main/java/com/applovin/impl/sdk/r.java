/*
 * Stand-in for the ad SDK's internal SDK singleton (com.applovin.impl.sdk.r), called members only:
 * R() gives its activity lifecycle registry, whose d(...) takes callbacks off the application again.
 */
package com.applovin.impl.sdk;

import android.app.Application;
import android.content.Context;

public class r
{
    public static class a
    {
        private final Application application;

        a(Application application)
        {
            this.application = application;
        }

        public void d(Application.ActivityLifecycleCallbacks callbacks)
        {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    private final a lifecycle;

    public r(Context context)
    {
        lifecycle = new a((Application)context.getApplicationContext());
    }

    public a R()
    {
        return lifecycle;
    }
}
