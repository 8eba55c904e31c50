/*
 * Stateless app-wide helpers: an area-code check, image loading through the shared request queue,
 * the device id, the dialer, reserve-time text and a task-stack query.
 */
package utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import network.RequestManager;

public class AppUtils {

    public static final String BEIJING_AREA_CODE = "110000";

    public static boolean isBeijingArea(String areaCode) {
        return BEIJING_AREA_CODE.equals(areaCode);
    }

    public static void loadImage(Context context, final ImageView view, final String url) {
        // A max width and height of 0 keep the decoded size, and RGB_565 uses two bytes per pixel.
        // The null error listener means a failed load leaves the view unchanged.
        RequestManager.getInstance().getQueue(context).add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // The bitmap is applied only while the view's tag still equals this url. A
                // recycled view that was given another url ignores the older answer, and a view
                // whose tag was never set never shows the image.
                if (url.equals(view.getTag()))
                    view.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565, null));
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static final String[] RESERVE_TIMES = {"", "上午", "下午", "晚上", "全天"};

    public static String formatReserveTime(int timeSlot) {
        // Slot 0 and out-of-range slots give "". For example, 2 gives "下午" and 5 gives "".
        return timeSlot > 0 && timeSlot < RESERVE_TIMES.length ? RESERVE_TIMES[timeSlot] : "";
    }

    /** Whether a task of this app has the activity at its bottom or top. */
    public static boolean isActivityInStack(Context context, Class activityClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String name = activityClass.getName();
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ComponentName base = task.getTaskInfo().baseActivity;
            ComponentName top = task.getTaskInfo().topActivity;
            if (base != null && name.equals(base.getClassName()) || top != null && name.equals(top.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
