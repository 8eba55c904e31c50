/*
 * White row inflated from include_extras_service that shows a service name, its content and an
 * optional event text with a click listener. create builds a row, and bind fills it from a
 * ServiceItem and returns the same view for chaining.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.flashregister.R;

public class ExtrasView extends LinearLayout {
    private TextView nameView;
    private TextView eventView;
    private TextView contentView;

    public ExtrasView(Context context) {
        this(context, null);

    }

    public ExtrasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context)
                .inflate(R.layout.include_extras_service, this, true);
        setBackgroundColor(getResources().getColor(android.R.color.white));
        nameView = (TextView) findViewById(R.id.tv_service_name);
        eventView = (TextView) findViewById(R.id.tv_service_event);
        contentView = (TextView) findViewById(R.id.tv_service_content);

    }

    /**
     * name and content must be non-null; empty values keep whatever text the layout or an earlier
     * bind left.
     */
    public ExtrasView bind(ServiceItem service) {
        if (!service.name.isEmpty())
            nameView.setText(service.name);
        if (!service.content.isEmpty())
            contentView.setText(service.content);
        // event may be null, as the two-argument ServiceItem constructor leaves it; in that case
        // the event text is left alone.
        if (service.event != null && !service.event.isEmpty())
            eventView.setText(service.event);
        // The listener goes only on the event view. A null listener keeps any earlier one.
        if (service.clickListener != null) {
            eventView.setOnClickListener(service.clickListener);
        }
        return this;
    }

    public static ExtrasView create(Context context) {
        return new ExtrasView(context);
    }

    /**
     * Plain data for bind. name and content are required, while event and clickListener stay null
     * unless a longer constructor sets them.
     */
    public static class ServiceItem {
        public String name;
        public String content;
        public String event;
        public OnClickListener clickListener;

        public ServiceItem(String name, String content) {
            this.name = name;
            this.content = content;
        }

        public ServiceItem(String name, String content, String event) {
            this.name = name;
            this.content = content;
            this.event = event;
        }

        public ServiceItem(String name, String content, String event, OnClickListener clickListener) {
            this.name = name;
            this.content = content;
            this.event = event;
            this.clickListener = clickListener;
        }
    }
}
