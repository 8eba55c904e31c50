// Stand-in for the app's server: sign-in.
package stub;

import org.json.JSONObject;

import java.util.UUID;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register() {
        StubServer.route("user/login", UserRoutes::login);
    }

    /** mobile + password → a new token for that user: {"token", "user": {id, name, idCard, mobile}}. */
    static StubServer.Response login(StubServer.Request request) throws Exception {
        JSONObject user = StubState.find(StubState.users, "mobile", request.param("mobile", ""));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return StubServer.fail(StubState.LOGIN_FAILED);
        }
        String token = UUID.randomUUID().toString();
        StubState.sessions.put(token, user);
        return StubServer.ok(new JSONObject()
                .put("token", token)
                .put("user", StubState.pick(user, "id", "name", "idCard", "mobile")));
    }
}
