/*
 * Shows one order's patient, doctor, status, hospital-specific extras and optional paid extra
 * services. The static starters pick the screen class from the order status, so this class itself
 * opens only for statuses 2 to 4. onCreate reads the order and request code before inflating a
 * layout that subclasses may override. initViews then binds the passed order directly, or for
 * waiting-pay and paid orders fetches a fresh copy and binds it in onDataLoaded. addExtras fills
 * the extras map alongside its views, and getPatientParams reads the bound patient fields back.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.ExtrasServiceEntity;
import com.beldetro.flashregister.entity.OrderEntity;
import com.beldetro.flashregister.platform.bjguahao.GuahaoConstants;
import com.beldetro.flashregister.views.DoctorBaseOrderBaseStatusView;
import com.beldetro.flashregister.views.ExtrasView;
import com.beldetro.flashregister.views.SmsVerCodeFormItemView;
import com.beldetro.flashregister.views.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;
import utils.AppUtils;

public class BaseOrderDetailActivity extends BaseTitleFragmentActivity implements
        View.OnClickListener, ResponseListener {

    /**
     * A non-zero code stored here tells finishWithResult that the caller expects a result.
     */
    private static final String EXTRA_REQUEST_ID = "request_id";

    private DoctorBaseOrderBaseStatusView statusView;

    public static final String EXTRA_ORDER_ENTITY = "order_entity";

    /**
     * Replaced by the server copy when the reload in loadOrder succeeds.
     */
    protected OrderEntity order;

    private TextView patientNameView;
    private TextView patientIdCardView;
    private TextView patientMobileView;

    protected TextView commitView;

    public LinearLayout extrasProjectLayout;

    public LinearLayout extrasServiceLayout;

    public SmsVerCodeFormItemView smsVerCodeView;

    /**
     * Hospital-specific key and value pairs filled by addExtras.
     */
    public Map extras = new HashMap<String, String>();

    int requestCode;

    public static void start(Activity activity, OrderEntity order) {
        Intent intent = new Intent(activity, resolveActivityClass(order));
        intent.putExtra(EXTRA_ORDER_ENTITY, order);
        activity.startActivity(intent);
    }

    /**
     * A requestCode of 0 starts the screen plainly without the extra, so no result is set when it
     * finishes.
     */
    public static void startForResult(Activity activity, OrderEntity mOrder,
                                      int requestCode) {
        Intent intent = new Intent(activity, resolveActivityClass(mOrder));
        intent.putExtra(EXTRA_ORDER_ENTITY, mOrder);
        if (requestCode != 0) {
            intent.putExtra(EXTRA_REQUEST_ID, requestCode);
            activity.startActivityForResult(intent, requestCode);
        }else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        extrasServiceLayout = (LinearLayout) findViewById(R.id.layout_extras_service);
        smsVerCodeView = (SmsVerCodeFormItemView) findViewById(R.id.form_sms_ver_code);
        statusView = (DoctorBaseOrderBaseStatusView) findViewById(R.id.view_add_register);
        patientNameView = (TextView) findViewById(R.id.tv_patient_name);
        patientIdCardView = (TextView) findViewById(R.id.tv_patient_idcard);
        patientMobileView = (TextView) findViewById(R.id.tv_patient_mobile);
        extrasProjectLayout = (LinearLayout) findViewById(R.id.layout_extras_project);
        TextView callPhone = (TextView) findViewById(R.id.tv_call_customer_phone);
        callPhone.setText(Html.fromHtml(getString(R.string.customer_phone_number)));
        callPhone.setOnClickListener(this);
        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);

        // Waiting-pay and paid orders are bound only once the reload answers; every other status
        // binds the passed entity straight away.
        if (order.status == OrderTypes.WAIT_PAY
                || order.status == OrderTypes.PAID) {
            loadOrder(order.orderId);
        } else {
            bindOrder();
        }
    }

    /**
     * Status codes shared by initViews, bindOrder and resolveActivityClass; statuses 6 and 7
     * appear only as bare numbers.
     */
    protected final class OrderTypes {
        public static final int WAIT_PAY = 1;
        public static final int PAID = 2;
        public static final int FINISHED = 3;
        public static final int CANCELLED = 4;
        public static final int RESERVED = 5;
    }

    @Override
    public void finishWithResult() {
        // RESULT_OK is set only when the screen was started with a non-zero request code.
        if (requestCode != 0) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView; createTitleView, initViews and bindOrder all dereference
        // order.
        order = getIntent().getExtras().getParcelable(EXTRA_ORDER_ENTITY);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        setContentView(getLayoutId());
    }

    /**
     * Subclasses may return their own layout, but it must still hold every view id that initViews
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * 从服务器加载订单详情
     *
     */
    private void loadOrder(String orderId) {
        OrderEntity orderEntity = new OrderEntity();
        orderEntity.url = ApiConstants.ORDER_DETAIL;
        // This id is matched by the switch in onDataLoaded.
        orderEntity.requestCode = 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        RequestManager.getInstance().request(this, orderEntity, params, this, getString(R.string.loading_data));
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(order.getTitle());
    }

    protected void bindOrder() {

        patientNameView.setText(order.patientName);
        patientIdCardView.setText(order.patientIdCard);
        patientMobileView.setText(order.patientMobile);

        statusView.bindDoctor(order.doctor);
        statusView.bindOrder(order);

        if (order.extraInfo != null) {
            addExtras();
        }

        // Extra services are shown unless the status is 6, cancelled or finished, and then only
        // when orderType is not 2, the type that AddRegisterActivity posts.
        if ((order.status != 6 & order.status != OrderTypes.CANCELLED)
                & order.status != OrderTypes.FINISHED) {

            if (order.orderType != 2) {
                // 显示额外服务
                addExtraServices();
            }

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_call_customer_phone:
                AppUtils.callPhone(getApplicationContext(), getString(R.string.phone_num));
                break;
        }
    }

    /**
     * Maps status to screen: 1 goes to waiting pay, 2 to 4 to this class, 5 to the appointed
     * detail, 6 and 7 to the subscription detail. Any other status throws IllegalArgumentException
     * before an activity starts.
     */
    private static Class resolveActivityClass(OrderEntity order) {
        Class targetClass;
        switch (order.status) {
            case OrderTypes.WAIT_PAY:
                targetClass = WaitingPayActivity.class;
                break;
            case OrderTypes.PAID:
            case OrderTypes.FINISHED:
            case OrderTypes.CANCELLED:
                targetClass = BaseOrderDetailActivity.class;
                break;
            case OrderTypes.RESERVED:
                targetClass = OrderDetailAppointedActivity.class;
                break;
            case 6:
            case 7:
                targetClass = SubscribeOrderDetailActivity.class;
                break;
            default:
                throw new IllegalArgumentException("invalid orderType: " + order.status);
        }
        return targetClass;
    }

    @Override
    public void onDataLoaded(BaseEntity response) {

        if (checkResponse(response, false)) {

            switch (response.requestCode) {
                case 1:
                    OrderEntity orderResponse = ((OrderEntity) response);
                    // Sets the doctor type to 8 on the reloaded copy, then that copy replaces
                    // order and is bound.
                    orderResponse.doctor.type = 8;
                    order = orderResponse;
                    bindOrder();
                    break;
            }

        }

    }

    /**
     * Failures are ignored, so on the reload path the views stay unbound.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {

    }

    /**
     * Reads back the texts that bindOrder put into the patient views; the SMS code is added only
     * while its form item is visible.
     */
    public HashMap getPatientParams() {
        HashMap patientParams = new HashMap();
        patientParams.put("patientName", patientNameView.getText().toString());
        patientParams.put("patientIDCard", patientIdCardView.getText().toString());
        patientParams.put("patientMobile", patientMobileView.getText().toString());

        if (smsVerCodeView.getVisibility() == View.VISIBLE) {
            patientParams.put("smsVerCode", smsVerCodeView.getFormValue());
        }

        return patientParams;
    }

    private void addExtras() {
        List<ExtrasView> extraViews = new ArrayList<ExtrasView>();
        // Which extras are shown and put into the extras map depends on hospitalId. Only the first
        // matching branch runs; the children's ID-card hospital then swaps their extras for its own.
        if (GuahaoConstants.HOSPITAL_FAMILY_CARD.equals(order.hospitalId)) {// 亲属卡
            extraViews.add(ExtrasView.create(this).bind(
                    new ExtrasView.ServiceItem(getString(R.string.qinshu), order.extraInfo.familyCard)));
            extras.put("qinshu", order.extraInfo.familyCard);
            addExtraViews(extraViews, extrasProjectLayout);
        } else if (GuahaoConstants.HOSPITAL_TREATMENT_CARD.equals(order.hospitalId)) {// 就诊卡
            extraViews.add(ExtrasView.create(this).bind(new ExtrasView.ServiceItem(
                    getString(R.string.treatment_card), order.extraInfo.treatmentCard)));
            extras.put("jiuz", order.extraInfo.treatmentCard);
            addExtraViews(extraViews, extrasProjectLayout);
        } else if (GuahaoConstants.HOSPITAL_CHILDREN.equals(order.hospitalId)
                || GuahaoConstants.HOSPITAL_CHILDREN_ID_CARD.equals(order.hospitalId)) {
            extraViews.add(ExtrasView.create(this).bind(
                    new ExtrasView.ServiceItem(getString(R.string.children_name), order.extraInfo.childName)));
            extraViews.add(ExtrasView.create(this).bind(
                    new ExtrasView.ServiceItem(getString(R.string.children_birthday), order.extraInfo.childBirthday)));
            extraViews.add(ExtrasView.create(this)
                    .bind(new ExtrasView.ServiceItem(getString(R.string.children_sex),
                            order.extraInfo.childSex == 1 ? getString(R.string.man) : getString(R.string.woman))));
            // Sex is stored as the localized label: 1 means man and any other value means woman.
            extras.put("hzname", order.extraInfo.childName);
            extras.put("hzsr", order.extraInfo.childBirthday);
            extras.put("hzsex", order.extraInfo.childSex == 1 ? getString(R.string.man) : getString(R.string.woman));
            addExtraViews(extraViews, extrasProjectLayout);
        }
        if (GuahaoConstants.HOSPITAL_CHILDREN_ID_CARD.equals(order.hospitalId)) {
            extras.clear();
            extras.put("hzsfz", order.patientIdCard);
            extras.put("hrsr", order.extraInfo.childBirthday);
            extras.put("hrsex", order.extraInfo.childSex == 1 ? getString(R.string.man) : getString(R.string.woman));
            extras.put("hrsfz", order.patientIdCard);
        }

    }

    private void addExtraServices() {
        // extraServices must not be null; an empty list adds nothing and leaves the layout's
        // visibility as it was.
        if (!order.extraServices.isEmpty()) {
            List<ExtrasView> extraViews = new ArrayList<ExtrasView>();
            for (ExtrasServiceEntity extra : order.extraServices) {
                // Each row's listener holds that row's ExtrasServiceEntity, so a click acts on
                // that entity.
                extraViews.add(ExtrasView.create(this).bind(
                        new ExtrasView.ServiceItem(extra.name, extra.price, extra.checked,
                                new OnExtraServiceClickListener(this, extra))));
            }
            addExtraViews(extraViews, extrasServiceLayout);
        }
    }

    /**
     * Inserts a divider and view pair for each item, starting at index 1, so the layout's first
     * child stays on top. That child must already exist, because index 1 on an empty layout
     * throws. Trace: item 0 goes to indexes 1 and 2, item 1 to 3 and 4. The layout is made visible
     * even for an empty list.
     */
    protected void addExtraViews(List<ExtrasView> extraViews, LinearLayout mLayout) {
        mLayout.setVisibility(View.VISIBLE);
        if (!extraViews.isEmpty()) {
            int offset = 0;
            for (int i = 0; i < extraViews.size(); i++) {
                ExtrasView extrasView = extraViews.get(i);
                // divider
                View dividerView = new View(this);
                dividerView.setBackgroundColor(getResources().getColor(R.color.color_d6d6d6));
                mLayout.addView(dividerView, offset + 1, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                mLayout.addView(extrasView, offset + 2);
                offset = offset + 2;
            }
        }
    }

}
