/*
 * Tests the order detail screen against orders placed straight into the stub. open puts the JSON
 * into SubscribeOrderRoutes.orders and parses that same object into the entity passed to start, so
 * screen and server begin identical. grab builds on open to walk the login-mode flow: it opens at
 * status 7, waits for the SMS row, types a code and an optional card, and taps start. Assertions
 * read status from stored, the very object in the map, so they see any change the stub makes to
 * it.
 */
package com.beldetro.flashregister.activity;

import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.signIn;
import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetro.flashregister.MainActivity;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.entity.SubscribeOrderEntity;
import com.beldetro.flashregister.views.FormItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.PlatformRoutes;
import stub.StubState;
import stub.SubscribeOrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class SubscribeOrderDetailActivityTest extends TestSupport {

    /**
     * The JSON of the most recently opened order, shared by reference with the stub's map.
     */
    private JSONObject stored;

    /** An order of the data file's user, held by the server too, opened on its detail screen. */
    private SubscribeOrderDetailActivity open(int status, String hospitalId, String departmentId, int retryCount) throws Exception {
        // The id comes from the map size: an empty map gives T0 and a second open gives T1. Ids
        // stay unique while entries are only added.
        String id = "T" + SubscribeOrderRoutes.orders.size();
        stored = new JSONObject().put("orderId", id).put("userId", "10001").put("status", status)
                .put("hospitalId", hospitalId).put("departmentId", departmentId).put("visitDate", StubState.date(2))
                .put("timeSlot", 1).put("patientName", "张三").put("patientIdCard", "110105199003071239")
                .put("patientMobile", "13800138000").put("retryCount", retryCount)
                .put("platformAccount", new JSONObject().put("id", "10001").put("token", "pt"));
        SubscribeOrderRoutes.orders.put(id, stored);
        SubscribeOrderEntity order = new SubscribeOrderEntity();
        order.parseJson(stored);
        return Robolectric.buildActivity(SubscribeOrderDetailActivity.class,
                started(a -> SubscribeOrderDetailActivity.start(a, order))).setup().get();
    }

    /** Login mode: waits for the SMS row, types code (null: the one the platform sent) and card, and grabs. */
    private SubscribeOrderDetailActivity grab(String hospitalId, String departmentId, String code, String card) throws Exception {
        signIn();
        // Status 7 is the login mode. The test expects the SMS row to appear and a platform
        // monitor for user 10001 to be registered.
        SubscribeOrderDetailActivity activity = open(7, hospitalId, departmentId, 0);
        View sms = activity.findViewById(R.id.form_sms_ver_code);
        waitFor(() -> sms.getVisibility() == View.VISIBLE);
        assertTrue(PlatformRoutes.monitors.containsKey("10001"));
        ((EditText) ((ViewGroup) sms).getChildAt(1)).setText(code != null ? code : PlatformRoutes.smsCodes.get("10001"));
        if (card != null) {
            ((FormItemView) activity.findViewById(R.id.form_jiuzhenka)).setFormValue(card);
        }
        activity.findViewById(R.id.tv_start_grab).performClick();
        return activity;
    }

    @Test
    public void masksTheIdCardAndMobile() throws Exception {
        // The screen is expected to keep the first 3 and last 4 digits of the ID card, and to turn
        // 13800138000 into 138****8000.
        SubscribeOrderDetailActivity activity = open(4, "142", "d101-1", 0);
        assertEquals("110***********1239", ((FormItemView) activity.findViewById(R.id.form_id_card)).getFormValue());
        assertEquals("138****8000", ((FormItemView) activity.findViewById(R.id.form_mobile)).getFormValue());
    }

    @Test
    public void cancelReachesTheServerAndLandsOnMain() throws Exception {
        signIn();
        SubscribeOrderDetailActivity activity = open(6, "142", "d101-1", 0);
        // tv_right asks for confirmation. Confirming is expected to set the stored status to 4 and
        // finish the screen after starting MainActivity and then the detail screen again. Each
        // getNextStartedActivity call takes the next intent in that order.
        activity.findViewById(R.id.tv_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(4, stored.getInt("status"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SubscribeOrderDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAcceptedGrabSetsStatus5() throws Exception {
        // An accepted code is expected to move the stored status to 5 and to update the status
        // text on screen.
        SubscribeOrderDetailActivity activity = grab("142", "d101-1", null, null);
        waitFor(() -> stored.getInt("status") == 5);
        TextView status = (TextView) activity.findViewById(R.id.tv_order_status);
        waitFor(() -> status.getText().toString().equals("订单状态：抢号成功"));
    }

    @Test
    public void aRefusedGrabWithNoRetriesAsksOnlyToAcknowledge() throws Exception {
        // With retryCount 0, a refused code is expected to offer only the acknowledge button and
        // to leave status at 7.
        grab("142", "d101-1", "000000", null);
        waitFor(() -> "抢号失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("我知道了", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(7, stored.getInt("status"));
    }

    @Test
    public void aRefusedCardStartsNoGrab() throws Exception {
        // The grab count is taken first. After the invalid-card toast, the looper is idled so that
        // any late grab would already be counted before the comparison.
        int grabs = PlatformRoutes.grabs.size();
        grab("143", "d102-1", null, "12AB");
        waitFor(() -> "就诊卡号无效".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grabs, PlatformRoutes.grabs.size());
    }
}
