/*
 * Tests the SDK's request helpers in MLHttpUtils against the server behind getMainURL: the sign
 * computation, the header map, sendPost and httpGet. sendPost gives either the server's body or a
 * string starting "sdkerror1:" that names the failure, and never throws here, while httpGet gives
 * null on a failed connection and an empty string on an empty URL. setUp starts the SDK first,
 * because the headers and the URL come from its parameters and state.
 */
package com.melredor.sdk;

import com.melredor.Host;
import com.melredor.sdk.utils.MLHttpUtils;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Signed requests to the SDK's server.
 */
@RunWith(RobolectricTestRunner.class)
public class MLHttpUtilsTest {
    @Before
    public void setUp() throws Exception {
        Host.fresh();
        Host.start();
    }

    @Test
    public void signSortsParamsAndLowerCasedHeadersLeavesEmptiesOutAndAppendsKey() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // An empty value is left out of the signed string.
        params.put("empty", "");
        Map<String, String> header = new HashMap<>();
        // Header names are lower-cased and values trimmed, so this one signs as x-app-os=Android
        // after the sorted params.
        header.put("X-App-OS", " Android ");
        // A value of only spaces trims to empty and is left out like an empty param.
        header.put("X-App-Blank", "   ");
        // MD5 of "a=1&b=2&x-app-os=Android&K"
        assertEquals("83470067fbaf84f4f9f0e628d2b4d181", MLHttpUtils.Sign(params, header, "K"));
    }

    @Test
    public void headersDescribeDeviceChannelAndServerTime() {
        Map<String, String> header = MLHttpUtils.getHeaderParams();
        // With the default parameters the header is spelled X-App-Solnomex with the value haiwai;
        // after the channel and ML_Overseas change below it becomes X-App-SolnoMex with the value
        // solnomex.
        assertEquals("haiwai", header.get("X-App-Solnomex"));
        assertEquals("com.melredor.sdk", header.get("X-App-BId"));
        assertEquals("1", header.get("X-App-PackId"));
        assertEquals("1", header.get("X-App-Vists"));
        // The IMEI header is present but empty, while X-App-ExtInfo is absent by default.
        assertEquals("", header.get("X-App-IMEI"));
        assertFalse(header.containsKey("X-App-ExtInfo"));
        // X-App-Time must be within 60000 of this machine's currentTimeMillis.
        assertTrue(Math.abs(Long.parseLong(header.get("X-App-Time")) - System.currentTimeMillis()) < 60000);
        // The advertising id must be the same across two calls.
        assertEquals(header.get("X-App-AdvId"), MLHttpUtils.getHeaderParams().get("X-App-AdvId"));

        // These puts change the live parameters, so the next getHeaderParams call sees them.
        MLSDK.getInstance().getSDKParams().put("ML_Channel", "100002");
        MLSDK.getInstance().getSDKParams().put("ML_Overseas", "false");
        header = MLHttpUtils.getHeaderParams();
        assertEquals("solnomex", header.get("X-App-SolnoMex"));
        assertFalse(header.containsKey("X-App-Solnomex"));
    }

    @Test
    public void sendPostReturnsTheBodyOrAnSdkError() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", "k");
        params.put("channel", "200033");
        params.put("sign", "s");
        // With appKey, channel and sign the init call answers result 200; without sign the
        // server's msg names it.
        String url = MLSDK.getInstance().getMainURL() + "/v2/Sdk/Init";
        Map<String, String> header = MLHttpUtils.getHeaderParams();
        assertEquals(200, new JSONObject(MLHttpUtils.sendPost(url, params, header)).getInt("result"));
        // The overload with the extra timeout argument behaves the same on success.
        assertEquals(200, new JSONObject(MLHttpUtils.sendPost(url, params, header, 5000)).getInt("result"));
        params.remove("sign");
        assertEquals("sign is required", new JSONObject(MLHttpUtils.sendPost(url, params, header)).getString("msg"));

        // A refused connection and an unknown path both come back as sdkerror1:IO Exception.
        assertEquals("sdkerror1:IO Exception", MLHttpUtils.sendPost("https://localhost:1/v2/Sdk/Init", params, header));
        assertEquals("sdkerror1:IO Exception", MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/nowhere", params, header, 5000));
        // A string that is no URL gives url params error, plain http to the same port gives init
        // fail instead of IO Exception, and a null URL gives an empty string.
        assertEquals("sdkerror1:url params error", MLHttpUtils.sendPost("no url", params, header));
        assertEquals("sdkerror1:init fail", MLHttpUtils.sendPost("http://localhost:1", params, header));
        assertEquals("", MLHttpUtils.sendPost(null, params, header));
    }

    @Test
    public void httpGetReturnsTheBodyOrNull() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("q", "a b");
        // Without appKey the server refuses, and httpGet hands back that body as text.
        String body = MLHttpUtils.httpGet(MLSDK.getInstance().getMainURL() + "/v2/Sdk/Init", params);
        assertEquals("appKey is required", new JSONObject(body).getString("msg"));
        assertEquals(null, MLHttpUtils.httpGet("https://localhost:1/", params));
        assertEquals("", MLHttpUtils.httpGet("", params));
        // A socket that accepts connections but never answers: httpGet must give up on its own and
        // return null, and the 40 second cap on the FutureTask fails the test instead of hanging
        // it.
        try (ServerSocket silent = new ServerSocket(0)) {
            FutureTask<String> get = new FutureTask<>(() -> MLHttpUtils.httpGet("http://localhost:" + silent.getLocalPort() + "/", params));
            new Thread(get).start();
            assertEquals(null, get.get(40, TimeUnit.SECONDS));
        }
    }
}
