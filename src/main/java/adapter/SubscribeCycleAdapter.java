/*
 * Lists the days of a department's booking cycle, showing the display date over the status text.
 * Two optional lists, dateList and publishDates, grey the date line and the status line on their
 * own when the entity's date is absent from them, and each setter redraws every row. A tap writes
 * the department onto the day entity, then passes the holder, view and entity to the listener.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetro.flashregister.entity.DepartmentEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;

import java.util.List;

/**
 * Day rows, greyed when not in the date list or the publish dates (until set, every date is).
 */
public class SubscribeCycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onCycleItemClick(RecyclerView.ViewHolder vh, View view, SubscribeCycleEntity entity);
    }

    private final Activity activity;
    private final DepartmentEntity department;
    private final List<SubscribeCycleEntity> entities;
    private OnItemClickListener listener;
    /**
     * A set but empty list, unlike null, greys the matching line on every row.
     */
    private List dateList;
    private List publishDates;

    public SubscribeCycleAdapter(Activity activity, DepartmentEntity department, List<SubscribeCycleEntity> entities) {
        this.activity = activity;
        this.department = department;
        this.entities = entities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDateList(List dateList) {
        this.dateList = dateList;
        notifyDataSetChanged();
    }

    public void setPublishDates(List publishDates) {
        this.publishDates = publishDates;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SubscribeCycleEntity entity = entities.get(position);
        TextView date = (TextView) holder.itemView.findViewById(android.R.id.text1);
        date.setText(entity.displayDate);
        // contains() compares with equals() against entity.date, so the list entries must be of
        // the same type as that field for any row to stay enabled.
        date.setEnabled(dateList == null || dateList.contains(entity.date));
        TextView status = (TextView) holder.itemView.findViewById(android.R.id.text2);
        status.setText(entity.statusText);
        status.setEnabled(publishDates == null || publishDates.contains(entity.date));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department is written onto the entity only when its row is clicked, so day
                // entities that were never tapped do not carry it.
                entity.department = department;
                // The listener must be set before a tap, and greyed rows still take clicks because
                // only their text views are disabled.
                listener.onCycleItemClick(holder, v, entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
