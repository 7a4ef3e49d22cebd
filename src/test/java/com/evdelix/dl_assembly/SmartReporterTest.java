/*
 * Checks that SmartReporter.reportAction sends exactly one click event to /v1/data/getClickData,
 * with an empty user_id and click_time in whole seconds.
 */
package com.evdelix.dl_assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdelix.support.SdkServerData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartReporterTest {

    @Test
    public void reportActionSendsOneClickWithEmptyUserAndTimeInSeconds() throws Exception {
        // Floored seconds taken before the call, so click_time must fall between this and the time
        // after.
        long before = System.currentTimeMillis() / 1000;
        SmartReporter.reportAction(SmartReporter.SECOND_REQUEST_AGREE_CLICK);

        List<JSONObject> clicks = SdkServerData.awaitEvents("/v1/data/getClickData",
                e -> SmartReporter.SECOND_REQUEST_AGREE_CLICK.equals(e.optString("event_tag"))
                        && e.optLong("click_time") >= before);
        assertEquals(1, clicks.size());
        assertEquals("", clicks.get(0).getString("user_id"));
        assertTrue(clicks.get(0).getLong("click_time") <= System.currentTimeMillis() / 1000);
    }
}
