/*
 * Shows a list of string choices through a ChoiceAdapter and reports taps to the host Context,
 * which must implement OnChoiceClickListener. The fragment's tag, "left" or "right", selects its
 * behaviour. onAttach creates the adapter and captures the listener. setItems passes the tag on to
 * the adapter, and onViewCreated styles the list, with a white divider only on the right. A click
 * on the left list also marks the row as selected before the host is notified. setItems depends on
 * onAttach having run first.
 */
package com.beldetro.flashregister.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import adapters.ChoiceAdapter;

import java.util.List;

public class ChoiceFragment extends ListFragment {
    private ChoiceAdapter adapter;
    private OnChoiceClickListener listener;
    public static final String TAG_LEFT = "left";
    public static final String TAG_RIGHT = "right";

    public ChoiceFragment() {
    }

    /**
     * adapter stays null until onAttach, so calling this before the fragment is attached throws
     * NullPointerException.
     */
    public void setItems(List<String> items) {
        adapter.setItems(items, getTag());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new ChoiceAdapter(getActivity());
        setListAdapter(adapter);
        try {
            // A host that does not implement the interface fails here, at attach time, instead of
            // at the first click.
            listener = (OnChoiceClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement mOnChoiceClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be added with a tag: getTag() is dereferenced here and in
        // onListItemClick.
        if (getTag().equals(TAG_RIGHT)) {
            getListView().setDivider(new ColorDrawable(0xFFFFFFFF));
        }
        getListView().setDividerHeight(1);
        getListView().setVerticalScrollBarEnabled(false);
        getListView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (listener != null) {
            // Only the left list keeps a visible selection; the right list just reports the index.
            if (getTag().equals(TAG_LEFT)) {
                adapter.select(position);
                listener.onChoiceClick(position, TAG_LEFT);
            } else {
                listener.onChoiceClick(position, TAG_RIGHT);
            }
        }
    }

    public interface OnChoiceClickListener {
        void onChoiceClick(int index, String tag);
    }
}
