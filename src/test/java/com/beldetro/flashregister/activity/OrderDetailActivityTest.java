package com.beldetro.flashregister.activity;

import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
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
import stub.SubscribeOrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends TestSupport {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        opened.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T open(Class<T> screen, String id, int status) throws Exception {
        SubscribeOrderRoutes.orders.put(id, new JSONObject().put("orderId", id).put("status", status)
                .put("hospitalId", "144").put("patientName", "张三").put("price", 50.0).put("extraInfo",
                        new JSONObject().put("childName", "小明").put("childBirthday", "2018-01-01").put("childSex", 1)));
        OrderEntity order = new OrderEntity();
        order.orderId = id;
        order.status = status;
        ActivityController<T> c = Robolectric.buildActivity(screen, started(a -> BaseOrderDetailActivity.start(a, order)));
        opened.add(c);
        return c.setup().get();
    }

    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : shadowOf(d).getTitle().toString();
    }

    private void payByWeChat(String id, boolean paid) throws Exception {
        WaitingPayActivity a = open(WaitingPayActivity.class, id, 1);
        if (paid) {
            PayRoutes.markPaid(id);
        }
        WXAPIFactory.answerPaid = paid;
        a.findViewById(R.id.tv_confirm_pay).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        WXAPIFactory.answerPaid = false;
        Robolectric.buildActivity(WXPayEntryActivity.class, next[0]).setup();
    }

    @Test
    public void statusTwoIsReloadedWithTheChildsRows() throws Exception {
        BaseOrderDetailActivity a = open(BaseOrderDetailActivity.class, "D1", 2);
        TextView name = a.findViewById(R.id.tv_patient_name);
        waitFor(() -> name.getText().toString().equals("张三"));
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.layout_extras_project)).getChildCount());
    }

    @Test
    public void startPicksTheScreenByStatus() {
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
        waitFor(() -> dialogTitle().equals("支付成功"));
        payByWeChat("W2", false);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayUnpaidShowsFailure() throws Exception {
        WaitingPayActivity a = open(WaitingPayActivity.class, "A1", 1);
        a.findViewById(R.id.layout_alipay).performClick();
        a.findViewById(R.id.tv_confirm_pay).performClick();
        waitFor(() -> dialogTitle().equals("支付失败"));
    }

    @Test
    public void expiryOpensTheDetailAsClosed() throws Exception {
        WaitingPayActivity a = open(WaitingPayActivity.class, "E1", 1);
        EventCenter.getInstance().post(new EventCenter.EventMessage(12, "E1"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.<OrderEntity>getParcelableExtra("order_entity").status);
        assertTrue(a.isFinishing());
    }
}
