/*
 * Holds the fixed description of one tab (tag, title and icon resource ids, fragment class and an
 * argument Bundle) and builds new Fragment instances by reflection. newFragmentWithArgs looks up a
 * newInstance(Bundle) method, or a no-arg newInstance() when the bundle is null, declared on the
 * given class. It creates an instance of that class with its no-arg constructor and invokes the
 * method on it. Each reflection failure is printed and leaves the result null, so callers must
 * handle a null fragment.
 */
package com.alibaba.mobileim.ui.atmessage.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TabInfo {
    private final String tag;
    private final int titleRes;
    private final int iconRes;
    /**
     * Kept as a raw Class; getFragmentClass hands it out as Class<Fragment> through an unchecked
     * conversion.
     */
    private final Class fragmentClass;
    private final Bundle arguments;

    public TabInfo(String tag, int titleRes, int iconRes, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.tag = tag;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    /**
     * Works on the class and bundle passed in, not on the stored fields. Returns null when the
     * method is missing, the class cannot be instantiated, access is refused or the method itself
     * throws.
     */
    public Fragment newFragmentWithArgs(Class<? extends Fragment> fragmentClazz, Bundle bundle){
        Fragment freshFragment = null;
        if (bundle == null) {
            freshFragment = newFragment(fragmentClazz);
        } else {
            Method method = null;
            try {
                // getDeclaredMethod sees only methods declared on this exact class, not inherited
                // ones; setAccessible lets a private one be called.
                method = fragmentClazz.getDeclaredMethod("newInstance", new Class[] { Bundle.class });
                method.setAccessible(true);
                try {
                    // The receiver comes from fragmentClazz.newInstance(), which needs a reachable
                    // no-arg constructor, and it is created even when newInstance is static.
                    freshFragment = (Fragment) method.invoke(fragmentClazz.newInstance(), new Object[] { bundle });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return freshFragment;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTag() {
        return tag;
    }

    public Class<Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Same reflective path as the bundle branch of newFragmentWithArgs, but for a parameterless
     * newInstance(); any failure gives null.
     */
    private Fragment newFragment(Class<? extends Fragment> fragmentClazz) {
        Method method = null;
        try {
            method = fragmentClazz.getDeclaredMethod("newInstance", new Class[0]);
            method.setAccessible(true);
            Fragment freshFragment = null;
            try {
                freshFragment = (Fragment) method.invoke(fragmentClazz.newInstance(), new Object[0]);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            return freshFragment;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

}
