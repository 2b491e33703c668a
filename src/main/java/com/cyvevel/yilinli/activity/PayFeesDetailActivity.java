/*
 * Shows one bill passed in through intent extras (amount, validity, order number, owner name,
 * address, phone) and sends the user on to ToOrderActivity to pay it. The extras are read in
 * onCreate before initView, because initView concatenates them into the text views. The submit
 * button forwards the order number, the amount parsed as a float, and paytype "2". A result with
 * request code 1 overwrites the shown address and phone.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.R;

public class PayFeesDetailActivity extends BaseActivity {
	private TextView address_tv, phone_tv, vaildate_tv, money_tv, status_tv,
			name_tv;
	private RelativeLayout address_rl;
	private Button submitButton;
	private String money, vaildate, orderNO, name, addr, phone, status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_fees_detial_layout);
		Intent intent = getIntent();
		// Without an intent, every field stays null, and the string concatenation in initView then
		// displays the text "null" after each label.
		if (intent != null) {
			money = intent.getStringExtra("money");
			vaildate = intent.getStringExtra("vaildate");
			orderNO = intent.getStringExtra("orderNO");
			name = intent.getStringExtra("name");
			addr = intent.getStringExtra("addr");
			phone = intent.getStringExtra("tel");

		}
		// Order matters: the title views and the detail views are bound only after the extras have
		// been stored.
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("缴费详情");
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		address_tv = (TextView) findViewById(R.id.pay_fees_detail_address_tv);
		phone_tv = (TextView) findViewById(R.id.pay_fees_detail_phone_tv);
		vaildate_tv = (TextView) findViewById(R.id.pay_fees_detail_validity_tv);
		money_tv = (TextView) findViewById(R.id.pay_fees_detail_price_tv);
		status_tv = (TextView) findViewById(R.id.pay_fees_detail_state_tv);
		name_tv = (TextView) findViewById(R.id.pay_fees_detail_name_tv);
		submitButton = (Button) findViewById(R.id.pay_fees_submit_but);

		money_tv.setText("金额: " + money);
		vaildate_tv.setText("有效期: " + vaildate);
		address_tv.setText("地址：" + addr);
		phone_tv.setText("电话：" + phone);
		name_tv.setText("姓名：" + name);

		// Both views route their clicks to onClick below; any id without a matching case falls
		// through to default.
		address_rl.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_fees_submit_but:
			// 去支付订单
			Log.d("king",money);
			Intent orderIntent = new Intent(PayFeesDetailActivity.this,
					ToOrderActivity.class);
			orderIntent.putExtra("orderNO", orderNO);
			// The amount extra is sent as a float, so "127.50" becomes 127.5f; a string that is
			// not numeric throws NumberFormatException here.
			orderIntent.putExtra("amount", Float.parseFloat(money));
			orderIntent.putExtra("paytype", "2");
			startActivity(orderIntent);
			break;
		case R.id.title_left_but:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with a non-null result intent updates the views; any other result is
		// ignored.
		if (requestCode == 1 && data != null) {
			address_tv.setText("地址: " + data.getStringExtra("address"));
			phone_tv.setText("电话: " + data.getStringExtra("phone"));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
