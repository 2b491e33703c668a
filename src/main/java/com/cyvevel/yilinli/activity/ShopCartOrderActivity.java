/*
 * Shows the order built from the cart items passed in the launching Intent, and lets the user go
 * on to pay. onCreate packs the items into a shop_info string and sends it as one OrderUp GET
 * request, together with the receiver details from the Intent and the session held in
 * ProjectApplication.save. handleJson01 then reads the reply, sums the per-shop amounts into the
 * total views and gives the order rows to the list adapter. The pay button does nothing until that
 * reply has filled orderVOList.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.ShopOrderAdapter;
import com.cyvevel.yilinli.bean.Order;
import com.cyvevel.yilinli.bean.ShopItemVO;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartOrderActivity extends BaseActivity {

	// 商品列表
	private ListView shop_cart_list_view;
	// 列表底部布局
	private View list_footer_ll;

	// 商品购物车订单适配器
	private ShopOrderAdapter cartAdapter;
	// 商品合计文字
	private TextView shop_total_sign_tv;
	// 商品合计价格与运费
	private TextView shop_total_tv, shop_total_tv1;

	// 商品合计价格标签
	private TextView shop_total_sign_tv1;
	// 提交订单按钮
	private Button shop_cart_pay_but;
	private TextView shop_receive_name_tv;
	private TextView shop_receive_address_tv;
	private TextView shop_receive_phone_tv;
	private String phone;
	private String name;
	private String address;
	private CheckBox select_address_cb;
	private List<ShopItemVO> shopItemVOList;
	private StringBuilder shop_info;
	private String member_id;

	public static final int REQUEST_CODE_FOR_START_ADDRESS = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart_layout);
		// The extra must be present, because the loop below calls size() on it; the cast to a list
		// of ShopItemVO is unchecked.
		List<ShopItemVO> getSelect = (List<ShopItemVO>) this.getIntent()
				.getSerializableExtra("shopCarVOList");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		address = getIntent().getStringExtra("address");

		// Each item becomes id-quantity followed by a semicolon, so item 12 with quantity 2 and
		// item 7 with quantity 1 give 12-2;7-1;
		shop_info = new StringBuilder();
		for (int i = 0; i < getSelect.size(); i++) {
			String shopItemId = getSelect.get(i).shopItemId;
			String saleNumber = getSelect.get(i).saleNumber;
			String all = shopItemId + "-" + saleNumber + ";";
			shop_info.append(all);
		}

		Log.e("+++nenwnennenwnenwn+++", "====" + shop_info);

		// handleJson01 writes to views that initView looks up, so a reply must not be handled
		// before initView has run.
		shopCarReq();
		initTitileView();

		initView();
	}

	/**
	 * These are filled only by a successful OrderUp reply; orderVOList stays null until then, and
	 * the pay click checks for that.
	 */
	List<Order.OrderListVOList> orderListVOList;
	List<Order.OrderVOList> orderVOList;

	private void shopCarReq() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("ownerId", ProjectApplication.save.village_id);
		requestParam.add("shop_info", shop_info.toString());
		requestParam.add("mobile", phone);
		requestParam.add("address", address);
		requestParam.add("name", name);
		// The remark is taken from the Intent extra, not from the footer's EditText.
		requestParam.add("description", getIntent().getStringExtra("remark"));
		// 请求任务名
		taskListener.setTaskName("OrderUp");
		// The task name set above is what handleJson01 checks to recognise this reply.
		HttpRequest httpRequest = new HttpRequest(
				"http://api.shop.example:8095/api/api/supermarket/ordersubmit.json",
				requestParam, taskListener);
		httpRequest.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String text) {
		super.handleJson01(text);
		Log.e("+++提交订单+++", "====" + text);
		if (taskListener.getTaskName().equals("OrderUp")) {
			try {
				Order order = (Order) GsonJsonParser.parseStringToObject(text,
						Order.class);
				// Only a reply whose state code equals Common.SUCCESS updates the screen; any
				// other code leaves the totals and the list untouched.
				if (order.stateVO.code == Common.SUCCESS) {
					orderVOList = order.orderVOList;
					// one order per shop: the rows and sums of them all
					orderListVOList = new ArrayList<Order.OrderListVOList>();
					// BigDecimal keeps the decimal string amounts exact: receivables 10.50 and
					// 5.00 with fees 2 and 0 give 15.50 and 2, and toPlainString shows them
					// without exponent notation. Each amount must be a numeric string.
					BigDecimal receivable = BigDecimal.ZERO, shipping = BigDecimal.ZERO;
					for (int i = 0; i < orderVOList.size(); i++) {
						orderListVOList.addAll(orderVOList.get(i).orderListVOList);
						String receivableAmount = orderVOList.get(i).receivableAmount;
						String shippingFee = orderVOList.get(i).shippingFee;
						receivable = receivable.add(new BigDecimal(receivableAmount));
						shipping = shipping.add(new BigDecimal(shippingFee));

						// The views are rewritten on each pass, so after the loop they show the
						// sums over all orders; with an empty orderVOList they are never set.
						shop_total_tv.setText(receivable.toPlainString());
						shop_total_tv1.setText(shipping.toPlainString());
					}
					// The adapter gets the rows of every shop order merged, in reply order.
					cartAdapter = new ShopOrderAdapter(this, orderListVOList);
					shop_cart_list_view.setAdapter(cartAdapter);
					Log.e("+++shopItemVOList+++", "====" + shopItemVOList);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("购物车订单");
		member_id = ProjectApplication.save.userId;
	}

	public void initView() {
		super.initView();
		shop_total_sign_tv = (TextView) findViewById(R.id.shop_total_sign_tv);
		shop_total_tv = (TextView) findViewById(R.id.shop_total_tv);
		shop_total_sign_tv1 = (TextView) findViewById(R.id.shop_total_sign_tv1);
		shop_total_tv1 = (TextView) findViewById(R.id.shop_total_tv1);

		shop_cart_pay_but = (Button) findViewById(R.id.shop_cart_pay_but);

		shopItemVOList = new ArrayList<ShopItemVO>();
		shop_cart_list_view = (ListView) findViewById(R.id.shop_cart_listview);
		// The footer is inflated without a parent and is then added below the list rows.
		list_footer_ll = LayoutInflater.from(this).inflate(
				R.layout.shop_cart_footer_layout, null);
		EditText thing = (EditText) list_footer_ll
				.findViewById(R.id.shop_cart_remark_et);
		Log.e("=======nijia", "==========" + shopItemVOList.toString());

		shop_cart_list_view.addFooterView(list_footer_ll);
		// Clicks arrive in onClick, which switches on the view id.
		shop_cart_pay_but.setOnClickListener(this);
		shop_cart_pay_but.setText("结算");

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.title_left_but:
			this.finish();
			break;

		case R.id.shop_cart_pay_but:
			// Ignored until a successful reply has filled orderVOList.
			if (orderVOList == null || orderVOList.isEmpty()) break;
			Intent intent = new Intent(ShopCartOrderActivity.this,
					ToOrderActivity.class);
			// Only the first order's number and receivable amount are passed on, with the amount
			// parsed to float; paytype is sent as the string 3.
			intent.putExtra("orderNO", orderVOList.get(0).orderNo);
			intent.putExtra("amount", Float.parseFloat(orderVOList.get(0).receivableAmount));
			intent.putExtra("paytype", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
