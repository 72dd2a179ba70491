/*
 * Used as a builder: setParams and setFlag come before byPost, which queues a Volley StringRequest
 * whose form body is the params map. Success and error both reach the same listener method, so one
 * listener can serve several requests and tell them apart by the flag.
 */
package com.talvonex.hry.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * One request to the server: form parameters are posted and the answer goes to the listener on the
 * main thread, tagged with the flag.
 */
public class NetAccess {
    /**
     * Shared by all instances and made on the first byPost from the application context, so it
     * outlives any activity that started a request.
     */
    private static RequestQueue queue;
    private final Context context;
    private Map<String, String> params;
    private String flag = "";

    public NetAccess(Context context) {
        this.context = context;
    }

    public NetAccess setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public NetAccess setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public void byPost(String url, final NetAccessListener listener) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Copied into a final local, so the callbacks report the flag as it was when the request
        // was queued, even if setFlag is called again.
        final String flag = this.flag;
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onAccessComplete(true, response, null, flag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onAccessComplete(false, null, error, flag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    public interface NetAccessListener {
        void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag);
    }
}
