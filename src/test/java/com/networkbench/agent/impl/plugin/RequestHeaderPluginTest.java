/*
 * Checks that the request-header plug-in looks up its configured key in the event's requestHeader
 * map and reports the value under that key. The key "X-Trace-Id" differs in case from the stored
 * "x-trace-id", yet the value is still found.
 */
package com.networkbench.agent.impl.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.networkbench.agent.impl.config.plugin.PluginContext;
import com.networkbench.agent.impl.plugin.event.PluginEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHeaderPluginTest {

    @Test
    public void reportsTheConfiguredHeadersValue() throws Exception {
        // the agent's part: a plug-in made with its config for a request's event, then collected
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-trace-id", "abc123");
        headers.put("accept", "*/*");
        Map<String, Object> data = new HashMap<>();
        data.put("requestHeader", headers);
        PluginContext context = new PluginContext(new JSONObject("{\"key\":\"X-Trace-Id\"}"), new AgentManager("localhost"));
        RequestHeaderPlugin plugin = new RequestHeaderPlugin(new PluginEvent(data), context);

        plugin.collect();

        // After collect(), hasResult must be set. The JSON holds only the configured header,
        // spelled as in the config, nested under result; accept is left out.
        assertTrue(plugin.hasResult);
        assertEquals("{\"result\":{\"X-Trace-Id\":\"abc123\"}}", plugin.asJsonObject().toString());
    }
}
