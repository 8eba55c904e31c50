// Stand-in for the hospital platform: number-source status, sessions captured for a department,
// monitors on a user's platform account with their SMS codes, card checks, and grabs.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class PlatformRoutes {

    /** sessionId → {hospitalId, departmentId, code, alias}. */
    public static final Map<String, JSONObject> captures = new LinkedHashMap<>();
    /** accountId → the monitor's params. */
    public static final Map<String, JSONObject> monitors = new LinkedHashMap<>();
    /** accountId → the SMS code last sent for it. */
    public static final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Every grab the platform took, as asked. */
    public static final List<JSONObject> grabs = new ArrayList<>();
    private static final String[] TIME_TYPES = {"", "上午", "下午", "晚上", "全天"};

    private PlatformRoutes() {
    }

    static void register() {
        StubServer.route("platform/capture", PlatformRoutes::capture);
        StubServer.route("platform/release", r -> StubServer.ok(captures.remove(r.require("sessionId"))));
        StubServer.route("platform/grab", PlatformRoutes::grab);
        StubServer.route("platform/status", PlatformRoutes::status);
        StubServer.route("platform/monitor", PlatformRoutes::monitor);
        StubServer.route("platform/monitor/stop", r -> StubServer.ok(monitors.remove(r.require("accountId"))));
        StubServer.route("platform/sms", PlatformRoutes::sms);
        StubServer.route("platform/card/verify", PlatformRoutes::verifyCard);
    }

    /** The platform hospital (thHpId) of param hospitalId; fails unless departmentId is one of its departments. */
    static JSONObject hospital(StubServer.Request r) throws Exception {
        JSONObject hospital = StubState.require(StubState.hospitals, "thHpId", r.require("hospitalId"), "医院不存在");
        JSONObject department = StubState.find(StubState.departments, "id", r.require("departmentId"));
        if (department == null || department.getInt("hospitalId") != hospital.getInt("id")) {
            throw new StubServer.Failure("科室不存在");
        }
        return hospital;
    }

    /** The department's doctors on the date: [{doctorName, doctorTitle, timeType, numberStatus 1 left / 2 full}]. */
    static StubServer.Response status(StubServer.Request r) throws Exception {
        hospital(r);
        int day = StubState.dayOffset(r.require("date"));
        JSONArray list = new JSONArray();
        for (JSONObject doctor : StubState.filter(StubState.doctors, "deptId", r.param("departmentId"))) {
            for (JSONObject s : StubState.filter(doctor.getJSONArray("schedules"), "dayOffset", day)) {
                list.put(new JSONObject().put("doctorName", doctor.get("name")).put("doctorTitle", doctor.get("level"))
                        .put("timeType", TIME_TYPES[s.getInt("timeSlot")]).put("numberStatus", s.getInt("numbers") > 0 ? 1 : 2));
            }
        }
        return StubServer.ok(list);
    }

    /** Watches a department's date on a platform account; a first monitor of the account sends an SMS code (autoStart). */
    static StubServer.Response monitor(StubServer.Request r) throws Exception {
        hospital(r);
        String account = r.require("accountId");
        r.require("accountToken");
        StubState.dayOffset(r.require("date"));
        monitors.put(account, new JSONObject(r.params));
        boolean send = !smsCodes.containsKey(account);
        if (send) {
            sendCode(account);
        }
        return StubServer.ok(new JSONObject().put("autoStart", send)
                .put("smsConfig", new JSONObject().put("name", "smsCode").put("length", 6).put("countdown", 60)));
    }

    static StubServer.Response sms(StubServer.Request r) {
        String account = r.require("accountId");
        if (!monitors.containsKey(account)) {
            return StubServer.fail("未在监控");
        }
        sendCode(account);
        return StubServer.ok(null);
    }

    private static void sendCode(String account) {
        smsCodes.put(account, String.format("%06d", new Random().nextInt(1000000)));
    }

    /** A treatment card is 8 digits. */
    static StubServer.Response verifyCard(StubServer.Request r) {
        r.require("patientId");
        return r.param("card", "").matches("\\d{8}") ? StubServer.ok(null) : StubServer.fail("就诊卡号无效");
    }

    /** A department of a platform hospital (thHpId) → a new session: {"sessionId"}. */
    static StubServer.Response capture(StubServer.Request r) throws Exception {
        hospital(r);
        String id = UUID.randomUUID().toString();
        captures.put(id, new JSONObject(r.params).put("sessionId", id));
        return StubServer.ok(new JSONObject().put("sessionId", id));
    }

    /**
     * A grab in a captured session for a card holder (sessionId), or on a monitored account
     * (accountId) with the SMS code last sent to it, which it uses up.
     */
    static StubServer.Response grab(StubServer.Request r) throws Exception {
        JSONObject grab = new JSONObject(r.params);
        if (r.param("sessionId") != null) {
            JSONObject session = captures.get(r.param("sessionId"));
            if (session == null) {
                return StubServer.fail("挂号会话已失效");
            }
            grab.put("hospitalId", session.get("hospitalId")).put("card", r.require("card")).put("name", r.require("name"));
        } else {
            String account = r.require("accountId");
            if (!monitors.containsKey(account)) {
                return StubServer.fail("未在监控");
            }
            if (!r.param("smsCode", "").equals(smsCodes.remove(account))) {
                return StubServer.fail("验证码错误");
            }
        }
        grabs.add(grab);
        return StubServer.ok(grab);
    }
}
