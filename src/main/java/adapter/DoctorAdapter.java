/*
 * Shows doctors as two-line text rows (name and level over hospital and department) and stamps
 * this adapter's type onto each doctor as its row is built.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beldetro.flashregister.entity.DoctorListEntity;

import java.util.List;

/**
 * Doctor rows; type is set on each doctor shown.
 */
public class DoctorAdapter extends ArrayAdapter<DoctorListEntity> {

    private final int type;

    public DoctorAdapter(Activity activity, int type) {
        super(activity, android.R.layout.simple_list_item_1);
        this.type = type;
    }

    /**
     * Replaces every row: clear() then addAll(), each of which notifies the list under
     * ArrayAdapter's default notify-on-change setting.
     */
    public void setData(List data) {
        clear();
        addAll(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        DoctorListEntity doctor = getItem(position);
        // Set only at bind time, so only doctors whose rows have been drawn carry the type, and
        // any type they already held is overwritten.
        doctor.type = type;
        view.setText(doctor.name + " " + doctor.level + "\n" + doctor.hospitalName + " " + doctor.departmentName);
        return view;
    }
}
