/*
 * FrameLayout base for the doctor rows. The constructor inflates getLayoutID() into the view and
 * then calls initViews. Both are overridable, so subclasses swap the layout and look up extra
 * views during the super constructor, before their own field initializers run. bindDoctor fills
 * the names and avatar. Type 2 shows the collect checkbox, and type 4 shows the order-status icon.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import utils.AppUtils;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.DoctorDetailEntity;
import com.beldetro.flashregister.entity.DoctorListEntity;
import com.beldetro.flashregister.widgets.CircularImageView;

public class DoctorBaseView extends FrameLayout {
    public TextView nameView;
    public TextView levelView;
    public TextView hospitalView;
    public TextView laboratoryView;
    private CircularImageView avatarView;
    private CheckBox collectBox;
    private ImageView orderStatusView;

    public DoctorBaseView(Context context) {
        this(context, null);
    }

    public DoctorBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs a subclass override before that subclass's fields are initialized, so getLayoutID
        // must not rely on instance state.
        LayoutInflater.from(getContext()).inflate(getLayoutID(), this, true);
        initViews();
    }

    protected int getLayoutID() {
        return R.layout.include_doctor_base_info;
    }

    protected void initViews() {
        nameView = (TextView) findViewById(R.id.tv_doctor_name);
        levelView = (TextView) findViewById(R.id.tv_doctor_level);
        hospitalView = (TextView) findViewById(R.id.tv_hospital_name);
        avatarView = (CircularImageView) findViewById(R.id.iv_doctor_head);
        laboratoryView = (TextView) findViewById(R.id.tv_hospital_laboratory);
        collectBox = (CheckBox) findViewById(R.id.cb_collect);
        // Every layout used must contain cb_collect, or this line throws NullPointerException.
        collectBox.setOnTouchListener(new CollectTouchListener(this));
        orderStatusView = (ImageView) findViewById(R.id.iv_doctor_order_status);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null)
            collectBox.setOnCheckedChangeListener(listener);
    }

    public void bindDoctor(DoctorListEntity doctor) {

        // A null doctor leaves every view unchanged.
        if (doctor != null) {
            avatarView.setTag(doctor.avatarUrl);
            // 设置默认头像
            avatarView.setImageResource(R.mipmap.ic_doctor_man_default);
            nameView.setText(doctor.name);
            hospitalView.setSelected(true);
            levelView.setText(doctor.level);
            laboratoryView.setText(doctor.departmentName);
            hospitalView.setText(doctor.hospitalName);
            // An empty URL keeps the default avatar; otherwise the image loads with the
            // application context.
            if (TextUtils.isEmpty(doctor.avatarUrl)) {
                avatarView.setImageResource(R.mipmap.ic_doctor_man_default);
            } else
                AppUtils.loadImage(getContext().getApplicationContext(), avatarView, doctor.avatarUrl);
            // Other types leave collectBox and orderStatusView visibility unchanged, so reused
            // views keep their earlier state.
            switch (doctor.type) {
                case 2:
                    collectBox.setVisibility(VISIBLE);
                    // Type 2 doctors must be DoctorDetailEntity. collectState 1 checks the box,
                    // and a change fires any listener already set.
                    collectBox.setChecked(((DoctorDetailEntity) doctor).collectState == 1);
                    break;
                case 4:
                    orderStatusView.setVisibility(doctor.orderStatus == 1 ? VISIBLE : GONE);
                    break;
            }
        }
    }
}
