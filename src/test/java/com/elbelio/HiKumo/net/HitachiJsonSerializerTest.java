/*
 * Checks that HitachiJsonSerializer.serializeJson keeps a string field and a nested array of
 * command objects whose integer values survive a round trip.
 */
package com.elbelio.HiKumo.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HitachiJsonSerializerTest {

    @Test
    public void commandBodyKeepsNestedArraysAndValues() throws Exception {
        JSONObject command = new JSONObject().put("id", 0).put("mode", 16).put("fanSpeed", 2);
        JSONObject body = new JSONObject().put("execId", "e1").put("commands", new JSONArray().put(command));

        // Parsing the output back, rather than comparing strings, keeps the test independent of
        // key order and spacing.
        JSONObject parsed = new JSONObject(HitachiJsonSerializer.serializeJson(body));

        assertEquals("e1", parsed.getString("execId"));
        JSONObject sent = parsed.getJSONArray("commands").getJSONObject(0);
        assertEquals(16, sent.getInt("mode"));
        assertEquals(2, sent.getInt("fanSpeed"));
    }
}
