package com.beldetro.flashregister.mqtt;

/**
 * The MQTT broker setting and the app's topic.
 */
public class MqttUtils {

    public static final String BROKER = System.getProperty("flashregister.mqtt", "tcp://api.service.example:1883");

    private static final String TOPIC = "flashregister/avail_doctor_dates";

    public static String getTopic() {
        return TOPIC;
    }
}
