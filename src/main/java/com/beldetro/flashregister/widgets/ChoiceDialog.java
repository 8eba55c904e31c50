/*
 * Bottom popup that shows items as tappable rows. Each row carries its Item as a tag, so a tap
 * dismisses the popup and hands that Item to the listener.
 */
package com.beldetro.flashregister.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A popup list of items at the bottom of the screen.
 */
public class ChoiceDialog implements View.OnClickListener {

    public interface OnItemSelectedListener {
        void onItemSelected(Item item);
    }

    private final PopupWindow popup;
    private OnItemSelectedListener listener;

    public ChoiceDialog(Context context, List<Item> items) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // One row per item, in list order, each with 32 pixels of padding above and below.
        for (Item item : items) {
            TextView view = new TextView(context);
            view.setText(item.text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 32, 0, 32);
            view.setTag(item);
            view.setOnClickListener(this);
            layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Full-width and sized to its rows; the last argument makes the popup focusable.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * parent is only used to find the window; the popup sits at the bottom with no offset.
     */
    public void show(View parent) {
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed even when no listener is set.
        popup.dismiss();
        if (listener != null) {
            listener.onItemSelected((Item) v.getTag());
        }
    }

    /**
     * id lets the listener tell the choices apart; text is what the row shows.
     */
    public static class Item {
        public int id;
        public String text;

        public Item(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }
}
