/*
 * View helpers shared by screens: one app-wide loading dialog, 10dp list spacers, an empty view, a
 * date list, doctor label text and a recursive check of required form fields.
 */
package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.views.FormItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ViewUtils {

    /**
     * At most one dialog is tracked, because showing a new one first dismisses the old one.
     */
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context, String message) {
        hideLoading();
        // The dialog is indeterminate and not cancelable, so back does not close it; only
        // hideLoading removes it.
        loadingDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its screen is gone
            }
        }
        // Cleared even when the dialog was not showing, so a later hide does nothing.
        loadingDialog = null;
    }

    public static void addListHeader(Activity activity, ListView listView) {
        // The spacer is not selectable, so tapping it raises no item click. Item positions seen by
        // the list's listeners shift by one.
        listView.addHeaderView(listSpace(activity), null, false);
    }

    public static void addListFooter(Activity activity, ListView listView) {
        listView.addFooterView(listSpace(activity), null, false);
    }

    private static View listSpace(Activity activity) {
        View view = new View(activity);
        // 10 dp in pixels; on a density-2.0 screen this is 20 px.
        int height = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public static void initListView(Activity activity, ListView listView) {
        // Expects a view with id tv_empty in the activity's layout; the list shows it whenever its
        // adapter is empty.
        listView.setEmptyView(activity.findViewById(R.id.tv_empty));
    }

    /** The 31 days from tomorrow. */
    public static ArrayList<String> getDateList(Context context) {
        ArrayList<String> dates = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Each step adds one day to the same Calendar, so the first entry is tomorrow, in
        // yyyy-MM-dd.
        for (int i = 0; i < 31; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(format.format(c.getTime()));
        }
        return dates;
    }

    public static String formatDoctor(String name, String title) {
        return TextUtils.isEmpty(title) ? name : name + " " + title;
    }

    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static boolean validateForm(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FormItemView) {
                FormItemView item = (FormItemView) child;
                // Walks depth-first in child order and stops at the first required FormItemView
                // with an empty value. That field's name is toasted and false is returned, so only
                // one field is reported per check.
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
