/*
 * Shows one shop order passed in as an Order.OrderVOList intent extra, with a recipient header, an
 * item list through ShopOrderDetialAdapter, a remark footer and the amount totals. onCreate copies
 * the order's fields into member fields first, because initView and getData read them to fill
 * views and to choose which action buttons appear. The "shop_cart_pay_but" status extra sets the
 * button labels. onClick then branches on those same label texts to open ToOrderActivity for
 * payment, send a receipt confirmation, or show a cancel or refund dialog. Cancel, refund and
 * receipt requests set a task name on taskListener, and handleJson01 matches that name to pick the
 * toast and close the screen on success.
 */
package com.cyvevel.yilinli.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.ShopOrderDetialAdapter;
import com.cyvevel.yilinli.bean.Order;
import com.cyvevel.yilinli.bean.ShopItemVO;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderDetialActivity extends BaseActivity{
	
	public static final int REQUEST_CODE_FOR_START_ADDRESS = 111;

	private String member_id;

	private TextView shop_total_sign_tv;
	private TextView shop_total_tv;
	private TextView shop_total_sign_tv1;
	private TextView shop_total_tv1;
	private Button shop_cart_pay_but;
	private Button shop_cart_canclePay_but;
	private List<ShopItemVO> shopItemVOList;
	private ListView shop_cart_list_view;
	private View list_header_ll;
	private View list_footer_ll;
	private TextView shop_receive_name_tv;
	private TextView shop_receive_phone_tv;
	private TextView shop_receive_address_tv;
	private CheckBox select_address_cb;
	private ShopOrderDetialAdapter cartAdapter;

	private StringBuilder shop_info;
	List<Order.OrderListVOList> orderListVOList;
	List<Order.OrderVOList> orderVOList;
	private Dialog dialogForCall;
	private View popViewForCall;
	private String money;
	private String shippingFee;
	private String name;
	private String phone;
	private String address;
	private String orderNO;
	private String orderDate;
	private String orderID;
	private String description;
	/**
	 * Starts at 0 and is overwritten from the order in onCreate; getData compares it with 0 when
	 * the status is "1".
	 */
	private float actualAmount=0f;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart_layout);
		// The caller must put an Order.OrderVOList under "OrderVOList"; if the extra is absent,
		// order is null and the next line throws.
		Order.OrderVOList order = (Order.OrderVOList) getIntent()
				.getSerializableExtra("OrderVOList");

		name = order.memberName;
		phone = order.telphone;
		address = order.address;
		money = order.receivableAmount;
		shippingFee = order.shippingFee;
		orderNO = order.orderNo;
		orderDate =  order.createDate;
		orderListVOList=order.orderListVOList;
		orderID = order.orderId;
		description = order.description;
		actualAmount=order.actualAmount;
		Log.d("playking", actualAmount+"------------------------");
		// Order matters: initView reads name, phone, address, money, shippingFee and description,
		// and getData needs the buttons that initView finds.
		initTitileView();
		initView();
		getData();
		// initView adds the header and footer before this setAdapter call, which older Android
		// versions require.
		cartAdapter = new ShopOrderDetialAdapter(ShopOrderDetialActivity.this, orderListVOList);
		shop_cart_list_view.setAdapter(cartAdapter);

	}

	/**
	 * Raw status string from the intent; only "0" to "7" are matched in getData.
	 */
	private String status;// 接收订单状态

	/**
	 * Sets the two action buttons from the status extra. A missing or unmatched status leaves the
	 * buttons as the layout defines them. Statuses "3" to "7" hide both buttons.
	 */
	private void getData() {
		status = this.getIntent().getStringExtra("shop_cart_pay_but");
		if ("0".equals(status)) {
			shop_cart_pay_but.setText("待付款");
			shop_cart_canclePay_but.setText("取消订单");
		} else if ("1".equals(status)) {
			// Exact float comparison. For example, status "1" with actualAmount 0.0 hides both
			// buttons, while 15.5 hides only the pay button and leaves the refund label.
			if(actualAmount==0){
				shop_cart_pay_but.setVisibility(View.GONE);
				shop_cart_canclePay_but.setVisibility(View.GONE);
			}else{
				shop_cart_pay_but.setVisibility(View.GONE);
				shop_cart_canclePay_but.setText("申请退款");
			}
		} else if ("2".equals(status)) {
			shop_cart_pay_but.setText("签收");
			shop_cart_canclePay_but.setText("申请退款");
		} else if ("3".equals(status)) {
			shop_cart_pay_but.setVisibility(View.GONE);
			shop_cart_canclePay_but.setVisibility(View.GONE);
		} else if ("4".equals(status)) {
			shop_cart_pay_but.setVisibility(View.GONE);
			shop_cart_canclePay_but.setVisibility(View.GONE);
		} else if ("5".equals(status)) {
			shop_cart_pay_but.setVisibility(View.GONE);
			shop_cart_canclePay_but.setVisibility(View.GONE);
		} else if ("6".equals(status)) {
			shop_cart_pay_but.setVisibility(View.GONE);
			shop_cart_canclePay_but.setVisibility(View.GONE);
		} else if ("7".equals(status)) {
			shop_cart_pay_but.setVisibility(View.GONE);
			shop_cart_canclePay_but.setVisibility(View.GONE);
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("订单详情");
		member_id = ProjectApplication.save.userId;
	}

	@Override
	public void initView() {
		super.initView();
		shop_total_sign_tv = (TextView) findViewById(R.id.shop_total_sign_tv);
		shop_total_tv = (TextView) findViewById(R.id.shop_total_tv);
		shop_total_sign_tv1 = (TextView) findViewById(R.id.shop_total_sign_tv1);
		shop_total_tv1 = (TextView) findViewById(R.id.shop_total_tv1);
		shop_cart_pay_but = (Button) findViewById(R.id.shop_cart_pay_but);
		shop_cart_canclePay_but = (Button) findViewById(R.id.shop_cart_canclePay_but);

		shopItemVOList = new ArrayList<ShopItemVO>();
		shop_cart_list_view = (ListView) findViewById(R.id.shop_cart_listview);
		list_header_ll = LayoutInflater.from(ShopOrderDetialActivity.this)
				.inflate(R.layout.shop_cart_header_layout, null);
		list_footer_ll = LayoutInflater.from(ShopOrderDetialActivity.this)
				.inflate(R.layout.shop_cart_footer_layout, null);
		shop_receive_name_tv = (TextView) list_header_ll
				.findViewById(R.id.shop_receive_name_tv);
		shop_receive_phone_tv = (TextView) list_header_ll
				.findViewById(R.id.shop_receive_phone_tv);
		shop_receive_address_tv = (TextView) list_header_ll
				.findViewById(R.id.shop_receive_address_tv);	
		select_address_cb = (CheckBox) list_header_ll
				.findViewById(R.id.select_address_cb);
		EditText shop_cart_remark_et = (EditText) list_footer_ll
				.findViewById(R.id.shop_cart_remark_et);
		// A description of "0" counts as no remark, just like null or empty. In both cases the
		// remark field is disabled, so it is read-only.
		if (!"0".equals(description) && !TextUtils.isEmpty(description)) {
			shop_cart_remark_et.setVisibility(View.VISIBLE);
			shop_cart_remark_et.setText(description);
			shop_cart_remark_et.setEnabled(false);
		} else {
			shop_cart_remark_et.setHint("暂无备注");
			shop_cart_remark_et.setEnabled(false);
		}
		select_address_cb.setVisibility(View.GONE);

		shop_receive_name_tv.setText("收货人:" + name);
		shop_receive_phone_tv.setText("电话:" + phone);
		shop_receive_address_tv.setText("收货地址:" + address);
		// Amounts are shown as the raw strings from the order; the same strings are parsed to
		// float only when paying.
		shop_total_tv.setText(money);
		shop_total_tv1.setText(shippingFee);

		shop_cart_list_view.addHeaderView(list_header_ll);
		shop_cart_list_view.addFooterView(list_footer_ll);

		shop_cart_pay_but.setOnClickListener(this);
		shop_cart_canclePay_but.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		case R.id.shop_cart_pay_but:

			// Dispatch depends on the exact label text set in getData, so any change to those
			// labels must be made in both places.
			if ("待付款".equals(shop_cart_pay_but.getText())) {
				Intent mentIntent = new Intent(ShopOrderDetialActivity.this, ToOrderActivity.class);

				mentIntent.putExtra("orderNO", orderNO);
				// money and shippingFee must parse as numbers. For example, "12.50" becomes 12.5f,
				// while a non-numeric string throws NumberFormatException.
				mentIntent.putExtra("amount", Float.parseFloat(money));
				mentIntent.putExtra("free", Float.parseFloat(shippingFee));
				mentIntent.putExtra("orderData", orderDate);
				mentIntent.putExtra("paytype", "3");
				startActivity(mentIntent);
				finish();

			}else if ("签收".equals(shop_cart_pay_but.getText())) {
				// finish() runs right after the request is sent, without waiting for the response.
				requestCommit();
				finish();

			} else {
				// Any other label does nothing.
				return;
			}
			break;
		case R.id.shop_cart_canclePay_but:
			if ("取消订单".equals(shop_cart_canclePay_but.getText()) ) {
				// The cancel confirmation dialog sends requestCancleOrder with an empty
				// description.
				showMyDialog("您确认要取消订单么？", "", "cancle");
			}else if("申请退款".equals(shop_cart_canclePay_but.getText()) ){
				// The refund path reuses the cancel request, with the typed reason as its
				// description.
				showEditDialog();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the receipt confirmation for orderID with the session id and a fixed type "3".
	 */
	private void requestCommit() {
		HttpRequestParamManager param = new HttpRequestParamManager();
		param.add("orderId", orderID);
		param.add("sessionId", ProjectApplication.save.sessionId);
		param.add("type", "3");
		// The task name is set before sending so handleJson01 can tell which request this reply
		// belongs to.
		taskListener.setTaskName("requestCommit");
		HttpRequest hr = new HttpRequest("http://appapi.shop.example:8095/api/api/supermarket/confirmreceipt.json", param,
				taskListener);
		hr.sendGetRequest(ShopOrderDetialActivity.this);
	}
	private void requestCancleOrder(String des) {
		HttpRequestParamManager param = new HttpRequestParamManager();
		param.add("orderId", orderID);
		param.add("sessionId", ProjectApplication.save.sessionId);
		param.add("description", des);
		taskListener.setTaskName("requestCancleOrder");
		HttpRequest hr = new HttpRequest("http://appapi.shop.example:8095/api/api/supermarket/ordercancel.json", param,
				taskListener);
		hr.sendGetRequest(ShopOrderDetialActivity.this);
	}

	/**
	 * Both branches expect a JSON body with stateVO.code. A missing key or malformed JSON raises
	 * JSONException, which is shown as the failure toast.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		Log.d("playking", "=====CancleOrderCancleOrder======="+json);
		if (taskListener.getTaskName().equals("requestCancleOrder")) {
			try {
				// Success only when the code equals Common.SUCCESS; the screen closes after the
				// "order cancelled" toast.
				if (new JSONObject(json).getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					ToastUtils.showToastShortNew(getApplicationContext(), "订单已取消");
					finish();
				} else {
					ToastUtils.showToastShortNew(getApplicationContext(), "订单取消失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(getApplicationContext(), "订单取消失败");
			}
		}
		if (taskListener.getTaskName().equals("requestCommit")) {
			try {
				if (new JSONObject(json).getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					ToastUtils.showToastShortNew(getApplicationContext(), "签收成功");
					finish();
				} else {
					ToastUtils.showToastShortNew(getApplicationContext(), "订单签收失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(getApplicationContext(), "订单签收失败");
			}
		}	
	}

	/**
	 * Builds the confirm dialog only when dialogForCall is null, otherwise it shows the existing
	 * one. The title and message are therefore applied only when a new dialog is built.
	 */
	public void showMyDialog(String pTitle, String pMsg, String type) {
		if (dialogForCall == null) {
			popViewForCall = LayoutInflater.from(this).inflate(
					R.layout.r_okcanceldialogview, null);
			((TextView) popViewForCall.findViewById(R.id.dialog_title))
					.setText(pTitle);
			((TextView) popViewForCall.findViewById(R.id.dialog_message))
					.setText(pMsg);
			((Button) popViewForCall.findViewById(R.id.ok)).setText("确定");

			((Button) popViewForCall.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Clearing the field makes the next call build a fresh dialog.
							dialogForCall.dismiss();
							dialogForCall = null;
						}
					});
			((Button) popViewForCall.findViewById(R.id.ok))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialogForCall.dismiss();
							dialogForCall = null;
							// Confirming sends the cancel request with an empty description.
							requestCancleOrder("");
						}
					});
			dialogForCall = new Dialog(this, R.style.CustomDialog);
			// Touching outside dismisses the dialog but leaves dialogForCall set. The next
			// showMyDialog or showEditDialog call then shows this same dialog again.
			dialogForCall.setCanceledOnTouchOutside(true);
			dialogForCall.setContentView(popViewForCall);
			// 获取窗口对象
			Window window = dialogForCall.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			// 获取窗口对象的参数
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LinearLayout.LayoutParams.MATCH_PARENT;// 设置宽度
			wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 设置高度
			wl.gravity = Gravity.BOTTOM;
		}
		dialogForCall.show();

	}
	
	/**
	 * Same build-once pattern as showMyDialog and the same shared dialogForCall field, but with a
	 * text field whose content becomes the refund description.
	 */
	public void showEditDialog() {
		if (dialogForCall == null) {
			popViewForCall = LayoutInflater.from(this).inflate(
					R.layout.r_editdialogview, null);
			final EditText editText=(EditText)popViewForCall.findViewById(R.id.edit_dialog_message);

			((Button) popViewForCall.findViewById(R.id.edit_ok)).setText("确定");

			((Button) popViewForCall.findViewById(R.id.edit_cancel))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialogForCall.dismiss();
							dialogForCall = null;
						}
					});
			((Button) popViewForCall.findViewById(R.id.edit_ok))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialogForCall.dismiss();
							dialogForCall = null;
							// editText is final so the click listener can read the typed text when
							// the button is pressed.
							requestCancleOrder(editText.getText().toString());
						}
					});
			dialogForCall = new Dialog(this, R.style.CustomDialog);
			dialogForCall.setCanceledOnTouchOutside(true);
			dialogForCall.setContentView(popViewForCall);
			// 获取窗口对象
			Window window = dialogForCall.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			// 获取窗口对象的参数
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = LinearLayout.LayoutParams.MATCH_PARENT;// 设置宽度
			wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 设置高度
			wl.gravity = Gravity.BOTTOM;
		}
		dialogForCall.show();

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
