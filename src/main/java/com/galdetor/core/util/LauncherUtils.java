/*
 * Lists the package names of non-system apps that have a launcher entry by querying the
 * PackageManager for activities matching the main action with the launcher category.
 * collectLauncherPackages fills a collection supplied by the caller, and getLauncherPackages wraps
 * it in a sorted, de-duplicated set.
 */
package com.galdetor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collection;
import java.util.NavigableSet;
import java.util.TreeSet;

public class LauncherUtils {

    public static Collection collectLauncherPackages(Context context,
                                                     Collection<String> set) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            PackageManager pm = context.getPackageManager();
            Collection<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                ActivityInfo activity = resolveInfo.activityInfo;
                if (activity == null) {
                    continue;
                }
                if (isSystemApp(resolveInfo)) {
                    continue;
                }
                // A package with several launcher activities is added once per activity, and
                // whether duplicates stay depends on the caller's collection.
                set.add(activity.applicationInfo.packageName);
            }
            return set;
        } catch (Exception e) {
            AppLogger.logException(e);

        }
        // On an exception the collection may already be partly filled, yet null is returned.
        return null;
    }

    public static NavigableSet<String> getLauncherPackages(Context context) {
        try {
            TreeSet collectedSet = new TreeSet();
            collectedSet = (TreeSet) collectLauncherPackages(context, collectedSet);
            // Reversing twice gives an ascending view of the same TreeSet. If collecting failed,
            // the null result makes descendingSet throw, and the catch turns that into null.
            NavigableSet<String> set = collectedSet.descendingSet();
            return set.descendingSet();
        } catch (Exception e) {
            AppLogger.logException(e);

            return null;
        }
    }

    /**
     * Determines if the given resolveInfo belongs to a system app.
     *
     * @param resolveInfo a result from PackageManager.queryIntentActivities()
     * @return true if the application has the system flag set.
     */
    public static boolean isSystemApp(ResolveInfo resolveInfo) {
        return (resolveInfo.activityInfo.applicationInfo.flags &
                ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
