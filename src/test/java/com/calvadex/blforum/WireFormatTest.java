/*
 * Checks that the app's encryption and the test server's WireCrypto agree in both directions: a
 * real encrypted login, a body the server lays out and the app opens, and a plain JSON body that
 * the app reads as an empty result.
 */
package com.calvadex.blforum;

import static org.junit.Assert.assertEquals;

import app.common.AppConfig2;
import app.forum.shared.CryptoUtil;
import app.net.ApiRequest;

import forumserver.WireCrypto;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class WireFormatTest extends AppTestBase {

    @Test
    public void appAndServerOpenEachOthersBodies() throws Exception {
        // The app's encrypted request is opened by the server, and its encrypted answer by the app.
        ApiRequest request = ApiRequest.Companion.create(AppConfig2.instance.buildUrl("/member/login"));
        request.setMethod(ApiRequest.HttpMethod.POST);
        request.encrypted = true;
        request.setJsonBody(new JSONObject().put("username", "demo").put("password", "demo1234"));
        StringBuilder answer = new StringBuilder();
        // execute puts the decrypted answer text into the builder and returns the HTTP status; the
        // login reply nests the user under data.user_info.
        assertEquals(200, request.execute(answer));
        JSONObject json = new JSONObject(answer.toString());
        assertEquals("demo", json.getJSONObject("data").getJSONObject("user_info").getString("username"));

        // The app reads the bytes that the server lays out.
        byte[] tail = new byte[8];
        Arrays.fill(tail, (byte) 0xaa);
        // The extra inputs are fixed, so the check is only that CryptoUtil gets back the exact
        // JSON text from a body the server built.
        String wire = WireCrypto.encrypt("{\"id\":1,\"page\":1}", 1700000000L, new byte[] {1, 2, 3}, tail);
        assertEquals("{\"id\":1,\"page\":1}", CryptoUtil.INSTANCE.decrypt(wire));
        // A plain body is no answer: the app reads it as a failure.
        assertEquals("", CryptoUtil.INSTANCE.decrypt("{\"result\":true}"));
    }
}
