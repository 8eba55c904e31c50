/*
 * Form row built in code from three children: a name, a value editor and a ">" indicator. XML
 * attributes set the name, whether the value can be typed, and whether the row is required. A
 * clickable row shows the indicator and keeps its value read-only.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.flashregister.R;

/**
 * A form row: name, value (its tag carries what is sent) and an indicator, shown when clickable.
 */
public class FormItemView extends LinearLayout {

    /**
     * Read from fi_required, which defaults to true.
     */
    public boolean required;
    private final TextView nameView;
    private final EditText valueView;
    private final TextView indicatorView;

    public FormItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormItemView);
        nameView = new TextView(context);
        nameView.setText(a.getString(R.styleable.FormItemView_fi_name));
        addView(nameView);
        valueView = new EditText(context);
        // Zero width with weight 1 gives the value all the space between the name and the
        // indicator.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicatorView = new TextView(context);
        indicatorView.setText(">");
        addView(indicatorView);
        // isClickable already reflects the XML clickable attribute, read by the View constructor
        // before this line.
        setIndicatorVisible(isClickable() ? VISIBLE : GONE);
        // Typing is allowed only when the row is not clickable and fi_editable is true, which is
        // its default.
        setFormValueEditabled(!isClickable() && a.getBoolean(R.styleable.FormItemView_fi_editable, true));
        required = a.getBoolean(R.styleable.FormItemView_fi_required, true);
        // The TypedArray must be recycled after its last read.
        a.recycle();
    }

    public void setIndicatorVisible(int visibility) {
        indicatorView.setVisibility(visibility);
    }

    /**
     * All four settings change together, so a read-only value cannot gain focus, take clicks or
     * show a cursor.
     */
    public void setFormValueEditabled(boolean editable) {
        valueView.setFocusable(editable);
        valueView.setFocusableInTouchMode(editable);
        valueView.setClickable(editable);
        valueView.setCursorVisible(editable);
    }

    public TextView getFormValueView() {
        return valueView;
    }

    public void setFormValue(String value) {
        valueView.setText(value);
    }

    public String getFormValue() {
        return valueView.getText().toString();
    }

    public String getFormName() {
        return nameView.getText().toString();
    }
}
