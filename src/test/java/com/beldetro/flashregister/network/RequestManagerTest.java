/*
 * Sends real requests through RequestManager to the stub host. A login refused by the server
 * arrives through onDataLoaded, parsed into the very entity that was sent. A request to an unknown
 * path arrives through onError with that entity's requestCode. The listener stores what it
 * receives in one-slot arrays that the tests poll.
 */
package com.beldetro.flashregister.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.JsonEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest extends TestSupport {

    /**
     * JUnit makes a new instance per test method, so these start empty in each test.
     */
    final BaseEntity[] loaded = new BaseEntity[1];
    final int[] errorCode = {0};

    final ResponseListener listener = new ResponseListener() {
        @Override
        public void onDataLoaded(BaseEntity entity) {
            loaded[0] = entity;
        }

        @Override
        public void onError(int requestCode, VolleyError error) {
            errorCode[0] = requestCode;
        }
    };

    @Test
    public void answerIsParsedIntoTheRequestEntity() throws Exception {
        JsonEntity entity = new JsonEntity();
        // A wrong password still counts as loaded data: the server's message ends up in
        // entity.errorMessage, and onError is not called.
        entity.url = ApiConstants.LOGIN;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", "13800138000");
        params.put("password", "wrong");
        RequestManager.getInstance().request(RuntimeEnvironment.getApplication(), entity, params, listener);
        waitFor(() -> loaded[0] != null);
        assertEquals(entity, loaded[0]);
        assertEquals("手机号或密码错误", entity.errorMessage);
    }

    @Test
    public void refusedRequestReachesOnErrorWithItsCode() throws Exception {
        JsonEntity entity = new JsonEntity();
        entity.url = ApiConstants.HOST + "no/such/path";
        // The code must be non-zero, since the wait ends on errorCode[0] != 0; a code of 0 would
        // never end it.
        entity.requestCode = 42;
        RequestManager.getInstance().request(RuntimeEnvironment.getApplication(), entity, new HashMap<String, String>(), listener);
        waitFor(() -> errorCode[0] != 0);
        assertEquals(42, errorCode[0]);
        assertNull(loaded[0]);
    }
}
