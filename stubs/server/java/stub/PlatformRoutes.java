// Stand-in for the hospital platform: sessions captured for a department, and grabs in them.
package stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlatformRoutes {

    /** sessionId → {hospitalId, departmentId, code, alias}. */
    public static final Map<String, JSONObject> captures = new LinkedHashMap<>();
    /** Every grab the platform took, as asked. */
    public static final List<JSONObject> grabs = new ArrayList<>();

    private PlatformRoutes() {
    }

    static void register() {
        StubServer.route("platform/capture", PlatformRoutes::capture);
        StubServer.route("platform/release", r -> StubServer.ok(captures.remove(r.require("sessionId"))));
        StubServer.route("platform/grab", PlatformRoutes::grab);
    }

    /** A department of a platform hospital (thHpId) → a new session: {"sessionId"}. */
    static StubServer.Response capture(StubServer.Request r) throws Exception {
        JSONObject hospital = StubState.require(StubState.hospitals, "thHpId", r.require("hospitalId"), "医院不存在");
        JSONObject department = StubState.find(StubState.departments, "id", r.require("departmentId"));
        if (department == null || department.getInt("hospitalId") != hospital.getInt("id")) {
            return StubServer.fail("科室不存在");
        }
        String id = UUID.randomUUID().toString();
        captures.put(id, new JSONObject(r.params).put("sessionId", id));
        return StubServer.ok(new JSONObject().put("sessionId", id));
    }

    /** A grab in a captured session for a card holder. */
    static StubServer.Response grab(StubServer.Request r) throws Exception {
        JSONObject session = captures.get(r.param("sessionId", ""));
        if (session == null) {
            return StubServer.fail("挂号会话已失效");
        }
        JSONObject grab = new JSONObject(r.params).put("hospitalId", session.get("hospitalId"))
                .put("card", r.require("card")).put("name", r.require("name"));
        grabs.add(grab);
        return StubServer.ok(grab);
    }
}
