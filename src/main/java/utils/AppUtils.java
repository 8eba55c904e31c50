package utils;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {

    public static final String BEIJING_AREA_CODE = "110000";

    public static boolean isBeijingArea(String areaCode) {
        return BEIJING_AREA_CODE.equals(areaCode);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
