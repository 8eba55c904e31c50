/*
 * Holds one patient's identity and extra hospital fields, filled from a JSON reply, copied from
 * another patient, or carried through a Parcel. The nested AttachInfo is owned by the patient:
 * parseJson and fillFrom write into the existing instance, while the Parcel constructor builds a
 * new one from the stream. writeToParcel and the Parcel constructors must write and read the
 * fields in the same order, with the attach data placed in line straight after the four strings.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * A patient of the signed-in user, who is held as one too.
 */
public class PatientEntity extends JsonEntity {

    public String id = "";
    public String name = "";
    public String idCard = "";
    public String mobile = "";
    /**
     * Created with the patient, so attachInfo is never null after either constructor.
     */
    public AttachInfo attachInfo = new AttachInfo();

    public PatientEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // The flat fields are read from the object body returns, not from the raw reply.
        jsonObject = body(jsonObject);
        id = JsonUtils.getString(jsonObject, "id");
        name = JsonUtils.getString(jsonObject, "name");
        idCard = JsonUtils.getString(jsonObject, "idCard");
        mobile = JsonUtils.getString(jsonObject, "mobile");
        JSONObject attach = JsonUtils.getJsonObject(jsonObject, "attachInfo");
        // When the reply has no attachInfo object, the values already in attachInfo are kept
        // rather than cleared.
        if (attach != null) {
            attachInfo.parseJson(attach);
        }
    }

    /**
     * A null source leaves every field unchanged. The attach fields are copied into this patient's
     * own AttachInfo, so the two patients never share one instance; for example,
     * SubmitOrderFragment fills a new patient from the signed-in user and then edits only the
     * copy.
     */
    public void fillFrom(PatientEntity user) {
        if (user != null) {
            id = user.id;
            name = user.name;
            idCard = user.idCard;
            mobile = user.mobile;
            attachInfo.copy(user.attachInfo);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(idCard);
        dest.writeString(mobile);
        // AttachInfo is written in line, not through writeParcelable, so no class name goes into
        // the stream and the reader must call new AttachInfo(in) at exactly this point.
        attachInfo.writeToParcel(dest, flags);
    }

    /**
     * Reads in the same order writeToParcel wrote: base fields, id, name, idCard, mobile, then the
     * attach block.
     */
    protected PatientEntity(Parcel in) {
        super(in);
        id = in.readString();
        name = in.readString();
        idCard = in.readString();
        mobile = in.readString();
        attachInfo = new AttachInfo(in);
    }

    public static final Creator<PatientEntity> CREATOR = creator(PatientEntity.class);

    /**
     * What some hospitals ask beyond the identity: 亲属, 就诊卡 and a child's data (childSex 1: male).
     */
    public static class AttachInfo extends JsonEntity {

        public String familyCard = "";
        public String treatmentCard = "";
        public String childName = "";
        public String childBirthday = "";
        public int childSex;

        public AttachInfo() {
        }

        @Override
        public void parseJson(JSONObject jsonObject) {
            // Unlike the outer parseJson, this reads straight from the object it is given, without
            // body.
            super.parseJson(jsonObject);
            familyCard = JsonUtils.getString(jsonObject, "familyCard");
            treatmentCard = JsonUtils.getString(jsonObject, "treatmentCard");
            childName = JsonUtils.getString(jsonObject, "childName");
            childBirthday = JsonUtils.getString(jsonObject, "childBirthday");
            childSex = JsonUtils.getInt(jsonObject, "childSex");
        }

        /**
         * A null source acts as a fresh AttachInfo, so the four strings become empty and childSex
         * becomes 0.
         */
        public void copy(AttachInfo other) {
            AttachInfo from = other != null ? other : new AttachInfo();
            familyCard = from.familyCard;
            treatmentCard = from.treatmentCard;
            childName = from.childName;
            childBirthday = from.childBirthday;
            childSex = from.childSex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(familyCard);
            dest.writeString(treatmentCard);
            dest.writeString(childName);
            dest.writeString(childBirthday);
            dest.writeInt(childSex);
        }

        /**
         * Must match writeToParcel: base fields, four strings, then childSex as an int.
         */
        protected AttachInfo(Parcel in) {
            super(in);
            familyCard = in.readString();
            treatmentCard = in.readString();
            childName = in.readString();
            childBirthday = in.readString();
            childSex = in.readInt();
        }

        public static final Creator<AttachInfo> CREATOR = creator(AttachInfo.class);
    }
}
