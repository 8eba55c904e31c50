/*
 * Sends form-encoded POSTs through one shared Volley queue. request can show a loading dialog,
 * then posts the params to entity.url with a utoken header when a session token exists. On success
 * the entity parses the body before the listener sees it. On failure the listener gets the
 * entity's requestCode and the VolleyError. The queue is built lazily from the application context
 * and is also used by AppUtils.loadImage.
 */
package network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.beldetro.flashregister.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

import utils.SessionUtils;
import utils.ViewUtils;

/**
 * Posts params to the entity's url and parses the answer into that entity; a progress message shows while waiting.
 */
public class RequestManager {

    private static RequestManager instance;

    private RequestQueue queue;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Same as the five-argument form with a null message, so no dialog is shown or hidden.
     */
    public void request(Context context, BaseEntity entity, Map<String, String> params, ResponseListener listener) {
        request(context, entity, params, listener, null);
    }

    public void request(Context context, final BaseEntity entity, final Map<String, String> params,
                        final ResponseListener listener, final String progressMessage) {
        // Only a call that showed the dialog hides it, so a request without a message leaves
        // another request's dialog up.
        if (progressMessage != null) {
            ViewUtils.showLoadingDialog(context, progressMessage);
        }
        StringRequest request = new StringRequest(Request.Method.POST, entity.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressMessage != null) {
                            ViewUtils.hideLoading();
                        }
                        // Volley delivers on the main thread, so parsing runs there, and the
                        // listener always receives the already parsed entity.
                        entity.parse(response);
                        listener.onDataLoaded(entity);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressMessage != null) {
                            ViewUtils.hideLoading();
                        }
                        listener.onError(entity.requestCode, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (SessionUtils.isLoggedIn()) {
                    headers.put("utoken", SessionUtils.getToken());
                }
                return headers;
            }
        };
        // With caching off, every call reaches the server instead of reusing an earlier answer for
        // the same url.
        request.setShouldCache(false);
        getQueue(context).add(request);
    }

    public synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
