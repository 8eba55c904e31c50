/*
 * Shows other-area dates in two-line rows, with the date over its description, and greys the
 * description of dates that are not available.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beldetro.flashregister.entity.SubscribeCycleOtherAreaEntity.SubscribeDate;

import java.util.ArrayList;

/**
 * Other-area date rows: the date and its text, greyed when not available.
 */
public class OtherAreaAdapter extends ArrayAdapter<SubscribeDate> {

    public OtherAreaAdapter(Activity activity, ArrayList dates) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, dates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call inflates or reuses the row and writes the item's toString() into text1,
        // which the next line replaces with the date.
        View view = super.getView(position, convertView, parent);
        SubscribeDate date = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(date.date);
        TextView desc = (TextView) view.findViewById(android.R.id.text2);
        desc.setText(date.desc);
        // Only available == 1 counts as available; any other value, such as 0 or 2, greys the
        // description while the date line stays enabled.
        desc.setEnabled(date.available == 1);
        return view;
    }
}
