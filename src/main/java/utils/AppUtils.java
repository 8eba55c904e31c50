package utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    public static final String BEIJING_AREA_CODE = "110000";

    public static boolean isBeijingArea(String areaCode) {
        return BEIJING_AREA_CODE.equals(areaCode);
    }

    /** Opens the dialer with number filled in. */
    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
