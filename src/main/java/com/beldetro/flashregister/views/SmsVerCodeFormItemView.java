/*
 * SMS code row: tapping the button asks the listener for a code, and the listener calls
 * startCountDown once the code is sent. startCountDown disables the button and reruns this view's
 * run every second until the count ends. The SmsConfig from the server gives the param name, the
 * exact code length isValid requires, and the countdown length in seconds. A default config
 * applies until setConfig is called.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.flashregister.R;

/**
 * The SMS code row: code input and a get-code button that counts down.
 */
public class SmsVerCodeFormItemView extends LinearLayout implements View.OnClickListener, Runnable {

    public interface OnSmsCodeListener {
        void onRequestSmsCode(SmsVerCodeFormItemView view);
    }

    private final EditText codeView;
    private final TextView buttonView;
    /**
     * Defaults apply until the server's config arrives: name smsCode, length 6, countdown 60.
     */
    private SmsConfig config = new SmsConfig();
    private OnSmsCodeListener listener;
    private int countdown;

    public SmsVerCodeFormItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView nameView = new TextView(context);
        nameView.setText(R.string.sms_code);
        addView(nameView);
        codeView = new EditText(context);
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(codeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttonView = new TextView(context);
        buttonView.setText(R.string.get_sms_code);
        buttonView.setOnClickListener(this);
        addView(buttonView);
    }

    public void setConfig(SmsConfig config) {
        this.config = config;
    }

    public void setOnSmsCodeListener(OnSmsCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The button is not disabled here; only startCountDown disables it.
        listener.onRequestSmsCode(this);
    }

    public void startCountDown() {
        countdown = config.countdown;
        buttonView.setEnabled(false);
        // The first call runs at once, so the full count shows immediately.
        run();
    }

    @Override
    public void run() {
        if (countdown > 0) {
            // Shows the count, then lowers it. A countdown of 60 shows 60 down to 1, and the next
            // tick, 60 seconds after the start, re-enables the button.
            buttonView.setText(getContext().getString(R.string.sms_countdown, countdown--));
            // The view's own postDelayed runs this again on the UI thread.
            postDelayed(this, 1000);
        } else {
            buttonView.setText(R.string.get_sms_code);
            buttonView.setEnabled(true);
        }
    }

    /**
     * The length must match exactly; with length 6, both "12345" and "1234567" fail.
     */
    public boolean isValid() {
        return getFormValue().length() == config.length;
    }

    /** The param name the platform reads the code under. */
    public String getFormName() {
        return config.name;
    }

    public String getFormValue() {
        return codeView.getText().toString();
    }

    public static class SmsConfig {
        public String name = "smsCode";
        public int length = 6;
        public int countdown = 60;
    }
}
