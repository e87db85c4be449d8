/*
 * Checks the analytics name rules, the caps that ParamBuilder puts on parameter count, string
 * length and non-finite numbers, and the range SessionConfig allows for the session timeout.
 */
package com.galdetor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdetor.analytics.event2.SessionConfig;
import com.galdetor.analytics.util.AnalyticsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Name checks and the limits on events, params and the session timeout. */
@RunWith(RobolectricTestRunner.class)
public class ParamBuilderTest {

    private static String repeat(char c, int n) {
        // A fresh char array is all '\0', so replacing '\0' gives n copies of c.
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void nameChecks() {
        // Non-ASCII letters pass, and 40 characters is the longest accepted name.
        for (String name : new String[] {"Capture", "a_1", "Ünïcode", "한글이름", repeat('n', 40)})
            assertTrue(name, AnalyticsUtils.isValidName("Event", name));
        // Rejected: null, empty, a leading digit or underscore, a dash, a space, and 41
        // characters.
        for (String name : new String[] {null, "", "1a", "_a", "a-b", "a b", repeat('n', 41)})
            assertFalse(name, AnalyticsUtils.isValidName("Event", name));
        // A builder given an invalid parameter name builds null instead of a JSON object.
        assertNull(ParamBuilder.builder().setParam("bad name", 1).build());
    }

    @Test
    public void paramAndTimeoutLimits() throws Exception {
        ParamBuilder builder = ParamBuilder.builder();
        // Twenty-six parameters, p0 to p25, are set, but only 25 are kept, so p25, the 26th, is
        // dropped.
        for (int i = 0; i < 26; i++)
            builder.setParam("p" + i, i);
        // Overwriting keys that are already kept still works at the cap; the 150-character string
        // is cut to 100.
        builder.setParam("p0", repeat('x', 150));
        // NaN and infinity are both stored as 0.
        builder.setParam("p1", Double.NaN);
        builder.setParam("p2", Float.POSITIVE_INFINITY);
        JSONObject params = builder.build();
        assertEquals(25, params.length());
        assertFalse(params.has("p25"));
        assertEquals(100, params.getString("p0").length());
        assertEquals(0, params.getDouble("p1"), 0);
        assertEquals(0, params.getDouble("p2"), 0);
        // A null string value leaves the key absent from the built object.
        assertNull(builder.setParam("p3", (String) null).build().opt("p3"));

        SessionConfig config = new SessionConfig();
        // The timeout is clamped to the range 0 to one day: -1 becomes 0, and two days, 172800000
        // ms, becomes 86400000.
        config.setTimeoutMillis(-1);
        assertEquals(0, config.getTimeoutMillis());
        config.setTimeoutMillis(2 * 86400000L);
        assertEquals(86400000L, config.getTimeoutMillis());
    }
}
