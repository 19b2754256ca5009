/*
 * Wraps a single AsyncHttpClient. setTimeout configures it, and post sends the body as a UTF-8
 * StringEntity with the given content type, reporting the result to the supplied handler.
 */
package com.zaltefen;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;

/**
 * Posts a request body to the H2H server through loopj's AsyncHttpClient.
 */
public class HttpSend {
    private final AsyncHttpClient client = new AsyncHttpClient();

    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public void post(Context context, String url, String body, String contentType, AsyncHttpResponseHandler handler) {
        try {
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType(contentType);
            client.post(context, url, entity, contentType, handler);
        } catch (Exception e) {
            // Errors raised while building or starting the request reach the same handler's
            // onFailure with status 0 and no headers or body, so callers need only one failure
            // path.
            handler.onFailure(0, null, null, e);
        }
    }
}
