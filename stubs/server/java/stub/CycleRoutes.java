// Stand-in for the app's server and the hospital platform: a department's doctors, its days of one month, other-area dates.
package stub;

import static stub.StubServer.*;
import static stub.StubState.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

final class CycleRoutes {

    /** The platform's day states 1 (numbers left), 2 (taken, grabbable), 3 (not published yet). */
    private static final String[] TEXTS = {"", "有号", "约满 可抢号", "暂未放号"};

    static void register() {
        route("doctor/list", CycleRoutes::doctors);
        route("platform/cycle_list", CycleRoutes::cycleList);
        route("cycle/other_area", CycleRoutes::otherArea);
    }

    private static List<JSONObject> doctorsOf(JSONObject hospital, Request request) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject doctor : filter(StubState.doctors, "hospitalId", hospital.opt("id"))) {
            if (doctor.optString("deptName").equals(request.require("deptName"))) {
                found.add(doctor);
            }
        }
        return found;
    }

    /** The numbers left on a day over the doctors' schedules: -1 when none has one. */
    private static int numbers(List<JSONObject> doctors, int dayOffset) throws Exception {
        int left = -1;
        for (JSONObject doctor : doctors) {
            for (JSONObject s : filter(doctor.getJSONArray("schedules"), "dayOffset", dayOffset)) {
                left = Math.max(left, 0) + s.optInt("numbers");
            }
        }
        return left;
    }

    /** In DoctorDetailEntity's keys; availSchedules: the schedules with numbers left. */
    static Response doctors(Request request) throws Exception {
        JSONObject hospital = require(hospitals, "id", request.require("hpId"), "医院不存在");
        JSONArray list = new JSONArray();
        for (JSONObject d : doctorsOf(hospital, request)) {
            JSONArray avail = new JSONArray();
            JSONArray schedules = d.getJSONArray("schedules");
            for (int i = 0; i < schedules.length(); i++) {
                JSONObject s = schedules.getJSONObject(i);
                if (s.getInt("numbers") > 0) {
                    avail.put(new JSONObject().put("date", date(s.getInt("dayOffset"))).put("price", d.get("price"))
                            .put("timeSlots", new JSONArray().put(s.getInt("timeSlot"))));
                }
            }
            list.put(pick(d, "doctorId", "name", "level", "avatarUrl", "speciality", "type", "price")
                    .put("hospitalName", hospital.get("name")).put("departmentName", d.get("deptName"))
                    .put("orderStatus", avail.length() > 0 ? 1 : 0).put("availSchedules", avail));
        }
        return ok(list);
    }

    static Response cycleList(Request request) throws Exception {
        JSONObject hospital = require(hospitals, "code", request.require("hospitalCode"), "医院不存在");
        JSONObject dept = require(departments, "id", request.require("departmentId"), "科室不存在");
        List<JSONObject> doctors = filter(StubState.doctors, "deptId", dept.get("id"));
        YearMonth month = YearMonth.of(Integer.parseInt(request.require("year")), Integer.parseInt(request.require("month")));
        JSONArray days = new JSONArray();
        for (int offset = 1; offset <= hospital.getInt("cycleDays"); offset++) {
            LocalDate date = LocalDate.now().plusDays(offset);
            int left = numbers(doctors, offset);
            int status = left > 0 ? 1 : left == 0 ? 2 : 3;
            if (YearMonth.from(date).equals(month)) {
                days.put(new JSONObject().put("date", date.toString()).put("numberStatus", status).put("statusText", TEXTS[status])
                        .put("hospitalId", hospital.get("thHpId")).put("departmentId", dept.get("id")));
            }
        }
        return ok(days);
    }

    static Response otherArea(Request request) throws Exception {
        JSONObject hospital = require(hospitals, "id", request.require("hpId"), "医院不存在");
        List<JSONObject> doctors = doctorsOf(hospital, request);
        JSONArray dates = new JSONArray();
        for (int offset = 1; offset <= hospital.getInt("cycleDays"); offset++) {
            int left = numbers(doctors, offset);
            dates.put(new JSONObject().put("date", date(offset)).put("avail", left > 0 ? 1 : 0)
                    .put("desc", left > 0 ? "有号" : left == 0 ? "约满" : "无排班"));
        }
        return ok(dates);
    }
}
