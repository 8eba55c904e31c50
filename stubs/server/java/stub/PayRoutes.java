// Stand-in for the app's server: order detail, pay params, pay result and the user's coupons.
package stub;

import static stub.StubServer.*;
import static stub.StubState.*;

import org.json.JSONObject;

public final class PayRoutes {

    static void register() {
        route("order/detail", r -> ok(order(r.require("orderId"))));
        route("pay/params", PayRoutes::params);
        route("pay/result", r -> ok(new JSONObject()
                .put("tradeStatus", order(r.require("orderId")).optBoolean("paid") ? 3 : 1)));
        route("coupon/list", r -> ok(userOf(r).optJSONArray("coupons")));
    }

    private static JSONObject order(String orderId) {
        JSONObject order = SubscribeOrderRoutes.orders.get(orderId);
        if (order == null) {
            throw new Failure("订单不存在");
        }
        return order;
    }

    /** payType 5 (WeChat: PayReq's fields) or 4 (Alipay: orderInfo) → what pays the order's price less the owner's coupon (kept as payAmt). */
    static Response params(Request request) throws Exception {
        JSONObject order = order(request.require("orderId"));
        String id = order.getString("orderId");
        double price = order.optDouble("price");
        String couponId = request.param("couponId");
        if (couponId != null) {
            JSONObject owner = require(users, "id", order.opt("userId"), "优惠券不可用");
            price -= require(owner.getJSONArray("coupons"), "id", couponId, "优惠券不可用").getDouble("amount");
        }
        String amount = String.format("%.2f", price);
        order.put("payAmt", amount);
        String sign = Integer.toHexString((id + amount).hashCode());
        switch (request.require("payType")) {
            case "5":
                return ok(new JSONObject().put("appId", "wx-stand-in").put("partnerId", "stand-in")
                        .put("prepayId", "prepay-" + id).put("packageValue", "Sign=WXPay").put("nonceStr", sign)
                        .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", sign));
            case "4":
                return ok(new JSONObject().put("orderInfo", "out_trade_no=\"" + id + "\"&subject=\""
                        + order.optString("hospitalName") + "\"&total_fee=\"" + amount + "\"&sign=\"" + sign + "\""));
            default:
                return fail("不支持的支付方式");
        }
    }

    /** A test's own call: the order is paid (status 2), as if the payment had gone through. */
    public static void markPaid(String orderId) throws Exception {
        synchronized (StubState.class) {
            order(orderId).put("paid", true).put("status", 2);
        }
    }
}
