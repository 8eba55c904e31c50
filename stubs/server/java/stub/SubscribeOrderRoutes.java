// Stand-in for the app's server: the one order store; commit, submit (grab and other-area), cancel, status update, order page.
package stub;

import static stub.StubServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SubscribeOrderRoutes {

    /** orderId → order, in OrderEntity's (or SubscribeOrderEntity's) keys, plus the owner's userId. */
    public static final Map<String, JSONObject> orders = new LinkedHashMap<>();

    static void register() {
        route("order/commit", SubscribeOrderRoutes::commit);
        route("order/submit", SubscribeOrderRoutes::submit);
        route("order/cancel", r -> setStatus(r, 4));
        route("order/update_status", r -> setStatus(r, r.intParam("orderStatus", 0)));
    }

    static Response commit(Request r) throws Exception {
        JSONObject user = StubState.userOf(r);
        JSONObject doctor = StubState.require(StubState.doctors, "doctorId", r.require("doctorId"), "医生不存在");
        String id = "C" + (orders.size() + 1);
        keep(new JSONObject().put("orderId", id).put("userId", user.get("id")).put("hpId", doctor.get("hospitalId"))
                .put("orderType", r.intParam("orderType", 2)).put("status", 1)
                .put("doctor", StubState.pick(doctor, "doctorId", "name", "level", "type")
                        .put("hospitalName", r.param("hpName", "")).put("departmentName", r.param("deptName", "")))
                .put("hospitalName", r.param("hpName", "")).put("departmentName", r.param("deptName", ""))
                .put("visitDate", r.require("reserveDate")).put("timeSlot", r.intParam("reserveTime", 1))
                .put("price", Double.parseDouble(r.require("totalAmt"))).put("patientName", r.require("patientName"))
                .put("patientIdCard", r.param("patientIdCard", "")).put("patientMobile", r.param("patientTel", "")));
        return ok(new JSONObject().put("orderId", id));
    }

    /** Keeps an order with the extra services of its hospital (hpId), where that hospital offers them. */
    public static void keep(JSONObject order) throws Exception {
        JSONObject hospital = StubState.find(StubState.hospitals, "id", order.opt("hpId"));
        orders.put(order.getString("orderId"), order.putOpt("extraServices", hospital == null ? null : hospital.opt("extraServices")));
    }

    static Response submit(Request r) throws Exception {
        if ("GET".equals(r.method)) {
            JSONObject doctor = StubState.require(StubState.doctors, "doctorId", r.require("doctorId"), "没有该医生");
            return page(doctor.get("name") + " " + r.param("reserveDate"));
        }
        JSONObject user = StubState.userOf(r);
        if (r.param("thHpId") == null) {
            AvailRoutes.takeTime(r.require("doctorId"), r.require("reserveDate"), r.intParam("reserveTime", 0));
            return ok(null);
        }
        JSONArray dates = new JSONArray();
        for (String date : r.require("planReserveDates").split("\\|")) {
            StubState.dayOffset(date);
            dates.put(date.trim());
        }
        String id = "S" + (orders.size() + 1);
        JSONObject order = new JSONObject().put("orderId", id).put("userId", user.get("id"))
                .put("orderType", r.intParam("orderType", 1)).put("status", 6)
                .put("hpId", r.intParam("hpId", 0)).put("hospitalId", r.require("thHpId"))
                .put("hospitalName", r.param("hpName", "")).put("departmentId", r.require("deptId"))
                .put("departmentName", r.param("deptName", "")).put("doctorName", r.param("doctor", ""))
                .put("visitDates", dates).put("visitDate", dates.get(0)).put("timeSlot", r.intParam("reserveTime", 4))
                .put("patientName", r.require("patientName")).put("patientIdCard", r.require("patientIdCard"))
                .put("patientMobile", r.require("patientTel"))
                .put("extraInfo", new JSONObject().put("treatmentCard", r.param("patientCard", ""))
                        .put("familyCard", r.param("relativesName", "")).put("childName", r.param("childName", ""))
                        .put("childBirthday", r.param("childBirthday", "")).put("childSex", r.intParam("childGender", 0)));
        keep(order);
        return ok(order);
    }

    static Response setStatus(Request r, int status) throws Exception {
        JSONObject user = StubState.userOf(r);
        JSONObject order = orders.get(r.require("orderId"));
        if (order == null || !order.get("userId").equals(user.get("id"))) {
            return fail("订单不存在");
        }
        int old = order.getInt("status");
        if (old == 3 || old == 4) {
            return fail("订单已关闭");
        }
        return ok(order.put("status", status));
    }
}
