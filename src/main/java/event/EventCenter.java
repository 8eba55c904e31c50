/*
 * Fans messages out to registered BaseTitleFragmentActivity receivers on the main thread. Screens
 * call register and unregister around their lifetime. post dispatches at once when called on the
 * main looper and otherwise queues the dispatch on a main-looper Handler. Dispatch copies the
 * receiver list under the lock, so a receiver may register or unregister from inside
 * onEventHandler without breaking the loop.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import com.beldetro.flashregister.activity.BaseTitleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each posted message to every open screen's onEventHandler, on the main thread.
 */
public class EventCenter {

    private static EventCenter instance;

    private final List<BaseTitleFragmentActivity> receivers = new ArrayList<BaseTitleFragmentActivity>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    /**
     * Type 10 carries no data; each receiver decides what it means.
     */
    public static void notifyOrderChanged() {
        getInstance().post(new EventMessage(10));
    }

    public synchronized void register(BaseTitleFragmentActivity receiver) {
        receivers.add(receiver);
    }

    public synchronized void unregister(BaseTitleFragmentActivity receiver) {
        receivers.remove(receiver);
    }

    public void post(final EventMessage message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(message);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }

    /**
     * Receivers get the message in registration order. A receiver registered twice gets it twice,
     * and one unregister removes only one of those entries.
     */
    private void dispatch(EventMessage message) {
        List<BaseTitleFragmentActivity> targets;
        synchronized (this) {
            targets = new ArrayList<BaseTitleFragmentActivity>(receivers);
        }
        for (BaseTitleFragmentActivity receiver : targets) {
            receiver.onEventHandler(message);
        }
    }

    public static class EventMessage {
        public int type;
        public Object data;

        public EventMessage(int type) {
            this.type = type;
        }

        public EventMessage(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
