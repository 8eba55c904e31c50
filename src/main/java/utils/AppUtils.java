package utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class AppUtils {

    public static final String BEIJING_AREA_CODE = "110000";

    public static boolean isBeijingArea(String areaCode) {
        return BEIJING_AREA_CODE.equals(areaCode);
    }

    private static final String[] RESERVE_TIMES = {"", "上午", "下午", "晚上", "全天"};

    /** 1 上午, 2 下午, 3 晚上, 4 全天; "" for another code. */
    public static String formatReserveTime(int timeSlot) {
        return timeSlot > 0 && timeSlot < RESERVE_TIMES.length ? RESERVE_TIMES[timeSlot] : "";
    }

    /** Whether a task of this app has the activity at its bottom or top. */
    public static boolean isActivityInStack(Context context, Class activityClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ComponentName base = task.getTaskInfo().baseActivity;
            ComponentName top = task.getTaskInfo().topActivity;
            if (base != null && base.getClassName().equals(activityClass.getName())
                    || top != null && top.getClassName().equals(activityClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
