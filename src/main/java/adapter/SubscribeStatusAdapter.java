/*
 * Lists one day's number states in the shared item_subscribe_status row, filling doctor name,
 * title, time type and a status label through OtherSubscribeStatusAdapter.setTexts. setData stamps
 * the day's cycle entity onto each status before showing the list, so a status taken from this
 * adapter carries its day.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;
import com.beldetro.flashregister.entity.SubscribeStatusListEntity.SubscribeStatusEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's number states: a row per doctor and time.
 */
public class SubscribeStatusAdapter extends BaseAdapter {

    private final Activity activity;
    private final SubscribeCycleEntity cycle;
    private List<SubscribeStatusEntity> list = new ArrayList<SubscribeStatusEntity>();

    public SubscribeStatusAdapter(Activity activity, SubscribeCycleEntity cycle) {
        this.activity = activity;
        this.cycle = cycle;
    }

    public void setData(List<SubscribeStatusEntity> data) {
        for (SubscribeStatusEntity status : data) {
            // Changes the passed entities in place, and the list itself is then kept by reference.
            status.cycle = cycle;
        }
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SubscribeStatusEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_subscribe_status, parent, false);
        }
        SubscribeStatusEntity status = list.get(position);
        // numberStatus indexes number_status_text directly, so it must lie from 0 to the array's
        // length minus one.
        String[] statusTexts = activity.getResources().getStringArray(R.array.number_status_text);
        OtherSubscribeStatusAdapter.setTexts(convertView, status.doctorName, status.doctorTitle,
                status.timeType, statusTexts[status.numberStatus]);
        return convertView;
    }
}
