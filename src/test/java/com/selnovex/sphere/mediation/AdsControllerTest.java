/*
 * Checks how AdsController works through its registered ad sources in order and reports through
 * its listener. Each source uses StubAdHandler; in these tests Boolean.FALSE as the third argument
 * makes that source fail, and null lets it load. The listener writes each callback name into heard
 * and keeps the last loaded handler in shown, so each test compares the callback sequence and the
 * container's children.
 */
package com.selnovex.sphere.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.selnovex.sphere.mediation.stub.StubAdHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {

    /**
     * Where the controller adds the ad view; child counts are asserted on it.
     */
    private FrameLayout container;
    private AdsController controller;
    /**
     * Callback names in the order they arrive; the assertions compare whole sequences.
     */
    private final List<String> heard = new ArrayList<>();
    private AdHandler shown;

    @Before
    public void setUp() {
        // A set-up activity gives the container a window, so the ad view can be added and clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        controller = new AdsController(activity, container);
        controller.setListener(new AdsController.OnAdControlListener() {
            @Override
            public void onAdLoaded(AdHandler ads) {
                heard.add("loaded");
                shown = ads;
            }

            @Override
            public void onAdLoadFailed() {
                heard.add("failed");
            }

            @Override
            public void onAdShow(AdHandler ads) {
                heard.add("show");
            }

            @Override
            public void onAdClicked(AdHandler ads) {
                heard.add("clicked");
            }
        });
    }

    private void load() {
        controller.loadNativeAd();
        // Loading finishes through work posted to the main looper; idling runs it before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failingSourceFallsBackToTheNextOne() {
        // Registration order is the try order: "first" fails, so "second" is loaded and shown.
        controller.registerAdHandler("first", StubAdHandler.class, Boolean.FALSE);
        controller.registerAdHandler("second", StubAdHandler.class, null);
        load();

        assertEquals(List.of("loaded", "show"), heard);
        assertEquals(1, container.getChildCount());
        assertTrue(shown.isLoaded());
        // A click on the added ad view reaches onAdClicked as the third callback.
        container.getChildAt(0).performClick();
        assertEquals("clicked", heard.get(2));
    }

    @Test
    public void everySourceFailingReportsFailure() {
        controller.registerAdHandler("first", StubAdHandler.class, Boolean.FALSE);
        controller.registerAdHandler("second", StubAdHandler.class, Boolean.FALSE);
        load();

        // Only one failure callback comes after both sources fail, and no view is added.
        assertEquals(List.of("failed"), heard);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noReloadWithinRefreshIntervalButAfterDestroy() {
        controller.registerAdHandler("only", StubAdHandler.class, null);
        load();
        AdHandler first = shown;
        // A second load straight after the first brings no new callbacks.
        load();
        assertEquals(List.of("loaded", "show"), heard);

        controller.onDestroy();
        assertEquals(0, container.getChildCount());
        heard.clear();
        load();
        assertEquals(List.of("loaded", "show"), heard);
        // After onDestroy empties the container, a new load delivers the same handler instance
        // again and shows it.
        assertSame(first, shown);
        assertEquals(1, container.getChildCount());
    }
}
