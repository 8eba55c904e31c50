/*
 * Covers the order screens: BaseOrderDetailActivity.start choosing a screen by status, the detail
 * reload with extra rows, WeChat and Alipay outcomes, a coupon lowering the paid amount, a retry
 * after a failed pay request, and expiry through event 12. Each open call stores the order in
 * SubscribeOrderRoutes with the current hospitalId. It then builds the screen from an OrderEntity
 * with the same id, status and price. Every controller opened is destroyed after the test, so no
 * screen outlives its test.
 */
package com.beldetro.flashregister.activity;

import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.signIn;
import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.entity.CouponEntity;
import com.beldetro.flashregister.entity.OrderEntity;
import com.beldetro.flashregister.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import event.EventCenter;
import stub.PayRoutes;
import stub.StubServer;
import stub.SubscribeOrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends TestSupport {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Hospital id written into each stored order; a test can change it before opening another
     * screen.
     */
    private String hospitalId = "144";

    @After
    public void close() {
        opened.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T open(Class<T> screen, String id, int status) throws Exception {
        SubscribeOrderRoutes.keep(new JSONObject().put("orderId", id).put("status", status).put("userId", "10001")
                .put("hpId", 103).put("hospitalId", hospitalId).put("patientName", "张三").put("price", 50.0).put("extraInfo",
                        new JSONObject().put("childName", "小明").put("childBirthday", "2018-01-01").put("childSex", 1)));
        OrderEntity order = new OrderEntity();
        order.orderId = id;
        order.status = status;
        order.price = 50.0;
        ActivityController<T> c = Robolectric.buildActivity(screen, started(a -> BaseOrderDetailActivity.start(a, order)));
        opened.add(c);
        return c.setup().get();
    }

    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : shadowOf(d).getTitle().toString();
    }

    /**
     * The server first marks a paid order as paid, then WXAPIFactory is told what to answer. The
     * confirm tap starts the next Intent, which is replayed into WXPayEntryActivity so that it
     * posts event 4 with the outcome.
     */
    private void payByWeChat(String id, boolean paid) throws Exception {
        WaitingPayActivity a = open(WaitingPayActivity.class, id, 1);
        if (paid) {
            PayRoutes.markPaid(id);
        }
        WXAPIFactory.answerPaid = paid;
        a.findViewById(R.id.tv_confirm_pay).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        // Reset right after the Intent is captured, so later calls get the unpaid answer unless
        // they set it again.
        WXAPIFactory.answerPaid = false;
        // WXPayEntryActivity reads the error code from this Intent; 0 counts as paid, and any
        // other or missing code (-1) does not.
        Robolectric.buildActivity(WXPayEntryActivity.class, next[0]).setup();
    }

    @Test
    public void statusTwoIsReloadedWithTheChildsRows() throws Exception {
        BaseOrderDetailActivity a = open(BaseOrderDetailActivity.class, "D1", 2);
        TextView name = a.findViewById(R.id.tv_patient_name);
        waitFor(() -> name.getText().toString().equals("张三"));
        // These counts follow from the reloaded order for hospital 144 with the child's extraInfo.
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.layout_extras_project)).getChildCount());
        ViewGroup services = a.findViewById(R.id.layout_extras_service);
        assertEquals(5, services.getChildCount());
        assertEquals("儿童陪诊", ((TextView) services.getChildAt(2).findViewById(R.id.tv_service_name)).getText().toString());
        // With hospital 147 the extras hold the hzsfz key and not hzname.
        hospitalId = "147";
        BaseOrderDetailActivity idCard = open(BaseOrderDetailActivity.class, "D2", 2);
        waitFor(() -> idCard.extras.containsKey("hzsfz"));
        assertFalse(idCard.extras.containsKey("hzname"));
    }

    @Test
    public void startPicksTheScreenByStatus() {
        // Statuses 1, 5 and 6 map to the three screens in order; 9 has no screen, so start throws
        // IllegalArgumentException.
        int[] statuses = {1, 5, 6, 9};
        Class<?>[] screens = {WaitingPayActivity.class, OrderDetailAppointedActivity.class, SubscribeOrderDetailActivity.class};
        for (int i = 0; i < 4; i++) {
            OrderEntity order = new OrderEntity();
            order.status = statuses[i];
            if (i == 3) {
                assertThrows(IllegalArgumentException.class, () -> started(a -> BaseOrderDetailActivity.start(a, order)));
            } else {
                assertEquals(screens[i].getName(), started(a -> BaseOrderDetailActivity.start(a, order)).getComponent().getClassName());
            }
        }
    }

    @Test
    public void weChatPaidShowsSuccessAndUnpaidToasts() throws Exception {
        payByWeChat("W1", true);
        // For the paid order the success dialog follows the pay query's answer, so it is polled.
        waitFor(() -> dialogTitle().equals("支付成功"));
        payByWeChat("W2", false);
        // Checked without waitFor, so the toast must already be shown by the time
        // WXPayEntryActivity has been set up.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedCouponComesOffWhatIsPaid() throws Exception {
        signIn();
        WaitingPayActivity a = open(WaitingPayActivity.class, "P1", 1);
        a.findViewById(R.id.layout_coupon).performClick();
        // The coupon tap starts MyCouponActivity. This Intent builds that screen, and its result
        // is fed back for the same request.
        Intent pick = shadowOf(a).getNextStartedActivity();
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, pick).setup().get();
        ListView list = coupons.findViewById(R.id.lv_items);
        waitFor(() -> list.getAdapter() != null);
        // The coupon at position 1 takes the 50.00 price down to 40.00, as the button text then
        // shows.
        list.performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("确认支付 ¥40.00", ((TextView) a.findViewById(R.id.tv_confirm_pay)).getText().toString());
        a.findViewById(R.id.tv_confirm_pay).performClick();
        // payAmt is stored as the text "40.00", so it is compared as a string.
        waitFor(() -> "40.00".equals(SubscribeOrderRoutes.orders.get("P1").opt("payAmt")));
        CouponEntity notHeld = new CouponEntity();
        notHeld.id = "c9";
        // Coupon c9 is not among the user's coupons, so the pay request is answered with a toast
        // instead of being accepted.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MyCouponActivity.KEY_SELECTED_COUPON, notHeld));
        a.findViewById(R.id.tv_confirm_pay).performClick();
        waitFor(() -> "优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedPayRequestCanBeTriedAgain() throws Exception {
        View confirm = open(WaitingPayActivity.class, "F1", 1).findViewById(R.id.tv_confirm_pay);
        // While unavailable is set, StubServer fails the request. The button is disabled at the
        // tap and clickable again after the error, and the flag is cleared in finally for other
        // tests.
        StubServer.unavailable = true;
        try {
            confirm.performClick();
            assertFalse(confirm.isClickable());
            waitFor(confirm::isClickable);
        } finally {
            StubServer.unavailable = false;
        }
    }

    @Test
    public void alipayUnpaidShowsFailure() throws Exception {
        WaitingPayActivity a = open(WaitingPayActivity.class, "A1", 1);
        // Selects Alipay before confirming; A1 was never marked paid, so the outcome is the
        // failure dialog.
        a.findViewById(R.id.layout_alipay).performClick();
        a.findViewById(R.id.tv_confirm_pay).performClick();
        waitFor(() -> dialogTitle().equals("支付失败"));
    }

    @Test
    public void expiryOpensTheDetailAsClosed() throws Exception {
        WaitingPayActivity a = open(WaitingPayActivity.class, "E1", 1);
        // Event 12 carries the order id. Posted on the main thread, it is handled at once, so the
        // next Intent is read without waiting.
        EventCenter.getInstance().post(new EventCenter.EventMessage(12, "E1"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.<OrderEntity>getParcelableExtra("order_entity").status);
        assertTrue(a.isFinishing());
    }
}
