// Stand-in for the app's server: sign-in.
package stub;

import static stub.StubServer.*;
import static stub.StubState.*;

import org.json.JSONObject;

import java.util.UUID;

final class UserRoutes {

    static void register() {
        route("user/login", UserRoutes::login);
    }

    static Response login(Request request) throws Exception {
        JSONObject user = find(users, "mobile", request.param("mobile", ""));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return fail("手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return ok(new JSONObject().put("token", token).put("user", pick(user, "id", "name", "idCard", "mobile")));
    }
}
