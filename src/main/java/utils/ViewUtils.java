package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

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

    public static void addListHeader(Activity activity, ListView listView) {
        listView.addHeaderView(listSpace(activity), null, false);
    }

    public static void addListFooter(Activity activity, ListView listView) {
        listView.addFooterView(listSpace(activity), null, false);
    }

    /**
     * 列表首尾的 10dp 空白。
     */
    private static View listSpace(Activity activity) {
        View view = new View(activity);
        int height = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
