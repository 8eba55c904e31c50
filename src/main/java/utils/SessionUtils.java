package utils;

/**
 * Keeps the signed-in session's token for the app's lifetime.
 */
public class SessionUtils {

    private static String token;

    public static void setToken(String newToken) {
        token = newToken;
    }

    public static String getToken() {
        return token;
    }

    public static boolean isLoggedIn() {
        return token != null && !token.isEmpty();
    }
}
