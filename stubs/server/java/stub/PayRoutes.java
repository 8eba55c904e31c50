// Stand-in for the app's server: order detail, pay params, pay result and the user's coupons.
package stub;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayRoutes {

    private PayRoutes() {
    }

    static void register() {
        StubServer.route("order/detail", PayRoutes::detail);
        StubServer.route("pay/params", PayRoutes::params);
        StubServer.route("pay/result", PayRoutes::result);
        StubServer.route("coupon/list", PayRoutes::coupons);
    }

    private static JSONObject order(StubServer.Request request) {
        return StubState.require(StubState.orders, "orderId", request.require("orderId"), "订单不存在");
    }

    /** orderId → the order, in OrderEntity's keys. */
    static StubServer.Response detail(StubServer.Request request) {
        return StubServer.ok(order(request));
    }

    /** orderId, payType 5 (WeChat: PayReq's fields) or 4 (Alipay: orderInfo) → what pays the order's price. */
    static StubServer.Response params(StubServer.Request request) throws Exception {
        JSONObject order = order(request);
        String id = order.getString("orderId");
        String amount = String.format("%.2f", order.optDouble("price"));
        String sign = Integer.toHexString((id + amount).hashCode());
        switch (request.require("payType")) {
            case "5":
                return StubServer.ok(new JSONObject().put("appId", "wx-stand-in").put("partnerId", "stand-in")
                        .put("prepayId", "prepay-" + id).put("packageValue", "Sign=WXPay").put("nonceStr", sign)
                        .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", sign));
            case "4":
                return StubServer.ok(new JSONObject().put("orderInfo", "out_trade_no=\"" + id + "\"&subject=\""
                        + order.optString("hospitalName") + "\"&total_fee=\"" + amount + "\"&sign=\"" + sign + "\""));
            default:
                return StubServer.fail("不支持的支付方式");
        }
    }

    /** orderId → tradeStatus 3 once markPaid marked the order, else 1 (unpaid). */
    static StubServer.Response result(StubServer.Request request) throws Exception {
        return StubServer.ok(new JSONObject().put("tradeStatus", order(request).optBoolean("paid") ? 3 : 1));
    }

    /** A test's own call: the order is paid (status 2), as if the payment had gone through. */
    public static void markPaid(String orderId) throws JSONException {
        synchronized (StubState.class) {
            StubState.require(StubState.orders, "orderId", orderId, "订单不存在").put("paid", true).put("status", 2);
        }
    }

    /** The signed-in user's coupons. */
    static StubServer.Response coupons(StubServer.Request request) {
        return StubServer.ok(StubState.userOf(request).optJSONArray("coupons"));
    }
}
