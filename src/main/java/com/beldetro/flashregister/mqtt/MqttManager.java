/*
 * Keeps one MQTT client for the process, connecting and subscribing to the app's topic on a
 * background worker. Incoming messages are parsed as JSON and posted to EventCenter as event 2004.
 * A single-thread executor runs the connect task and every publish in the order they were queued,
 * so a publish queued after getInstance runs only after the connect attempt has finished.
 */
package com.beldetro.flashregister.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import event.EventCenter;
import utils.LogUtils;

/**
 * Subscribes to the app's MQTT topic and posts each JSON message as event 2004.
 */
public class MqttManager implements MqttCallback {

    private static final String TAG = "MqttManager";

    private static MqttManager instance;

    /**
     * One thread means connect and publish tasks never overlap and run in queue order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private MqttClient client;

    /**
     * Creates the instance lazily on the first call; synchronized stops two threads from making
     * two clients.
     */
    public static synchronized MqttManager getInstance(Context context) {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    private MqttManager() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new random client id and memory persistence mean nothing is kept across
                    // process restarts.
                    client = new MqttClient(MqttUtils.BROKER, MqttClient.generateClientId(), new MemoryPersistence());
                    client.setCallback(MqttManager.this);
                    client.connect();
                    // Subscribes at QoS 1. Any failure in these steps is only logged.
                    client.subscribe(MqttUtils.getTopic(), 1);
                } catch (Exception e) {
                    LogUtils.error(TAG, "connect: " + e);
                }
            }
        });
    }

    public void publish(final String topic, final String payload, final boolean retained) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the payload as UTF-8 at QoS 1, retained as the caller asks.
                    client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, retained);
                } catch (Exception e) {
                    LogUtils.error(TAG, "publish: " + e);
                }
            }
        });
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            JSONObject object = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
            EventCenter.getInstance().post(new EventCenter.EventMessage(2004, object));
        } catch (JSONException e) {
            // not JSON: ignored
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogUtils.error(TAG, "connection lost: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
