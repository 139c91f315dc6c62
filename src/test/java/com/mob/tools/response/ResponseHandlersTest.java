package com.mob.tools.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlersTest {

    private static HttpResponse response(int status, String body) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        response.setEntity(new StringEntity(body, "utf-8"));
        return response;
    }

    @Test
    public void successBodiesAreStoredAndFailuresBecomeJson() throws Throwable {
        HashMap results = new HashMap();
        new ResponseBodyHandler(new HttpTask(), results).handleResponse(response(201, "done"));
        assertEquals("done", results.get("resp"));

        try {
            new ResponseBodyHandler(new HttpTask(), results).handleResponse(response(404, "gone"));
            fail();
        } catch (Throwable t) {
            JSONObject error = new JSONObject(t.getMessage());
            assertEquals("gone", error.getString("error"));
            assertEquals(404, error.getInt("status"));
        }

        HashMap statusResults = new HashMap();
        new ResponseStatusHandler(new HttpTask(), statusResults).handleResponse(response(500, "boom"));
        assertEquals(500, statusResults.get("status"));
        assertEquals("boom", new JSONObject((String) statusResults.get("resp")).getString("error"));
    }
}
