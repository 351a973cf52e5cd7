package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.network.AdApi;
import com.ixnovio.adx.sdk.network.ApiClient;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubServerTest {

    @Test
    public void apiClientGetsAnswersOverProxiedHttpAndConnectTunnel() throws Exception {
        StubServer.ensureStarted();
        AdTool.initialize(new AdTool.Builder().setContext(RuntimeEnvironment.getApplication()).setChannel("test").build(), null);
        AdApi api = ApiClient.getInstance().apiService;

        assertEquals(data("ad_config.json"), api.postAdControl(new HashMap<>()).execute().body().string());
        assertEquals(data("key_behavior.json"), api.postEvent(new HashMap<>()).execute().body().string());
        assertTrue(StubServer.requests().contains("POST stats.eventhub.example/sdk/event"));
    }

    private static String data(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }
}
