package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.views.FormItemView;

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

    public static String formatDoctor(String name, String title) {
        return TextUtils.isEmpty(title) ? name : name + " " + title;
    }

    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** False at the first required row left empty, with a tip naming it. */
    public static boolean validateForm(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FormItemView) {
                FormItemView item = (FormItemView) child;
                if (item.required && TextUtils.isEmpty(item.getFormValue())) {
                    ToastUtils.show(group.getContext(), group.getContext().getString(R.string.please_input, item.getFormName()));
                    return false;
                }
            } else if (child instanceof ViewGroup && !validateForm((ViewGroup) child)) {
                return false;
            }
        }
        return true;
    }
}
