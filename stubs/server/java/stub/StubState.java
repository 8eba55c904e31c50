// Stand-in for the app's server and the hospital platform: their data in memory, seeded from stubs/data.json.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data file's lists as org.json values, plus the sessions; code touching them synchronizes on StubState.class. */
public final class StubState {

    /** Relative to the working dir, which is the project root in tests. */
    public static final String DATA_FILE = "stubs/data.json";
    static final String[] TIME_TEXTS = {"", "上午", "下午", "晚上", "全天"};

    public static JSONArray hospitals;
    public static JSONArray departments;
    public static JSONArray doctors;
    public static JSONArray users;
    public static final Map<String, JSONObject> sessions = new HashMap<>();

    private StubState() {
    }

    public static synchronized void load() {
        try {
            JSONObject data = new JSONObject(Files.readString(Paths.get(DATA_FILE)));
            hospitals = data.getJSONArray("hospitals");
            departments = data.getJSONArray("departments");
            doctors = data.getJSONArray("doctors");
            users = data.getJSONArray("users");
            sessions.clear();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + Paths.get(DATA_FILE).toAbsolutePath(), e);
        }
    }

    public static synchronized JSONObject userOf(StubServer.Request request) {
        String token = request.token();
        JSONObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new StubServer.Failure("会话超时，请重新登录");
        }
        return user;
    }

    /** The first element whose field equals value (compared as text, so 101 matches "101"); null if none. */
    public static JSONObject find(JSONArray list, String field, Object value) {
        List<JSONObject> found = filter(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public static JSONObject require(JSONArray list, String field, Object value, String message) {
        JSONObject found = find(list, field, value);
        if (found == null) {
            throw new StubServer.Failure(message);
        }
        return found;
    }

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

    public static String date(int dayOffset) {
        return LocalDate.now().plusDays(dayOffset).toString();
    }

    public static int dayOffset(String date) {
        try {
            return (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date.trim()));
        } catch (RuntimeException e) {
            throw new StubServer.Failure("日期格式错误: " + date);
        }
    }

    public static JSONObject pick(JSONObject obj, String... fields) throws Exception {
        JSONObject copy = new JSONObject();
        for (String field : fields) {
            copy.putOpt(field, obj.opt(field));
        }
        return copy;
    }
}
