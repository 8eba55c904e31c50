package utils;

public class AppUtils {

    public static final String BEIJING_AREA_CODE = "110000";

    public static boolean isBeijingArea(String areaCode) {
        return BEIJING_AREA_CODE.equals(areaCode);
    }
}
