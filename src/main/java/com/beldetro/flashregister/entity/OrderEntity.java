/*
 * Parses an order from either a single-order answer or a list element, because body picks the data
 * object when one exists. Parsing includes the nested doctor, the patient's extra info and the
 * extra services. getTitle and getStatusIconRes map status to a display title and icon. The same
 * fields then pass through a Parcel in a fixed order, so an order can travel between screens.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import com.beldetro.flashregister.R;

import org.json.JSONObject;

import java.util.ArrayList;

import utils.JsonUtils;

/**
 * An order, status as in TITLES (6 and 7 are SubscribeOrderEntity's); hpId is the app server's hospital id.
 */
public class OrderEntity extends JsonEntity {

    /**
     * TITLES and ICONS are indexed by status, so they must keep the same length and order; index 0
     * is an empty placeholder in both.
     */
    private static final String[] TITLES = {"", "待支付", "已支付", "已完成", "已取消", "已预约", "监控中", "抢号中"};

    private static final int[] ICONS = {0, R.mipmap.ic_order_status_wait_pay, R.mipmap.ic_order_status_paid,
            R.mipmap.ic_order_status_finished, R.mipmap.ic_order_status_cancelled,
            R.mipmap.ic_order_status_reserved, R.mipmap.ic_order_status_monitoring,
            R.mipmap.ic_order_status_grabbing};

    public String orderId = "";
    public int orderType;
    public int status;
    public DoctorListEntity doctor = new DoctorListEntity();
    public int hpId;
    public String hospitalId = "";
    public String hospitalName = "";
    public String departmentId = "";
    public String departmentName = "";
    public String patientName = "";
    public String patientIdCard = "";
    public String patientMobile = "";
    public String visitDate = "";
    public int timeSlot;
    public double price;
    public int remainingMillis;
    /**
     * Null until an answer carries extraInfo; it is the only nested field without a default
     * object.
     */
    public PatientEntity.AttachInfo extraInfo;
    public ArrayList<ExtrasServiceEntity> extraServices = new ArrayList<ExtrasServiceEntity>();

    public OrderEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // For {"data": {...}} this reads the inner object; for a list element with no data key, it
        // reads the element itself.
        JSONObject o = body(jsonObject);
        orderId = JsonUtils.getString(o, "orderId");
        orderType = JsonUtils.getInt(o, "orderType");
        status = JsonUtils.getInt(o, "status");
        hpId = JsonUtils.getInt(o, "hpId");
        hospitalId = JsonUtils.getString(o, "hospitalId");
        hospitalName = JsonUtils.getString(o, "hospitalName");
        departmentId = JsonUtils.getString(o, "departmentId");
        departmentName = JsonUtils.getString(o, "departmentName");
        patientName = JsonUtils.getString(o, "patientName");
        patientIdCard = JsonUtils.getString(o, "patientIdCard");
        patientMobile = JsonUtils.getString(o, "patientMobile");
        visitDate = JsonUtils.getString(o, "visitDate");
        timeSlot = JsonUtils.getInt(o, "timeSlot");
        price = JsonUtils.getDouble(o, "price");
        remainingMillis = JsonUtils.getInt(o, "remainingMillis");
        // A missing doctor leaves the default empty DoctorListEntity, so doctor is not null after
        // parsing.
        JSONObject d = JsonUtils.getJsonObject(o, "doctor");
        if (d != null) {
            doctor.parseJson(d);
        }
        JSONObject extra = JsonUtils.getJsonObject(o, "extraInfo");
        if (extra != null) {
            extraInfo = new PatientEntity.AttachInfo();
            extraInfo.parseJson(extra);
        }
        // Appends to the existing list; a missing array adds nothing.
        parseList(JsonUtils.getJsonArray(o, "extraServices"), ExtrasServiceEntity.class, extraServices);
    }

    public String getTitle() {
        // A status outside 1 to 7 gives an empty title. Status 3 gives TITLES[3], while 0 or 8
        // give "".
        return status > 0 && status < TITLES.length ? TITLES[status] : "";
    }

    public int getStatusIconRes() {
        // Uses the same bounds as getTitle, and returns 0 for a status outside them.
        return status > 0 && status < ICONS.length ? ICONS[status] : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderId);
        dest.writeInt(orderType);
        dest.writeInt(status);
        // doctor is written as its own Parcelable and read back with DoctorListEntity's class
        // loader.
        dest.writeParcelable(doctor, flags);
        dest.writeInt(hpId);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(patientName);
        dest.writeString(patientIdCard);
        dest.writeString(patientMobile);
        dest.writeString(visitDate);
        dest.writeInt(timeSlot);
        dest.writeDouble(price);
        dest.writeInt(remainingMillis);
        // writeParcelable accepts a null extraInfo, and readParcelable then gives null back.
        dest.writeParcelable(extraInfo, flags);
        dest.writeTypedList(extraServices);
    }

    /**
     * Every read must follow writeToParcel's order exactly. A field added or moved on one side
     * shifts all later fields.
     */
    protected OrderEntity(Parcel in) {
        super(in);
        orderId = in.readString();
        orderType = in.readInt();
        status = in.readInt();
        doctor = in.readParcelable(DoctorListEntity.class.getClassLoader());
        hpId = in.readInt();
        hospitalId = in.readString();
        hospitalName = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        patientName = in.readString();
        patientIdCard = in.readString();
        patientMobile = in.readString();
        visitDate = in.readString();
        timeSlot = in.readInt();
        price = in.readDouble();
        remainingMillis = in.readInt();
        extraInfo = in.readParcelable(PatientEntity.AttachInfo.class.getClassLoader());
        extraServices = in.createTypedArrayList(ExtrasServiceEntity.CREATOR);
    }

    public static final Creator<OrderEntity> CREATOR = creator(OrderEntity.class);
}
