/*
 * Shows a pending order's amount and lets the user pick WeChat Pay or Alipay and an optional
 * coupon, then asks the server for payment parameters and hands them to the chosen SDK. Control
 * runs from confirmPay through RequestManager to onDataLoaded, which routes each response by its
 * requestCode. An event of type 4 carrying a Boolean triggers a server query whose reply reaches
 * handlePayResult. A handler message with what 1 carries an Alipay result string to
 * handleAlipayResult. The methods share orderEntity, coupon and payType, so initViews must run
 * before any of them.
 */
package com.beldetro.flashregister.activity;

import alipay.AlipayResultParser;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiConstants;
import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.AlipayPayParamsEntity;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.CouponEntity;
import com.beldetro.flashregister.entity.OrderEntity;
import com.beldetro.flashregister.entity.PayResultEntity;
import com.beldetro.flashregister.entity.WeiXinPayParamsEntity;
import com.beldetro.flashregister.views.DoctorBaseOrderBaseStatusView;
import com.beldetro.flashregister.views.TitleView;
import com.beldetro.flashregister.widgets.DialogUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import event.EventCenter;
import network.RequestManager;
import network.ResponseListener;
import utils.LogUtils;
import utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WaitingPayActivity extends BaseTitleFragmentActivity implements
		View.OnClickListener, ResponseListener {
	
	/**
	 * Passed to MyCouponActivity and checked again in onActivityResult to recognise the coupon
	 * picker's reply.
	 */
	private static final int COUPON_REQUEST_CODE=1;
	
	private static final String EXTRA_ORDER_ENTITY = "order_entity";

	/**
	 * The order travels as a parcelable extra, and initViews reads it back under the same key, so
	 * this is the expected way to open the screen.
	 */
	public static void start(Activity activity, OrderEntity orderEntity) {
		Intent intent = new Intent(activity, WaitingPayActivity.class);
		intent.putExtra(EXTRA_ORDER_ENTITY, orderEntity);
		activity.startActivity(intent);
	}

	private CheckBox weixinCheckBox;
	private CheckBox alipayCheckBox;

	private RelativeLayout weixinLayout;
	private RelativeLayout alipayLayout;
	private RelativeLayout couponLayout;

	private DoctorBaseOrderBaseStatusView statusView;
	private TextView payAmountView;
	private TextView confirmPayView;

	OrderEntity orderEntity;

	private CouponEntity coupon;

	// 5 = WeChat Pay, 4 = Alipay
	private int payType;

	/**
	 * Each outgoing request entity is tagged with one of these codes, and onDataLoaded switches on
	 * that code to decide how to handle the reply.
	 */
	public static final class ResponseType {
		public static final int TYPE_WEIXIN_PARAMS = 1;
		public static final int TYPE_PAY_RESULT = 2;
		public static final int TYPE_ALIPAY_PARAMS = 3;
		public static final int TYPE_ORDER_DETAIL = 4;
	}

	ActivityHandler handler = new ActivityHandler(this);

	class ActivityHandler extends Handler {

		/**
		 * A weak reference keeps queued messages from holding the activity alive, and a message
		 * that arrives after the activity is collected is dropped.
		 */
		private final WeakReference activityRef;

		public ActivityHandler(WaitingPayActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WaitingPayActivity activity = (WaitingPayActivity) activityRef
					.get();
			if (activity != null) {
				switch (msg.what) {
				// With what 1, obj must be the raw result string passed to handleAlipayResult.
				case 1:
					String resultInfo = (String) msg.obj;
					handleAlipayResult(resultInfo);
					break;
				}
			}
		}
	}

	@Override
	public TitleView.Config createTitleView() {
		return buildTitle(getString(R.string.wait_pay));
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Throws if the intent has no extras, so the activity must be launched with an order, as
		// start does.
		orderEntity = getIntent().getExtras().getParcelable(
				EXTRA_ORDER_ENTITY);
		weixinCheckBox = (CheckBox) findViewById(R.id.cb_weixin);
		alipayCheckBox = (CheckBox) findViewById(R.id.cb_alipay);
		weixinLayout = (RelativeLayout) findViewById(R.id.layout_weixin);
		alipayLayout = (RelativeLayout) findViewById(R.id.layout_alipay);
		alipayLayout.setOnClickListener(this);
		statusView = (DoctorBaseOrderBaseStatusView) findViewById(R.id.view);

		weixinLayout.setOnClickListener(this);

		couponLayout = (RelativeLayout) findViewById(R.id.layout_coupon);
		couponLayout.setOnClickListener(this);

		payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
		confirmPayView = (TextView) findViewById(R.id.tv_confirm_pay);
		
		// WeChat Pay is the default until the Alipay row is tapped.
		payType=5;
		confirmPayView.setOnClickListener(this);
		// The doctor's type is overwritten before binding, so the status view always receives type
		// 3.
		orderEntity.doctor.type=3;
		statusView.bindDoctor(orderEntity.doctor);
		statusView.bindOrder(orderEntity);
		showPayAmount();
	}

	/**
	 * Subtracts the selected coupon from the order price, e.g. a price of 50.0 with a 10.0 coupon
	 * gives 40.0.
	 */
	private double payAmount() {
		return coupon == null ? orderEntity.price : orderEntity.price - coupon.amount;
	}

	private void showPayAmount() {
		payAmountView.setText(getString(R.string.coupon_amount, payAmount()));
		confirmPayView.setText(getString(R.string.confirm_pay, payAmount()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves any previously chosen coupon and the shown amount unchanged.
		if (requestCode == COUPON_REQUEST_CODE && resultCode == RESULT_OK) {
			coupon = data.getParcelableExtra(MyCouponActivity.KEY_SELECTED_COUPON);
			showPayAmount();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_pay);
	}

	@Override
	protected void onDestroy() {
		// Clears pending handler messages so no payment result is handled after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_weixin:
			
			alipayCheckBox.setChecked(false);
			weixinCheckBox.setChecked(true);
			payType=5;
			break;
		case R.id.layout_alipay:

			weixinCheckBox.setChecked(false);
			alipayCheckBox.setChecked(true);
			payType=4;

			break;
		case R.id.layout_coupon:
			MyCouponActivity.start(this, COUPON_REQUEST_CODE, true);
			break;
		case R.id.tv_confirm_pay:
			confirmPay();
			break;
		}
	}

	protected void confirmPay() {
		
		// Blocks repeat taps while a request is in flight; onDataLoaded and onError make the
		// button clickable again.
		confirmPayView.setClickable(false);
		
		double confirmAmount=payAmount();
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderId", orderEntity.orderId);
		// Locale.US keeps a dot as the decimal separator on any device, so 40.0 is always sent as
		// "40.00".
		requestParams.put("payAmt", String.format(Locale.US, "%.2f", confirmAmount));
		if (coupon != null) {
			requestParams.put("couponId", coupon.id);
		}
		
		if(payType == 4){
			
			requestParams.put("payType", String.valueOf(4));
			
			AlipayPayParamsEntity entity = new AlipayPayParamsEntity();
			entity.url = ApiConstants.GET_PAY_PARAMS;
			entity.requestCode = ResponseType.TYPE_ALIPAY_PARAMS;
			RequestManager.getInstance().request(this, entity,
					requestParams, this, getString(R.string.loading));
			
		}else if(payType==5){
			
			requestParams.put("payType", String.valueOf(5));
			
			WeiXinPayParamsEntity entity = new WeiXinPayParamsEntity();
			entity.url = ApiConstants.GET_PAY_PARAMS;
			entity.requestCode = ResponseType.TYPE_WEIXIN_PARAMS;
			RequestManager.getInstance().request(this, entity,
					requestParams, this, getString(R.string.loading));
			
		}
		
	}

	@Override
	public void onDataLoaded(BaseEntity entity) {
		
		// Re-enabled before checking the response, so the button recovers even when the check
		// rejects it.
		confirmPayView.setClickable(true);
		
		if (checkResponse(entity,false)) {
			switch (entity.requestCode) {
			case ResponseType.TYPE_WEIXIN_PARAMS:
				startWeixinPay((WeiXinPayParamsEntity) entity);
				break;
			case ResponseType.TYPE_ALIPAY_PARAMS:
				startAlipayPay(((AlipayPayParamsEntity) entity).orderInfo);
				break;
			case ResponseType.TYPE_PAY_RESULT:
				handlePayResult((PayResultEntity) entity);
				break;
			case ResponseType.TYPE_ORDER_DETAIL:
				// Opens the order's detail screen and closes this one so the user cannot return to
				// the payment page.
				BaseOrderDetailActivity.start(this, (OrderEntity) entity);

				finish();
				break;
			}
		}
	}
	protected void handlePayResult(PayResultEntity entity) {
		LogUtils.debug(tag, "handlerWeixinPayResult-->tradeStatus: "
				+ entity.tradeStatus);
		// Only tradeStatus 3 counts as success; every other value shows the failure dialog.
		if (entity.tradeStatus == 3) {
			
			onPaySuccess();
		} else {
			onPayFailed();
		}
	}
	protected void onPaySuccess() {

		// Posts event type 10 before the dialog so other listeners learn of the payment right
		// away.
		EventCenter.getInstance().post(new EventCenter.EventMessage(10));

		DialogUtils.showDialog(this,
				getString(R.string.pay_success_title), getString(R.string.pay_success_subtitle), new PaySuccessListener(this),
				getString(R.string.my_know),
				R.mipmap.ic_dialog_success);
	}

	protected void onPayFailed() {
		DialogUtils.showDialog(this, getString(R.string.pay_failed),
				null, getString(R.string.confirm));
	}

	@Override
	public void onEventHandler(EventCenter.EventMessage event) {
		switch (event.type) {
		case 4:
			// Unboxing needs data to be a non-null Boolean, or this line throws.
			boolean success=(Boolean) event.data;
			if(success){
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("orderId", orderEntity.orderId);
				PayResultEntity entity = new PayResultEntity();
				entity.url = ApiConstants.QUERY_PAY_RESULT;
				entity.requestCode = ResponseType.TYPE_PAY_RESULT;
				RequestManager.getInstance().request(this, entity,
						requestParams, this, getString(R.string.pay_result_wait));
			}else{
				ToastUtils.show(this, R.string.pay_error);
			}			
			break;
		case 12:
			
			if(event.data!=null){
				
				String orderId=String.valueOf(event.data);
				// The order is reopened only when the event names this screen's order; any other
				// id just closes the page.
				if(orderId.equals(this.orderEntity.orderId)){
					
					// Status is set locally to 4 before the detail screen opens, without waiting
					// for a fresh server copy.
					orderEntity.status= 4;
					
					BaseOrderDetailActivity.start(this, orderEntity);
				}
			}
			
			// Runs for every type 12 event, whether or not the order matched.
			finish();
			break;
		}
	}

	protected void startWeixinPay(WeiXinPayParamsEntity weChatPayParams) {
		
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		
		PayReq req = new PayReq();

   		req.appId = weChatPayParams.appId;
   		req.partnerId = weChatPayParams.partnerId;
  		req.prepayId = weChatPayParams.prepayId;
  		req.packageValue = weChatPayParams.packageValue;
  		req.nonceStr = weChatPayParams.nonceStr;
  		req.timeStamp = weChatPayParams.timeStamp;
  		req.sign = weChatPayParams.sign;
  		
  		
  		// The app id is registered with the WeChat API before the request is sent.
  		msgApi.registerApp(weChatPayParams.appId);
  		msgApi.sendReq(req);
	}

	protected void startAlipayPay(String orderInfo) {
		// Run the Alipay request on a background thread
		final Runnable payRunnable = new AlipayPayTask(this,orderInfo);
		// A new thread is started on each call, and nothing waits for it or keeps a reference to
		// it.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onError(int type, VolleyError error) {
		// Any request error re-enables the confirm button.
		confirmPayView.setClickable(true);
		switch (type) {
		case ResponseType.TYPE_PAY_RESULT:
			onPaySuccess();
			break;
		default:
			break;
		}
	}

	protected void handleAlipayResult(String resultInfo) {
		LogUtils.debug(tag,"handlerAlipayPayResult---->" + resultInfo);
		AlipayResultParser resultParser=new AlipayResultParser(resultInfo);
		resultParser.parse();
		String resultStatus=resultParser.getResultStatus();
		// "9000" shows success, "8000" shows a pending-confirmation toast, and any other status,
		// including null, shows the failure dialog.
		if (TextUtils.equals(resultStatus, "9000")) {
			onPaySuccess();
		} else if (TextUtils.equals(resultStatus, "8000")) {
			ToastUtils.show(this, getString(R.string.pay_result_confiming));
		} else {
			onPayFailed();
		}
	}
}
