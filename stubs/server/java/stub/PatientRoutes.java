// Stand-in for the app's server: the signed-in user's patients.
package stub;

final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register() {
        StubServer.route("patient/list", r -> StubServer.ok(StubState.userOf(r).getJSONArray("patients")));
    }
}
