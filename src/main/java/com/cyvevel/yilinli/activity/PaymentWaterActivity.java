/*
 * Shows a water fee screen: it sets the title, binds the name, address, meter and amount views,
 * and on submit opens ToOrderActivity. No request is made here, so the bound text views keep their
 * layout text. The submit extras are fixed values rather than anything read from the views.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.view.RoundImageView;

public class PaymentWaterActivity extends BaseActivity implements View.OnClickListener  {
	
	private TextView nameTextView;
	private TextView phoneTextView;
	private TextView addrTextView;
	private TextView timeTextView;
	private TextView numberTextView;
	private TextView paymentTextView;
	private TextView paymentTextView2;
	private TextView allMoneyTextView;
	private Button submit;
	private RoundImageView photoImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payment_water_layout);
		initTitileView();
		initView();
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("水费");
		title_right_img.setVisibility(View.GONE);
		title_right_but.setVisibility(View.GONE);
	}
	@Override
	public void initView() {
		super.initView();
		nameTextView = (TextView) findViewById(R.id.payment_water_person_name);
		phoneTextView = (TextView) findViewById(R.id.payment_water_person_phone);
		addrTextView = (TextView) findViewById(R.id.payment_water_person_addr);
		timeTextView = (TextView) findViewById(R.id.payment_water_time_tv);
		numberTextView = (TextView) findViewById(R.id.payment_water_code_tv);
		paymentTextView = (TextView) findViewById(R.id.payment_water_num_tv);
		paymentTextView2 = (TextView) findViewById(R.id.payment_water_money_tv);
		allMoneyTextView = (TextView) findViewById(R.id.payment_water_all_money_tv);
		submit = (Button) findViewById(R.id.payment_water_subimt);
		photoImageView = (RoundImageView) findViewById(R.id.payment_water_head_img);
		submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.payment_water_subimt:
			// The extras use the same keys as the other payment screens: orderNO, a float amount
			// and paytype 2.
			Intent intent = new  Intent(PaymentWaterActivity.this,ToOrderActivity.class);
			intent.putExtra("orderNO", "123123123");
			// Parsing the literal 127 yields the float 127.0f, which is what ToOrderActivity
			// receives as amount.
			intent.putExtra("amount", Float.parseFloat("127"));
			intent.putExtra("paytype", "2");
			startActivity(intent);
			break;
		case R.id.title_left_but:
			this.finish();
			break;
		default:
			break;
		}
		// Unlike the other payment screens, no path here returns early, so the base handler sees
		// every click.
		super.onClick(view);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
