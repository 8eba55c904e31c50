package com.beldetro.flashregister.activity;

import android.view.View;

import com.beldetro.flashregister.entity.ExtrasServiceEntity;

/**
 * A tap on an extra service's action adds it to the screen's extras, or takes it out.
 */
public class OnExtraServiceClickListener implements View.OnClickListener {

    private final BaseOrderDetailActivity activity;
    private final ExtrasServiceEntity extra;

    public OnExtraServiceClickListener(BaseOrderDetailActivity activity, ExtrasServiceEntity extra) {
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        if (activity.extras.remove(extra.name) == null) {
            activity.extras.put(extra.name, extra.price);
        }
    }
}
