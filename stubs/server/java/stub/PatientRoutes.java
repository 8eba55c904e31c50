// Stand-in for the app's server: the signed-in user's patients.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register() {
        StubServer.route("patient/list", r -> StubServer.ok(StubState.userOf(r).getJSONArray("patients")));
        StubServer.route("patient/save", PatientRoutes::save);
    }

    /** Adds the patient to the user's list unless its id card is there, then takes name and mobile; answers it. */
    static StubServer.Response save(StubServer.Request r) throws Exception {
        JSONArray patients = StubState.userOf(r).getJSONArray("patients");
        JSONObject patient = StubState.find(patients, "idCard", r.require("idCard"));
        if (patient == null) {
            patient = new JSONObject().put("id", String.valueOf(patients.length() + 1)).put("idCard", r.param("idCard"));
            patients.put(patient);
        }
        return StubServer.ok(patient.put("name", r.require("name")).put("mobile", r.param("mobile", "")));
    }
}
