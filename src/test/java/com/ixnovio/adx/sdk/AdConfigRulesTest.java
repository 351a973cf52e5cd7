/*
 * Checks how the ad config is parsed, looked up and accepted without a network. answer swaps
 * ApiClient's shared AdApi for one whose client replies at once with a fixed body, and setUp uses
 * it to feed the start-up config request from stubs/data/ad_config.json. The report engine given
 * to AdTool appends "event type" strings to events, which the parse and load tests inspect. Every
 * swap of apiService is undone afterwards, because later tests share the field.
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.common.util.concurrent.MoreExecutors;
import com.ixnovio.adx.sdk.network.AdApi;
import com.ixnovio.adx.sdk.network.AdConfig2;
import com.ixnovio.adx.sdk.network.ApiClient;
import com.ixnovio.adx.sdk.network.HttpCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/** The rules the config rests on: AdConfig2/AdxManager lookups, loadAdConfig's accept and reject cases, HttpCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigRulesTest {
    /**
     * Two slot IDs from the served config: REWARD has a source list and a timeout; FORCE has no
     * source list but does have a vg unit.
     */
    private static final long REWARD = 1722100L, FORCE = 1726100L;
    /**
     * Filled by the report engine with each event name and its "type" value, for example "config
     * -2".
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    /**
     * The config JSON exactly as served at start-up, and the baseline the tests alter.
     */
    private String served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        served = new String(Files.readAllBytes(Paths.get("stubs/data/ad_config.json")), "UTF-8");
        // The real service is saved first because answer replaces it, and it is put back once
        // initialize has had its start-up request answered.
        AdApi real = ApiClient.getInstance().apiService;
        answer(served); // the start-up config request is answered here, not by the network
        AdTool.initialize(new AdTool.Builder().setContext(app)
                .setReportEngine((event, map) -> events.add(event + " " + map.get("type"))).build(), null);
        ApiClient.getInstance().apiService = real;
    }

    @Test
    public void lookupsOnParsedConfig() {
        // String.replace rewrites every "sort": 1, entry to 9, and updateConfig parses this stored
        // copy. The lookups below therefore show ordering by that field rather than by file order.
        SpHelper.setString(app, "ad_config", served.replace("\"sort\": 1,", "\"sort\": 9,"));
        AdxManager.get().updateConfig();
        AdConfig2 config = AdxManager.get().getConfig();
        assertEquals("is", config.getAdSourceList(REWARD).get(0).getSource()); // sorted by sort
        assertEquals("mx", config.getAdSourceList(REWARD).get(5).getSource());
        // A slot with no sources yields null, not an empty list.
        assertNull(config.getAdSourceList(FORCE));
        assertEquals(8000L, config.getLoadTimeout(REWARD));
        // Slot 42 is absent from the config yet still gets a 5000 ms timeout.
        assertEquals(5000L, AdxManager.get().getSlotTimeout(42L));
        assertEquals("adx", config.chooseAdSource(REWARD));
        // For FORCE the choice may differ between calls, so the test checks only the set of
        // allowed sources.
        assertTrue(config.chooseAdSource(FORCE).matches("ut|vg|adc|is"));
        assertEquals("ut", config.chooseAdSource(42L));
        assertEquals("vg-force-1726100", AdxManager.get().getAdUnitId(FORCE, "vg"));
        // A source that has no unit for the slot gives an empty string, not null.
        assertEquals("", AdxManager.get().getAdUnitId(REWARD, "vg"));
    }

    @Test
    public void parseRejectsWrongCodeAndBadJson() throws Exception {
        // parse returns null both for a response whose code is not the expected one and for text
        // that is not JSON.
        assertNull(AdConfig2.parse(new JSONObject(served).put("code", 0).toString()));
        assertNull(AdConfig2.parse("not json"));
        // Each rejection is reported, and these two calls must leave config events of type -2 and
        // -3.
        assertTrue(events.contains("config -2"));
        assertTrue(events.contains("config -3"));
    }

    @Test
    public void loadAdConfigAcceptsOnlyCodeOneWithSlots() throws Exception {
        AdApi real = ApiClient.getInstance().apiService;
        try {
            // A well-formed response whose slot list is empty; it is one of the three bodies that
            // must be refused.
            String empty = new JSONObject(served).put("data", new JSONObject("{\"as\":{\"sl\":[]}}")).toString();
            for (String body : new String[]{new JSONObject(served).put("code", 0).toString(), empty, "<html>"}) {
                // A marker: if a refused body were stored, it would replace "old".
                SpHelper.setString(app, "ad_config", "old");
                boolean[] called = {false};
                answer(body);
                AdxHelper.loadAdConfig(() -> called[0] = true, false);
                // A refused body neither runs the callback nor changes the stored config.
                assertFalse(called[0]);
                assertEquals("old", SpHelper.getString(app, "ad_config", null));
            }
            // Two of the three refusals report config type 2. events still holds setUp's reports,
            // so start-up must have reported no type 2 either.
            assertEquals(2, events.stream().filter("config 2"::equals).count());
            boolean[] called = {false};
            answer(served);
            AdxHelper.loadAdConfig(() -> called[0] = true, true);
            assertTrue(called[0]);
            // An accepted body runs the callback and is stored verbatim under "ad_config".
            assertEquals(served, SpHelper.getString(app, "ad_config", null));
        } finally {
            // Restored even when an assertion fails, so later tests use the real service.
            ApiClient.getInstance().apiService = real;
        }
    }

    @Test
    public void httpCallbackDecodesBodies() {
        List<String> got = new ArrayList<>();
        // Records each outcome as "ok body" or "fail code", so the five cases below can be checked
        // in order.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void OnSucceed(String msg) {
                got.add("ok " + msg);
            }

            @Override
            public void OnFailed(int code, String msg) {
                got.add("fail " + code);
            }
        };
        String plain = "{\"code\":1}";
        // Builds an encoded body from the prefix, then each character of plain XORed with 'a' at
        // even and 'b' at odd positions, then 32 filler characters. HttpCallback must turn it back
        // into plain.
        StringBuilder lsec = new StringBuilder("LSEC0000ab");
        for (int i = 0; i < plain.length(); i++) {
            lsec.append((char) (plain.charAt(i) ^ (i % 2 == 0 ? 'a' : 'b')));
        }
        for (int i = 0; i < 32; i++) {
            lsec.append('x');
        }
        // Five cases in order: encoded body, plain body, HTTP 500, empty successful body and
        // transport failure. They must give the decoded text, the same text, failure -1, success
        // with an empty string and failure -2.
        callback.onResponse(null, Response.success(ResponseBody.create(null, lsec.toString())));
        callback.onResponse(null, Response.success(ResponseBody.create(null, plain)));
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        callback.onResponse(null, Response.success(ResponseBody.create(null, "")));
        callback.onFailure(null, new IOException("down"));
        assertEquals(Arrays.asList("ok " + plain, "ok " + plain, "fail -1", "ok ", "fail -2"), got);
    }

    /** Points the ad API at a client that answers every call at once, on the calling thread, with body. */
    private static void answer(String body) {
        // The direct executor makes OkHttp run enqueued calls on the calling thread, so the
        // callback has fired by the time the API call returns. The interceptor never proceeds, so
        // every request gets a 200 response with body, whatever its path.
        OkHttpClient client = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(MoreExecutors.newDirectExecutorService()))
                .addInterceptor(chain -> new okhttp3.Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build())
                .build();
        // The base URL is never contacted; Retrofit only needs a well-formed one. This replaces a
        // shared field, so callers must restore it.
        ApiClient.getInstance().apiService = new Retrofit.Builder().client(client)
                .baseUrl("http://adserver.example/").build().create(AdApi.class);
    }
}
