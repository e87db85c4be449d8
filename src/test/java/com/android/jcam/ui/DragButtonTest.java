/*
 * Drags the clear-all button on the real camera screen with synthetic touches and checks three
 * things. A drag moves the button by exactly the finger's offset. An overlong drag is clamped to
 * the parent's width and the preview's height. The final spot is stored in settings, and a drag
 * does not count as a tap.
 */
package com.android.jcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.PointF;
import android.view.View;

import com.android.camera.CameraScreen;
import com.android.jcam.AppSettings;
import com.velvoro.filter.sticker.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The camera's clear-all button is dragged inside the preview and keeps its place. */
@RunWith(RobolectricTestRunner.class)
public class DragButtonTest {
    private static final int CLEAR = R.id.btn_clear_all;

    @Test
    public void clearButtonDragsInsideThePreviewAndKeepsItsPlace() {
        CameraScreen s = CameraScreen.start(null);
        DragButton button = s.view(CLEAR);
        float x = button.getX();
        float y = button.getY();
        // The latest dialog is taken before dragging; if it is the same object afterwards, the
        // drag opened no clear-all question.
        Dialog shown = ShadowAlertDialog.getLatestDialog();

        drag(button, 50, 60);
        // A 50, 60 drag moves the button by exactly that offset.
        assertEquals(x + 50, button.getX(), 0.01f);
        assertEquals(y + 60, button.getY(), 0.01f);

        // held inside the parent's width and the preview's height
        drag(button, 10000, 10000);
        View parent = (View) button.getParent();
        View preview = s.view(R.id.preview_layout);
        assertEquals(parent.getWidth() - button.getWidth(), button.getX(), 0.01f);
        // The 10000-pixel drag stops at the right edge of the parent and the bottom edge of the
        // preview, so x = parent width minus button width and y = preview height minus button
        // height.
        assertEquals(preview.getHeight() - button.getHeight(), button.getY(), 0.01f);

        // The -1, -1 defaults would show up if no position had been stored.
        PointF stored = AppSettings.readClearPosition(s.activity, -1, -1);
        assertEquals(button.getX(), stored.x, 0.01f);
        assertEquals(button.getY(), stored.y, 0.01f);
        // a drag is no tap: no clear-all question
        assertSame(shown, ShadowAlertDialog.getLatestDialog());
    }

    private static void drag(View view, int dx, int dy) {
        // The touch starts at (5, 5) inside the button, passes the half offset and ends at the
        // full offset; for dx = 50 the points are 5, 30, 55 and 55.
        CameraScreen.touch(view, 5, 5, 5 + dx / 2, 5 + dy / 2, 5 + dx, 5 + dy, 5 + dx, 5 + dy);
    }
}
