// Stand-in for the app's server and the hospital platform: their data in memory, seeded from stubs/data.json.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lists of the data file as org.json values (hospitals, departments, doctors, users), plus the
 * sessions. Handlers run holding this class's lock; other code touching the state should
 * synchronize on StubState.class too.
 */
public final class StubState {

    /** Relative to the working dir, which is the project root in tests. */
    public static final String DATA_FILE = "stubs/data.json";
    public static final String SESSION_TIMEOUT = "会话超时，请重新登录";
    public static final String LOGIN_FAILED = "手机号或密码错误";

    public static JSONArray hospitals;
    public static JSONArray departments;
    public static JSONArray doctors;
    public static JSONArray users;
    /** Orders in OrderEntity's keys (orderId, status, price, ...); none at start. */
    public static JSONArray orders;
    /** token → user (an element of users). */
    public static final Map<String, JSONObject> sessions = new HashMap<>();

    private StubState() {
    }

    /** (Re)reads the data file and forgets every session. */
    public static synchronized void load() {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
            hospitals = data.getJSONArray("hospitals");
            departments = data.getJSONArray("departments");
            doctors = data.getJSONArray("doctors");
            users = data.getJSONArray("users");
            orders = new JSONArray();
            sessions.clear();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + Paths.get(DATA_FILE).toAbsolutePath(), e);
        }
    }

    /** The signed-in user of the request's utoken; an unknown or missing token answers SESSION_TIMEOUT. */
    public static synchronized JSONObject userOf(StubServer.Request request) {
        String token = request.token();
        JSONObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new StubServer.Failure(SESSION_TIMEOUT);
        }
        return user;
    }

    /** The first element whose field equals value (compared as text, so 101 matches "101"); null if none. */
    public static JSONObject find(JSONArray list, String field, Object value) {
        List<JSONObject> found = filter(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Like {@link #find} but fails with message when nothing matches. */
    public static JSONObject require(JSONArray list, String field, Object value, String message) {
        JSONObject found = find(list, field, value);
        if (found == null) {
            throw new StubServer.Failure(message);
        }
        return found;
    }

    /** Every element whose field equals value, compared as text. */
    public static List<JSONObject> filter(JSONArray list, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        String wanted = String.valueOf(value);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.has(field) && wanted.equals(item.opt(field).toString())) {
                found.add(item);
            }
        }
        return found;
    }

    /** The date dayOffset days from today, "yyyy-MM-dd". */
    public static String date(int dayOffset) {
        return LocalDate.now().plusDays(dayOffset).toString();
    }

    /** Days from today to a "yyyy-MM-dd" date (the inverse of {@link #date}). */
    public static int dayOffset(String date) {
        try {
            return (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date.trim()));
        } catch (RuntimeException e) {
            throw new StubServer.Failure("日期格式错误: " + date);
        }
    }

    /** A copy of obj with only the named fields (those it has). */
    public static JSONObject pick(JSONObject obj, String... fields) {
        JSONObject copy = new JSONObject();
        try {
            for (String field : fields) {
                if (obj.has(field)) {
                    copy.put(field, obj.get(field));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }
}
