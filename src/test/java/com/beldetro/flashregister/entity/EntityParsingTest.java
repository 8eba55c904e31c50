/*
 * Checks how three entity parsers cope with bad input. Other-area dates skip an element that is
 * not an object. MQTT times keep only those before a malformed entry. SubmitVerEntity ignores a
 * body that is not JSON, yet reads the message from a code-1 reply.
 */
package com.beldetro.flashregister.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityParsingTest {

    @Test
    public void otherAreaDatesSkipAnUnreadableElement() throws Exception {
        SubscribeCycleOtherAreaEntity entity = new SubscribeCycleOtherAreaEntity();
        // Of the three data elements the bare number 5 is dropped, so two dates remain and index 1
        // is the third input. The string timestamp "7" is read as the long 7.
        entity.parse("{\"code\":0,\"timestamp\":\"7\",\"data\":[{\"date\":\"2026-12-20\",\"avail\":1},5,"
                + "{\"date\":\"2026-12-21\",\"avail\":0}]}");
        assertEquals(2, entity.dates.size());
        assertEquals(7L, entity.timestamp);
        assertEquals("2026-12-21", ((SubscribeCycleOtherAreaEntity.SubscribeDate) entity.dates.get(1)).date);
    }

    @Test
    public void mqttDateKeepsTheTimesBeforeAMalformedOne() throws Exception {
        MqttAvailDoctorDateEntity entity = new MqttAvailDoctorDateEntity();
        // Times are object, string, object, and only the first survives, so parsing stops at the
        // malformed entry rather than skipping it. The parent's doctorId is copied into each time.
        entity.parseJson(new JSONObject("{\"doctorId\":\"d1\",\"queryDate\":\"2026-12-20\",\"times\":"
                + "[{\"reserveTime\":1,\"register\":3},\"broken\",{\"reserveTime\":2}]}"));
        assertEquals(1, entity.times.size());
        MqttAvailDoctorDateEntity.MqttAvailDoctorTimeEntity time =
                (MqttAvailDoctorDateEntity.MqttAvailDoctorTimeEntity) entity.times.get(0);
        assertEquals("d1", time.doctorId);
        assertEquals(3, time.register);
    }

    @Test
    public void submitVerIgnoresABodyThatIsNotJson() {
        SubmitVerEntity ignored = new SubmitVerEntity();
        // An HTML body leaves errorMessage null instead of failing.
        ignored.parse("<html>busy</html>");
        assertNull(ignored.errorMessage);

        SubmitVerEntity refused = new SubmitVerEntity();
        refused.parse("{\"code\":1,\"message\":\"号源已满\"}");
        assertEquals("号源已满", refused.errorMessage);
    }
}
