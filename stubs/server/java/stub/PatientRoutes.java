// Stand-in for the app's server: the signed-in user's patients.
package stub;

import static stub.StubServer.*;
import static stub.StubState.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class PatientRoutes {

    static void register() {
        route("patient/list", r -> ok(userOf(r).getJSONArray("patients")));
        route("patient/save", PatientRoutes::save);
    }

    static Response save(Request r) throws Exception {
        JSONArray patients = userOf(r).getJSONArray("patients");
        JSONObject patient = find(patients, "idCard", r.require("idCard"));
        if (patient == null) {
            patient = new JSONObject().put("id", String.valueOf(patients.length() + 1)).put("idCard", r.param("idCard"));
            patients.put(patient);
        }
        return ok(patient.put("name", r.require("name")).put("mobile", r.param("mobile", "")));
    }
}
