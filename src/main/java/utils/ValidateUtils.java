package utils;

public class ValidateUtils {

    /** 18 characters: 17 digits and a digit or X. */
    public static boolean isIdCard(String idCard) {
        return idCard != null && idCard.matches("\\d{17}[\\dXx]");
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
