package com.draronia.android.common.utils;

import android.app.Activity;

import com.draronia.android.ablife.R;

import java.lang.reflect.Method;

/**
 * Utils for activity.
 */
public final class ActivityUtils {

    /**
     * The method is looked up once by reflection. On a platform without it the field stays null
     * and every call becomes a no-op instead of failing.
     */
    private static Method sOverridePendingTransition;
    static {
        try {
            sOverridePendingTransition = Activity.class.getMethod(
                "overridePendingTransition", new Class[] { int.class, int.class });
        } catch (NoSuchMethodException e) {
            // silently fail
            sOverridePendingTransition = null;
        }
    }
    
    private ActivityUtils() {}
    
    /**
     * Overrides the pending Activity transition by performing the "Enter" and
     * "Exit" animations specified. Should be called after startActivity() and
     * before finish() or startActivity() again.
     * 
     * @param activity
     *            The activity need to override transition.
     * @param transitionName
     *            The name of the transition; only "slide" is applied.
     * @param direction
     *            May be "in" or "out", to transition into the activity or out
     *            of it (exiting it, by calling finish()).
     */
    public static void overridePendingTransition(Activity activity,
        String transitionName, String direction) {
        // "none", any other name, and any direction other than "in" or "out" do nothing. "in" uses
        // the left-slide pair and "out" the right-slide pair.
        if (!"none".equals(transitionName)) {
            if ("slide".equals(transitionName)) {
                if ("in".equals(direction)) {
                    overridePendingTransition(activity,
                        R.anim.slide_left_in, R.anim.slide_left_out);
                } else if ("out".equals(direction)) {
                    overridePendingTransition(activity,
                        R.anim.slide_right_in, R.anim.slide_right_out);
                }
            }
        }
    }
    
    /**
     * Resource ids that are not positive are skipped. When the activity has a parent, the override
     * is applied to the parent instead. Reflection errors are swallowed.
     */
    private static void overridePendingTransition(Activity activity, int enterAnim,
        int exitAnim) {
        final Method method = sOverridePendingTransition;
        try {
            if (method != null && enterAnim > 0 && exitAnim > 0) {
                if (activity.getParent() != null) {
                    sOverridePendingTransition.invoke(activity.getParent(),
                        enterAnim, exitAnim);
                } else {
                    
                    sOverridePendingTransition.invoke(activity, enterAnim,
                        exitAnim);
                }
            }
        } catch (Exception e) {
            // Silently fail
        }
    }
}
