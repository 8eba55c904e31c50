package com.beldetro.flashregister.platform.bjguahao;

/**
 * Platform hospital ids (thHpId) whose forms or flows differ.
 */
public class GuahaoConstants {

    public static final String GRAB_HOSPITAL_ID = "143";

    /** 就诊卡, checked by the platform before a grab. */
    public static final String HOSPITAL_TREATMENT_CARD = "143";

    public static final String HOSPITAL_FAMILY_CARD = "146";

    public static final String HOSPITAL_CHILDREN = "144";

    public static final String HOSPITAL_CHILDREN_ID_CARD = "147";
}
