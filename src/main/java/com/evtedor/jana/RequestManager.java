/*
 * Holds one app-wide Volley queue, created on first use from the context given to the first
 * getInstance call, and tags every request added through it "ApiRequest".
 */
package com.evtedor.jana;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static RequestManager instance;
    private RequestQueue queue;

    Context context;

    public RequestManager(Context context) {

        this.context = context;
    }

    public static synchronized RequestManager getInstance(Context context) {

        if (instance == null) {

            instance = new RequestManager(context);
        }

        return instance;
    }

    /**
     * The shared tag lets RequestQueue.cancelAll("ApiRequest") drop all these requests together.
     */
    public <T> void addRequest(Request<T> vollyRequest) {

        vollyRequest.setTag("ApiRequest");
        getQueue().add(vollyRequest);
    }

    public RequestQueue getQueue() {

        if (queue == null) {

            queue = Volley.newRequestQueue(context);
        }

        return queue;
    }
}
