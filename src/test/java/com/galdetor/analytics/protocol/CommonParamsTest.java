/*
 * Checks that a stored referrer and deep link are added to one payload and then cleared, that a
 * content URI is not stored as a deep link, and that an empty stored deep link is neither added
 * nor kept. It also checks that JsonUtils.putString creates the object when given null.
 */
package com.galdetor.analytics.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.galdetor.analytics.event2.DeepLinkExtractor;
import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.core.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The referrer and the deep link ride on one payload only; payload values go into new objects too. */
@RunWith(RobolectricTestRunner.class)
public class CommonParamsTest {

    @Test
    public void oneShotValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsPrefs.setReferrer(context, "utm_source=a");
        DeepLinkExtractor.extractDeepLink(context, Uri.parse("velvoro://open"));

        // putReferrer's result goes into putDeepLink, so both values land in the same object.
        JSONObject first = CommonParams.putDeepLink(context, CommonParams.putReferrer(context, new JSONObject()));
        assertEquals("utm_source=a", first.getString("referrer"));
        assertEquals("velvoro://open", first.getString("deepLink"));
        // The same calls again give an empty object, and both preferences then read null, so each
        // value is consumed by its first use.
        JSONObject second = CommonParams.putDeepLink(context, CommonParams.putReferrer(context, new JSONObject()));
        assertEquals(0, second.length());
        assertNull(AnalyticsPrefs.getReferrer(context));
        assertNull(AnalyticsPrefs.getDeepLink(context));

        DeepLinkExtractor.extractDeepLink(context, Uri.parse("content://media/1"));
        assertNull(AnalyticsPrefs.getDeepLink(context));
        // An empty string is neither added as "deepLink" nor left in storage afterwards.
        AnalyticsPrefs.setDeepLink(context, "");
        assertFalse(CommonParams.putDeepLink(context, new JSONObject()).has("deepLink"));
        assertNull(AnalyticsPrefs.getDeepLink(context));
    }

    @Test
    public void aStringPutIntoNoObjectComesBackInANewOne() throws Exception {
        // A null target gives a new object holding the pair.
        assertEquals("b", JsonUtils.putString(null, "a", "b").getString("a"));
    }
}
