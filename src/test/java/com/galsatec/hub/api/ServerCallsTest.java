/*
 * Runs HubApi's activation calls against a StubServer that setUp starts and tearDown stops, so
 * every test begins with a fresh server. The server's base URL is saved as the app's server host
 * before HubApi.initServerHost is called, and each call in a test goes through that setting. The
 * tests read back from the server what it texted or assigned, and compare that with what HubApi
 * returns.
 */
package com.galsatec.hub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ErrorMessageResolver;
import com.galsatec.hub.model.Device;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.response.ActivateCode;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server calls through HubApi against the backend stand-in, reached through the app's own server
 * host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // This must come before initServerHost, because the test reaches the server only through
        // this saved host.
        new AppPreferences(context).setServerHost(server.baseUrl());
        HubApi.initServerHost(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhoneIsActivatedWithTheCodeTextedToIt() throws Exception {
        BaseResponse<ActivateCode> requested = HubApi.requestActivationCode(PHONE);
        assertTrue(requested.isSuccess());

        Device device = new Device();
        // The code comes from the server side through lastSmsCode, in place of reading the text
        // message. An empty Device is enough for activation to succeed.
        BaseResponse<ActivateCode> activated = HubApi.activateDevice(server.lastSmsCode(PHONE), device);
        assertTrue(activated.isSuccess());
        // The ids in the response must be the ones the server recorded for this phone, not just
        // any non-null values.
        assertEquals(server.userIdOf(PHONE), activated.data.userId);
        assertEquals(server.deviceIdOf(PHONE), activated.data.deviceId);
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        HubApi.requestActivationCode(PHONE);
        // This picks a code that differs from the one sent. If the server texted "000000", the
        // test uses "111111"; otherwise it uses "000000".
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";

        BaseResponse<ActivateCode> refused = HubApi.activateDevice(wrong, new Device());
        assertFalse(refused.isSuccess());
        // The server's raw code goes through the same parseStatusCode mapping, so this checks that
        // HubApi maps it to the same StatusCodeType.
        assertEquals(StatusCodeType.parseStatusCode(StubServer.Codes.WRONG_CODE), refused.getCodeType());
        // getString throws if the id is not a string resource, so this passes only when
        // getCodeMsgRid names a real message.
        assertNotNull(context.getString(refused.getCodeMsgRid()));
    }

    @Test
    public void aServerThatCannotBeReachedReadsAsANetworkError() throws Exception {
        // Stopping the server first makes the call below fail to connect.
        server.stop();
        ErrorMessageResolver resolver = new ErrorMessageResolver(context);
        try {
            HubApi.requestActivationCode(PHONE);
        } catch (Exception e) {
            // The exception goes to the resolver, which must turn it into code -1 and the
            // error_network text. If no exception is thrown, the resolver gets nothing, and the
            // asserts below decide the outcome.
            resolver.setException(e);
        }
        assertEquals(-1, resolver.getErrorCode());
        assertEquals(context.getString(R.string.error_network), resolver.getErrorMessage());
    }
}
