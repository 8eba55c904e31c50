/*
 * Static helpers that all lead to the eight-argument showConfirm, which builds and shows a
 * non-cancelable AlertDialog. The tip, alert and single-button helpers pass no left text, so only
 * the right (positive) button appears. An icon of 0 means no icon, and a null text leaves that
 * button out.
 */
package com.beldetro.flashregister.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One dialog (icon, title, subtitle, up to two buttons) behind the calls the screens make.
 */
public class DialogUtils {

    /**
     * A null left text means only the positive button is added.
     */
    public static AlertDialog showTipDialog(Context context, String title, String subtitle,
                                            DialogInterface.OnClickListener listener, String buttonText, int icon) {
        return showConfirm(context, title, subtitle, null, null, listener, buttonText, icon);
    }

    public static AlertDialog showDialog(Context context, String title, String subtitle,
                                         DialogInterface.OnClickListener listener, String buttonText, int icon) {
        return showTipDialog(context, title, subtitle, listener, buttonText, icon);
    }

    /**
     * With a null listener, the button only closes the dialog.
     */
    public static AlertDialog showDialog(Context context, String title, String subtitle, String buttonText) {
        return showTipDialog(context, title, subtitle, null, buttonText, 0);
    }

    public static AlertDialog showAlert(Context context, String title, String subtitle,
                                        DialogInterface.OnClickListener listener, String buttonText) {
        return showTipDialog(context, title, subtitle, listener, buttonText, 0);
    }

    public static AlertDialog showConfirm(Context context, String title, String subtitle,
                                          DialogInterface.OnClickListener leftListener, String leftText,
                                          DialogInterface.OnClickListener rightListener, String rightText) {
        return showConfirm(context, title, subtitle, leftListener, leftText, rightListener, rightText, 0);
    }

    public static AlertDialog showConfirm(Context context, String title, String subtitle,
                                          DialogInterface.OnClickListener leftListener, String leftText,
                                          DialogInterface.OnClickListener rightListener, String rightText, int icon) {
        // Not cancelable, so back and outside taps do not close it; if both button texts are null,
        // only code can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(subtitle)
                .setCancelable(false);
        // 0 is never a valid resource id, so it means no icon.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        if (leftText != null) {
            builder.setNegativeButton(leftText, leftListener);
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, rightListener);
        }
        // show() builds and displays the dialog, then returns it so the caller can dismiss it
        // later.
        return builder.show();
    }
}
