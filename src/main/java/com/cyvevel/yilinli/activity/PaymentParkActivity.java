/*
 * Parking-fee bill screen that binds the person header and bill views from its layout. On submit
 * it opens ToOrderActivity with a fixed order number, an amount of 127 and paytype "2". None of
 * the bound text views is filled in this class.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.view.RoundImageView;

/**
 * 停车费账单
 * 
 */
public class PaymentParkActivity extends BaseActivity implements View.OnClickListener
{
	/** 用户名称 */
	private TextView nameTextView,addrTextView,phoneTextView;
	/** 头像 */
	private RoundImageView photoImageView;
	/** 支付时间 */
	private TextView timeTextView;
	/** 缴费编码 */
	private TextView numberTextView;
	/** 缴费期 */
	private TextView paymentTextView;
	/** 缴费金额 */
	private TextView moneyTextView;
	/** 确认提交 */
	private Button submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_park_layout);
		
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {

		super.initTitileView();
		title_content_tv.setText("停车费");
		title_right_img.setVisibility(View.GONE);
		title_right_but.setVisibility(View.GONE);
	}

	@Override
	public void initView() 
	{
		super.initView();
		
		nameTextView = (TextView) findViewById(R.id.payment_park_person_name);
		phoneTextView = (TextView) findViewById(R.id.payment_park_person_phone);
		addrTextView = (TextView) findViewById(R.id.payment_park_person_addr);
		timeTextView = (TextView) findViewById(R.id.payment_park_time_tv);
		numberTextView = (TextView) findViewById(R.id.payment_park_code_tv);
		paymentTextView = (TextView) findViewById(R.id.payment_park_num_tv);
		moneyTextView = (TextView) findViewById(R.id.payment_park_money_tv);
		submit = (Button) findViewById(R.id.payment_park_subimt);
		photoImageView = (RoundImageView) findViewById(R.id.payment_park_head_img);
		
		// Only the submit button is given a listener here; its clicks go to onClick below.
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.title_left_but:
				finish();
				break;
			case R.id.payment_park_subimt:
				// 去支付订单
				Intent orderIntent = new Intent(PaymentParkActivity.this,ToOrderActivity.class);
				orderIntent.putExtra("orderNO", "123123123");
				// Float.parseFloat("127") yields 127.0f, which is stored as a float extra under
				// "amount".
				orderIntent.putExtra("amount", Float.parseFloat("127"));
				orderIntent.putExtra("paytype", "2");
				startActivity(orderIntent);
				break;
		}
		// The base handler runs after the local switch for every click.
		super.onClick(v);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
}
