// Stand-in for the app's server: the doctors free on a date of a department, and the numbers an order takes (published on the app's MQTT topic).
package stub;

import static stub.StubServer.*;
import static stub.StubState.*;

import com.beldetro.flashregister.mqtt.MqttUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AvailRoutes {

    static void register() {
        route("doctor/avail_dates", AvailRoutes::availDates);
    }

    static Response availDates(Request request) throws Exception {
        String date = request.require("objDate");
        int offset = dayOffset(date);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject doctor : filter(doctors, "hospitalId", request.require("hpId"))) {
            JSONArray times = new JSONArray();
            for (JSONObject schedule : filter(doctor.getJSONArray("schedules"), "dayOffset", offset)) {
                if (schedule.getInt("numbers") > 0) {
                    times.put(time(doctor, schedule, date));
                }
            }
            if (doctor.getString("deptName").equals(request.param("deptName")) && times.length() > 0) {
                found.add(new JSONObject().put("doctorId", doctor.getString("doctorId")).put("doctorName", doctor.getString("name"))
                        .put("doctorTitle", doctor.getString("level")).put("times", times));
            }
        }
        int cursor = Math.min(request.intParam("cursor", 0), found.size());
        int end = Math.min(cursor + request.intParam("size", 10), found.size());
        return ok(new JSONArray(found.subList(cursor, end)));
    }

    /** An order takes a number; the changed time is published on the app's topic. */
    static void takeTime(String doctorId, String date, int reserveTime) throws Exception {
        JSONObject doctor = require(doctors, "doctorId", doctorId, "没有该医生");
        for (JSONObject schedule : filter(doctor.getJSONArray("schedules"), "dayOffset", dayOffset(date))) {
            int numbers = schedule.getInt("numbers");
            if (schedule.getInt("timeSlot") == reserveTime && numbers > 0) {
                schedule.put("numbers", numbers - 1);
                publish(MqttUtils.getTopic(), new JSONObject().put("doctorId", doctorId).put("queryDate", date)
                        .put("times", new JSONArray().put(time(doctor, schedule, date))).toString());
                return;
            }
        }
        throw new Failure("该时段已无号");
    }

    private static JSONObject time(JSONObject doctor, JSONObject schedule, String date) throws Exception {
        int slot = schedule.getInt("timeSlot");
        JSONObject hospital = find(hospitals, "id", doctor.get("hospitalId"));
        return new JSONObject().put("queryDate", date).put("reserveTime", slot).put("type", slot)
                .put("typeText", TIME_TEXTS[slot]).put("register", schedule.getInt("numbers"))
                .put("haoLevel", doctor.getString("level")).put("totalAmt", String.valueOf(doctor.get("price")))
                .put("platformId", hospital.getString("thHpId"));
    }
}
