/*
 * Checks AppUtils' two-hour first-launch gate for ads, its lookups in lists of AI entries against
 * installed packages, and that the exit dialog's positive button finishes the activity.
 */
package com.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sina.bz.AI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adIsReadyTwoHoursAfterFirstLaunch() {
        // Not ready before any first-launch time has been read.
        assertFalse(AppUtils.isAdReady(context));
        // This call stores a positive first-launch time; right after it the gate is still closed.
        long first = AppUtils.getFirstLauchMilliseconds(context);
        assertTrue(first > 0);
        assertFalse(AppUtils.isAdReady(context));

        // Moving the stored "time" back 2 × 60 × 60 × 1000 = 7,200,000 ms opens the gate; commit
        // writes synchronously, so the next read sees it.
        AppUtils.getFirstLauchSharePref(context).edit()
                .putLong("time", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit();
        assertTrue(AppUtils.isAdReady(context));
    }

    @Test
    public void packageListLookups() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Only com.example.installed is present in the shadow package manager; com.example.missing
        // is not.
        shadowOf(context.getPackageManager()).installPackage(installed);
        AI dead = new AI("com.example.installed", false);
        AI missing = new AI("com.example.missing", true);
        AI present = new AI("com.example.installed", true);

        List<AI> list = Arrays.asList(dead, missing, present);
        // 1 is the position of the com.example.missing entry, and -1 comes back when no entry
        // matches.
        assertEquals(1, AppUtils.isExist("missing", list));
        assertEquals(-1, AppUtils.isExist("other", list));
        // The result depends on order: 1 with the uninstalled entry second, -2 with it last, and
        // -1 for a list holding only the entry whose flag is false.
        assertEquals(1, AppUtils.isOneLiveAtLeast(context, list));
        assertEquals(-2, AppUtils.isOneLiveAtLeast(context, Arrays.asList(dead, present, missing)));
        assertEquals(-1, AppUtils.isOneLiveAtLeast(context, Arrays.asList(dead)));
    }

    @Test
    public void hiddenStringsStayHiddenAndExitDialogFinishes() {
        // The cipherP field is still null when read here.
        assertNull(AppUtils.cipherP);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.showExitDialog(activity);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the button click run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
