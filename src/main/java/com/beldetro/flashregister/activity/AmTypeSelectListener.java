/*
 * Applies a ChoiceDialog pick to a time-type form row: the item's label becomes the shown value,
 * and the item's id is stored as the value view's tag.
 */
package com.beldetro.flashregister.activity;

import android.view.View;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.views.FormItemView;
import com.beldetro.flashregister.widgets.ChoiceDialog;

/**
 * The time-type choice: its text and code into the form row; 取消 changes nothing.
 */
class AmTypeSelectListener implements ChoiceDialog.OnItemSelectedListener {

    private final FormItemView formItem;

    AmTypeSelectListener(SubmitGrabNumberActivity activity, View formItem) {
        // The passed view must be a FormItemView, or this cast throws.
        this.formItem = (FormItemView) formItem;
    }

    @Override
    public void onItemSelected(ChoiceDialog.Item item) {
        if (item.id != R.string.cancel) {
            formItem.setFormValue(item.text);
            // The tag holds the string resource id of the chosen item, not its text.
            formItem.getFormValueView().setTag(item.id);
        }
    }
}
