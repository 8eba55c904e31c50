// Stand-in for the app's server: the doctors free on a date of a department, and the numbers an order takes (published on the app's MQTT topic).
package stub;

import com.beldetro.flashregister.mqtt.MqttUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AvailRoutes {

    /** A schedule's timeSlot as text. */
    private static final String[] TIME_TEXTS = {"", "上午", "下午", "晚上", "全天"};

    private AvailRoutes() {
    }

    static void register() {
        StubServer.route("doctor/avail_dates", AvailRoutes::availDates);
    }

    /**
     * hpId, deptName, objDate, cursor, size → that page of the department's doctors with numbers left
     * that day: [{doctorId, doctorName, doctorTitle, times: [time]}].
     */
    static StubServer.Response availDates(StubServer.Request request) throws Exception {
        String date = request.require("objDate");
        int offset = StubState.dayOffset(date);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject doctor : StubState.filter(StubState.doctors, "hospitalId", request.require("hpId"))) {
            JSONArray times = new JSONArray();
            for (JSONObject schedule : StubState.filter(doctor.getJSONArray("schedules"), "dayOffset", offset)) {
                if (schedule.getInt("numbers") > 0) {
                    times.put(time(doctor, schedule, date));
                }
            }
            if (doctor.getString("deptName").equals(request.param("deptName")) && times.length() > 0) {
                found.add(new JSONObject().put("doctorId", doctor.getString("doctorId"))
                        .put("doctorName", doctor.getString("name"))
                        .put("doctorTitle", doctor.getString("level"))
                        .put("times", times));
            }
        }
        int cursor = Math.min(request.intParam("cursor", 0), found.size());
        int end = Math.min(cursor + request.intParam("size", 10), found.size());
        return StubServer.ok(new JSONArray(found.subList(cursor, end)));
    }

    /**
     * An order takes one number of the doctor's time (reserveTime = timeSlot) on date: one fewer is
     * left, and {doctorId, queryDate, times: [that time]} is published on the app's topic. Fails
     * when none is left.
     */
    static void takeTime(String doctorId, String date, int reserveTime) throws Exception {
        JSONObject doctor = StubState.require(StubState.doctors, "doctorId", doctorId, "没有该医生");
        for (JSONObject schedule : StubState.filter(doctor.getJSONArray("schedules"), "dayOffset", StubState.dayOffset(date))) {
            int numbers = schedule.getInt("numbers");
            if (schedule.getInt("timeSlot") == reserveTime && numbers > 0) {
                schedule.put("numbers", numbers - 1);
                StubServer.publish(MqttUtils.getTopic(), new JSONObject().put("doctorId", doctorId)
                        .put("queryDate", date)
                        .put("times", new JSONArray().put(time(doctor, schedule, date))).toString());
                return;
            }
        }
        throw new StubServer.Failure("该时段已无号");
    }

    /** One time of a doctor's day, as the app's AvailDoctorTimeEntity and the MQTT message read it. */
    private static JSONObject time(JSONObject doctor, JSONObject schedule, String date) throws Exception {
        int slot = schedule.getInt("timeSlot");
        JSONObject hospital = StubState.find(StubState.hospitals, "id", doctor.get("hospitalId"));
        return new JSONObject().put("queryDate", date)
                .put("reserveTime", slot)
                .put("type", slot)
                .put("typeText", TIME_TEXTS[slot])
                .put("register", schedule.getInt("numbers"))
                .put("haoLevel", doctor.getString("level"))
                .put("totalAmt", String.valueOf(schedule.get("price")))
                .put("platformId", hospital.getString("thHpId"));
    }
}
