/*
 * Creates the notification handler for the current platform. On Android it reads the static
 * Gdx.app field by reflection, finds the hosting Activity (the application itself, or the activity
 * of an AndroidX or framework Fragment), and constructs the Android notification class by name
 * with that activity and the WorldGame. Other platforms and logged reflection failures fall back
 * to a NoOpNotification.
 */
package com.prinovel.bts_world.canada.notification;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.prinovel.bts_world.canada.WorldGame;

public final class NotificationProvider {

    private static NotificationProvider instance;
    private WorldGame config;
    private NotificationHandler notification;

    private NotificationProvider(WorldGame config) {
        this.config = config;
    }

    public static NotificationHandler getNotification(WorldGame config) {
        // A fresh provider is built on every call, so nothing is cached between calls.
        instance = new NotificationProvider(config);

        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                // app is static, so it is read with a null target; a failure here is rethrown by
                // the outer catch.
                Field applicationField = ClassReflection.getField(ClassReflection.forName("com.badlogic.gdx.Gdx"), "app");
                Object application = applicationField.get(null);
                Object uiObject = null;
                // 通过反射找到 Android 端的 Activity，并创建平台通知实现
                try {
                    Class<?> androidActivityType = ClassReflection.forName("android.app.Activity");
                    Class<?> notificationType = ClassReflection.forName("com.prinovel.bts_world.canada.gbnotification.android.AndroidGBNotification");
                    Constructor constructor;


                    if (ClassReflection.isAssignableFrom(androidActivityType, application.getClass())) {
                        uiObject = application;
                    } else {
                        // A missing Fragment class is swallowed so the next check can still run;
                        // if no check matches, uiObject stays null.
                        Class<?> supportFragmentType = null;
                        try {
                            supportFragmentType = ClassReflection.forName("androidx.fragment.app.Fragment");
                        } catch (Exception e) {
                        }
                        if (supportFragmentType != null && ClassReflection.isAssignableFrom(supportFragmentType, application.getClass())) {
                            Method getActivity = ClassReflection.getMethod(supportFragmentType, "getActivity");
                            uiObject = getActivity.invoke(application);
                        } else {
                            Class<?> fragmentType = null;
                            try {
                                fragmentType = ClassReflection.forName("android.app.Fragment");
                            } catch (Exception e){
                            }
                            if (fragmentType != null && ClassReflection.isAssignableFrom(fragmentType, application.getClass())) {
                                Method getActivity = ClassReflection.getMethod(fragmentType, "getActivity");
                                uiObject = getActivity.invoke(application);
                            }

                        }
                    }

                    // The RuntimeException below is not a ReflectionException, so it escapes both
                    // catch blocks instead of falling back to the no-op handler.
                    if (uiObject != null) {
                        // Needs a constructor taking (Activity, WorldGame); the activity is passed
                        // even when it came from a Fragment.
                        constructor = ClassReflection.getConstructor(notificationType, androidActivityType, WorldGame.class);
                        instance.notification = (NotificationHandler) constructor.newInstance(uiObject, instance.config);
                    } else {
                        throw new RuntimeException("Can't find your gb activity to instantiate libGDX notification. Looks like you have implemented AndroidApplication without using Activity or Fragment classes or Activity is not available at the moment.");
                    }
                } catch (ReflectionException e) {
                    // Lookup or construction failures are only logged, leaving the handler null
                    // for the fallback below.
                    e.printStackTrace();
                }
            } catch (ReflectionException e) {
                throw new RuntimeException("No libGDX environment. \n");
            }
        }

        // Guarantees a non-null result on every path that returns.
        if (instance.notification == null) {
            instance.notification = new NoOpNotification();
        }

        return instance.notification;
    }
}
