// Stand-in for the hospital platform: number-source status, sessions captured for a department,
// monitors on a user's platform account with their SMS codes, card checks, and grabs.
package stub;

import static stub.StubServer.*;
import static stub.StubState.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class PlatformRoutes {

    public static final Map<String, JSONObject> captures = new LinkedHashMap<>();
    public static final Map<String, JSONObject> monitors = new LinkedHashMap<>();
    public static final Map<String, String> smsCodes = new LinkedHashMap<>();
    public static final List<JSONObject> grabs = new ArrayList<>();

    static void register() {
        route("platform/capture", PlatformRoutes::capture);
        route("platform/release", r -> ok(captures.remove(r.require("sessionId"))));
        route("platform/grab", PlatformRoutes::grab);
        route("platform/status", PlatformRoutes::status);
        route("platform/monitor", PlatformRoutes::monitor);
        route("platform/monitor/stop", r -> ok(monitors.remove(r.require("accountId"))));
        route("platform/sms", r -> {
            sendCode(monitored(r));
            return ok(null);
        });
        route("platform/card/verify", PlatformRoutes::verifyCard);
    }

    static JSONObject hospital(Request r) throws Exception {
        JSONObject hospital = require(hospitals, "thHpId", r.require("hospitalId"), "医院不存在");
        JSONObject department = find(departments, "id", r.require("departmentId"));
        if (department == null || department.getInt("hospitalId") != hospital.getInt("id")) {
            throw new Failure("科室不存在");
        }
        return hospital;
    }

    static Response status(Request r) throws Exception {
        hospital(r);
        int day = dayOffset(r.require("date"));
        JSONArray list = new JSONArray();
        for (JSONObject doctor : filter(doctors, "deptId", r.param("departmentId"))) {
            for (JSONObject s : filter(doctor.getJSONArray("schedules"), "dayOffset", day)) {
                list.put(new JSONObject().put("doctorName", doctor.get("name")).put("doctorTitle", doctor.get("level"))
                        .put("timeType", TIME_TEXTS[s.getInt("timeSlot")]).put("numberStatus", s.getInt("numbers") > 0 ? 1 : 2));
            }
        }
        return ok(list);
    }

    /** A first monitor of the account sends an SMS code (autoStart). */
    static Response monitor(Request r) throws Exception {
        hospital(r);
        String account = r.require("accountId");
        r.require("accountToken");
        dayOffset(r.require("date"));
        monitors.put(account, new JSONObject(r.params));
        boolean send = !smsCodes.containsKey(account);
        if (send) {
            sendCode(account);
        }
        return ok(new JSONObject().put("autoStart", send)
                .put("smsConfig", new JSONObject().put("name", "smsCode").put("length", 6).put("countdown", 60)));
    }

    private static String monitored(Request r) {
        String account = r.require("accountId");
        if (!monitors.containsKey(account)) {
            throw new Failure("未在监控");
        }
        return account;
    }

    private static void sendCode(String account) {
        smsCodes.put(account, String.format("%06d", new Random().nextInt(1000000)));
    }

    static Response verifyCard(Request r) {
        r.require("patientId");
        return r.param("card", "").matches("\\d{8}") ? ok(null) : fail("就诊卡号无效");
    }

    static Response capture(Request r) throws Exception {
        hospital(r);
        String id = UUID.randomUUID().toString();
        captures.put(id, new JSONObject(r.params).put("sessionId", id));
        return ok(new JSONObject().put("sessionId", id));
    }

    /** In a captured session, or on a monitored account with the SMS code last sent, which it uses up. */
    static Response grab(Request r) throws Exception {
        JSONObject grab = new JSONObject(r.params);
        if (r.param("sessionId") != null) {
            JSONObject session = captures.get(r.param("sessionId"));
            if (session == null) {
                return fail("挂号会话已失效");
            }
            grab.put("hospitalId", session.get("hospitalId")).put("card", r.require("card")).put("name", r.require("name"));
        } else if (!r.param("smsCode", "").equals(smsCodes.remove(monitored(r)))) {
            return fail("验证码错误");
        }
        grabs.add(grab);
        return ok(grab);
    }
}
