/*
 * Opens the settings list under Robolectric. It checks that each of the 6 rows uses the app's row
 * minimum height and title font size. Then it checks that tapping the first row turns the
 * start-with-camera setting on and that the row's summary reads the on string.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoro.filter.sticker.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void rowsHaveMyPreferenceSizesAndATapIsReadBack() {
        AppSettings activity = Robolectric.buildActivity(AppSettings.class).setup().get();
        // Runs queued main-thread work so the list has settled before its adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        Resources res = activity.getResources();
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(6, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // The sizes are compared in pixels, with the font size allowed a small float
            // tolerance.
            assertEquals(res.getDimensionPixelSize(R.dimen.setting_min_height), row.getMinimumHeight());
            TextView title = row.findViewById(android.R.id.title);
            assertEquals(res.getDimension(R.dimen.setting_title_font_size), title.getTextSize(), 0.01f);
        }

        int row = 0; // start with the camera
        assertFalse(AppSettings.readStartWithCamera(activity));
        shadowOf(list).performItemClick(row);
        assertTrue(AppSettings.readStartWithCamera(activity));
        // The row is rebuilt after the tap, so its summary reflects the stored value.
        TextView summary = adapter.getView(row, null, list).findViewById(android.R.id.summary);
        assertEquals(activity.getString(R.string.setting_on), summary.getText().toString());
    }
}
