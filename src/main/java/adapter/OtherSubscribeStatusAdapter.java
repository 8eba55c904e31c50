/*
 * Drives a RecyclerView over a flat mixed list in which doctor header rows are each followed by
 * that doctor's time rows, all drawn with the shared item_subscribe_status layout. A header fills
 * only the name and title columns and cannot be clicked. A time row fills the type and
 * remaining-count columns and passes its entity to the callback when tapped. updateItem applies
 * pushed MQTT changes to the matching time rows in place and redraws only those rows.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.AvailDoctorInfoEntity;
import com.beldetro.flashregister.entity.AvailDoctorTimeEntity;
import com.beldetro.flashregister.entity.MqttAvailDoctorDateEntity;
import com.beldetro.flashregister.entity.MqttAvailDoctorDateEntity.MqttAvailDoctorTimeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * An other-area hospital's day: a row per doctor, then one per time of his; a tapped time goes to the callback.
 */
public class OtherSubscribeStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickCallback {
        void onItemClick(AvailDoctorTimeEntity time);
    }

    private final Activity activity;
    /**
     * Holds AvailDoctorInfoEntity headers and AvailDoctorTimeEntity times; anything that is not a
     * header is cast as a time on bind. setItems keeps the passed list itself.
     */
    private List items = new ArrayList();
    private OnItemClickCallback callback;

    public OtherSubscribeStatusAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Checks every pushed time against every time row by doctor id, query date and reserve time.
     * On a match it copies the remaining count and type text and redraws that one row. A pushed
     * time with no match is dropped, and no rows are ever added or removed.
     */
    public void updateItem(MqttAvailDoctorDateEntity entity) {
        for (Object o : entity.times) {
            MqttAvailDoctorTimeEntity changed = (MqttAvailDoctorTimeEntity) o;
            // There is no break after a match, so several rows for the same slot are all updated.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof AvailDoctorTimeEntity) {
                    AvailDoctorTimeEntity time = (AvailDoctorTimeEntity) items.get(i);
                    if (time.doctorId.equals(changed.doctorId) && time.queryDate.equals(changed.queryDate)
                            && time.reserveTime == changed.reserveTime) {
                        time.register = changed.register;
                        time.typeText = changed.typeText;
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_subscribe_status, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof AvailDoctorInfoEntity) {
            AvailDoctorInfoEntity doctor = (AvailDoctorInfoEntity) item;
            setTexts(holder.itemView, doctor.doctorName, doctor.doctorTitle, "", "");
            // Clears any listener a recycled time row left on this view, which keeps header rows
            // unclickable.
            holder.itemView.setOnClickListener(null);
        } else {
            final AvailDoctorTimeEntity time = (AvailDoctorTimeEntity) item;
            setTexts(holder.itemView, "", "", time.typeText,
                    activity.getString(R.string.remain_number_count, time.register));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback must be set before any time row is tapped.
                    callback.onItemClick(time);
                }
            });
        }
    }

    /**
     * Fills the four columns of item_subscribe_status; SubscribeStatusAdapter also calls it, so
     * both adapters depend on these view ids.
     */
    static void setTexts(View row, String doctor, String title, String timeType, String status) {
        ((TextView) row.findViewById(R.id.tv_doctor_name)).setText(doctor);
        ((TextView) row.findViewById(R.id.tv_doctor_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_time_type)).setText(timeType);
        ((TextView) row.findViewById(R.id.tv_status)).setText(status);
    }
}
