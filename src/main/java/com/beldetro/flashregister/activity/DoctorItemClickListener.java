/*
 * Item click handler for a doctor list.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.beldetro.flashregister.entity.DoctorDetailEntity;

/**
 * A tapped doctor row opens that doctor's add-register screen.
 */
public class DoctorItemClickListener implements AdapterView.OnItemClickListener {

    private final Activity activity;

    public DoctorItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the tapped position is cast to DoctorDetailEntity, so the list's adapter
        // must hold entities of that type.
        AddRegisterActivity.start(activity, (DoctorDetailEntity) parent.getItemAtPosition(position));
    }
}
