/*
 * Keeps a single chosen time across all of AddRegisterActivity's table pages. A tap clears the
 * choices on every other page and redraws it, then stores the tapped TableTimeEntity as the
 * activity's selected time.
 */
package com.beldetro.flashregister.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.beldetro.flashregister.entity.TableTimeEntity;

/**
 * A tapped free time becomes AddRegisterActivity's selected time; the other pages drop their selection.
 */
public class TableItemClickListener implements AdapterView.OnItemClickListener {

    private final AddRegisterActivity activity;

    public TableItemClickListener(AddRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (Object page : activity.pageViews) {
            // The tapped page keeps its new checked row. Each page in pageViews must be an
            // AbsListView.
            if (page != parent) {
                ((AbsListView) page).clearChoices();
                ((AbsListView) page).invalidateViews();
            }
        }
        // The page adapters' items must be TableTimeEntity objects, or this cast throws.
        activity.selectedTime = (TableTimeEntity) parent.getItemAtPosition(position);
    }
}
