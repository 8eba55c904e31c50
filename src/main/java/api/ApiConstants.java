/*
 * Builds every endpoint URL by putting HOST in front of a relative path. Because HOST comes from a
 * system property, none of these fields are compile-time constants. They are fixed once, when the
 * class first loads, and setting the property after that has no effect.
 */
package api;

/**
 * Every URL of the app's server and of the hospital platform, under the host setting.
 */
public class ApiConstants {

    public static final String HOST = System.getProperty("flashregister.host", "http://api.service.example/");
    public static final String LOGIN = HOST + "user/login";
    public static final String DOCTOR_LIST = HOST + "doctor/list";
    public static final String CYCLE_LIST = HOST + "platform/cycle_list";
    public static final String OTHER_AREA_CYCLE_LIST = HOST + "cycle/other_area";
    public static final String AVAIL_DOCTOR_DATES = HOST + "doctor/avail_dates";
    /**
     * SUBMIT_ORDER below takes thirteen %s arguments in order, from doctorId to requestId, and
     * String.format does no URL encoding of them.
     */
    public static final String COMMIT_ORDER = HOST + "order/commit";

    /** Formatted, the order page that WebViewActivity loads. */
    public static final String SUBMIT_ORDER = HOST + "order/submit?doctorId=%s&hpId=%s&deptId=%s&deptName=%s"
            + "&planReserveDates=%s&reserveDate=%s&reserveTime=%s&orderType=%s&haoLevel=%s&totalAmt=%s"
            + "&platformId=%s&deviceId=%s&requestId=%s";

    public static final String ORDER_DETAIL = HOST + "order/detail";
    public static final String CANCEL_ORDER = HOST + "order/cancel";
    public static final String UPDATE_ORDER_STATUS = HOST + "order/update_status";
    public static final String GET_PAY_PARAMS = HOST + "pay/params";
    public static final String QUERY_PAY_RESULT = HOST + "pay/result";
    public static final String COUPON_LIST = HOST + "coupon/list";
    public static final String PATIENT_LIST = HOST + "patient/list";
    public static final String PLATFORM_CAPTURE = HOST + "platform/capture";
    public static final String PLATFORM_RELEASE = HOST + "platform/release";
    public static final String PLATFORM_GRAB = HOST + "platform/grab";
    public static final String PATIENT_SAVE = HOST + "patient/save";
    public static final String PLATFORM_STATUS = HOST + "platform/status";
    public static final String PLATFORM_MONITOR = HOST + "platform/monitor";
    public static final String PLATFORM_MONITOR_STOP = HOST + "platform/monitor/stop";
    public static final String PLATFORM_SMS = HOST + "platform/sms";
    public static final String PLATFORM_CARD_VERIFY = HOST + "platform/card/verify";
}
