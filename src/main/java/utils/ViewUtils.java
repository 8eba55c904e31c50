package utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ViewUtils {

    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context, String message) {
        hideLoading();
        loadingDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is gone with a closed screen
            }
        }
        loadingDialog = null;
    }
}
