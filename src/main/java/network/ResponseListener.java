package network;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.entity.BaseEntity;

/**
 * Receives the entity parsed from the answer, or the request's error.
 */
public interface ResponseListener {

    void onDataLoaded(BaseEntity entity);

    void onError(int requestCode, VolleyError error);
}
