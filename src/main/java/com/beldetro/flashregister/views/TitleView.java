/*
 * Title bar inflated from view_title: the back button finishes the hosting activity, and bind sets
 * the title and shows the right-hand text only when the config provides one.
 */
package com.beldetro.flashregister.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.flashregister.R;

/**
 * The title bar at the top of each screen: back, title and an optional right text.
 */
public class TitleView extends LinearLayout implements View.OnClickListener {

    private final TextView titleView;
    private final TextView rightView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    public void bind(Config config) {
        titleView.setText(config.title);
        // A null rightText hides the right view, and rightClickListener is then ignored.
        if (config.rightText != null) {
            rightView.setText(config.rightText);
            rightView.setOnClickListener(config.rightClickListener);
            rightView.setVisibility(VISIBLE);
        } else {
            rightView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only an Activity context is finished; with any other context, back does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Filled by each screen and passed to bind; rightClickListener is used only when rightText is
     * non-null.
     */
    public static class Config {
        public String title;
        public String rightText;
        public View.OnClickListener rightClickListener;
    }
}
