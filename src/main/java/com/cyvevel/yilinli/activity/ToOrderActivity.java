/*
 * Lets the user pay an order described by the launching Intent, optionally with one voucher picked
 * from a spinner. onCreate reads the order number, total and pay type, builds the views, then
 * fetches the voucher list. That reply fills the spinner, and each selection recomputes the amount
 * due, showing either the three payment rows or a single submit button. Every request shares one
 * taskListener whose task name is set just before sending, and handleJson01 routes each reply by
 * that name. Tapping a wx or alipay row fetches a charge and opens the payment screen for a
 * result, while a voucher covering the whole total is settled by submitOrder.
 */
package com.cyvevel.yilinli.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.SpinnerItem;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToOrderActivity extends BaseActivity implements View.OnClickListener{
	private Spinner orderspinner;
	private ArrayAdapter<SpinnerItem> adapter;
	private List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
	private String orderId;
	/**
	 * Order total from the "amount" extra, not changed after onCreate; every voucher calculation
	 * subtracts from it.
	 */
	private Float money;
	private TextView totalMoney,orderNO,wxTextView,jhBandTextView,alaypayTextView;
	private Button payButton;
	/**
	 * Face value of the chosen voucher, kept as the spinner key string; "0" when no voucher is
	 * chosen.
	 */
	private String voucherMoney = "0";
	/**
	 * Id of the chosen voucher, empty for the placeholder; sent with every payment request.
	 */
	private String voucherId = "";
	private RelativeLayout wxLayout,zhifuLayout,jhBankLayout;
	private View fenge,fenge1,fenge2;
	/**
	 * Amount still due after the voucher; starts equal to money.
	 */
	private Float payMoney;
	/**
	 * payMoney formatted with two decimals; requestPay and the bank page send this string as the
	 * amount, not payMoney.
	 */
	private String payMoneyString;
	private Float shippingFee;
	/**
	 * Pay type from the "paytype" extra; "3" and "2" decide which screen opens after a successful
	 * payment.
	 */
	private String type;
	private String payChannel;
	private String data;
	private String charge;
	/**
	 * Lets onActivityResult recognise the return from the payment screen.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_to_order_layout);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (null != intent) {
			orderId = intent.getStringExtra("orderNO");
			// A missing extra yields 0f, so money and shippingFee are not null when an Intent is
			// present.
			money = intent.getFloatExtra("amount", 0f);
			shippingFee = intent.getFloatExtra("free", 0f);
			type = intent.getStringExtra("paytype");
			data = intent.getStringExtra("orderData");
		}
		// With no voucher chosen yet, the amount due is the full total.
		payMoney = money;
		initTitileView();
		initView();
		getVoucheData();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("订单支付");		
		title_right_img.setVisibility(View.GONE);
	}


	@Override
	public void initView() {
		totalMoney=(TextView)findViewById(R.id.order_all_money);;
		orderNO=(TextView)findViewById(R.id.order_no);
		payButton=(Button)findViewById(R.id.toorder_submit);
		wxTextView=(TextView)findViewById(R.id.weixin_all_money);
		alaypayTextView=(TextView)findViewById(R.id.alaypay_all_money);
		jhBandTextView=(TextView)findViewById(R.id.jhbank_all_money);
		wxLayout=(RelativeLayout)findViewById(R.id.order_to_weixin);
		zhifuLayout=(RelativeLayout)findViewById(R.id.order_to_zhifubao);
		jhBankLayout=(RelativeLayout)findViewById(R.id.order_to_jhbank);
		orderspinner=(Spinner)findViewById(R.id.order_spinner);
		fenge=findViewById(R.id.fenge);
		fenge1=findViewById(R.id.fenge1);
		fenge2=findViewById(R.id.fenge2);
		wxLayout.setOnClickListener(this);
		zhifuLayout.setOnClickListener(this);
		jhBankLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		orderNO.setText(orderId);
		totalMoney.setText(money+"元");
		wxTextView.setText("支付"+payMoney+"元");
		alaypayTextView.setText("支付"+payMoney+"元");
		jhBandTextView.setText("支付"+payMoney+"元");
		// Placeholder first entry meaning no voucher; the selection listener recognises it by its
		// key, so no voucher item may carry this key.
		SpinnerItem si = new SpinnerItem();
		si.setKey("请选择");
		si.setValue("");
		spinnerItems.add(si);
		adapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinnerlayout, spinnerItems);
		orderspinner.setSelection(0);  
		adapter.setDropDownViewResource(R.layout.spinnerlayout);
		orderspinner.setAdapter(adapter);
		orderspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数  
				// Placeholder chosen: clear the voucher, restore the full amount and show the
				// payment rows.
				if("请选择".equals(spinnerItems.get(arg2).getKey())) {
					voucherMoney = "0";
					voucherId = "";
					payMoney = money;
					payMoneyString = df.format(payMoney);
					wxTextView.setText("支付"+payMoneyString+"元");
					alaypayTextView.setText("支付"+payMoneyString+"元");
					jhBandTextView.setText("支付"+payMoneyString+"元");
					payButton.setVisibility(View.GONE);
					wxLayout.setVisibility(View.VISIBLE);
					zhifuLayout.setVisibility(View.VISIBLE);
					jhBankLayout.setVisibility(View.VISIBLE);
					fenge.setVisibility(View.VISIBLE);
					fenge1.setVisibility(View.VISIBLE);
					fenge2.setVisibility(View.VISIBLE);
				} else {
					voucherMoney = spinnerItems.get(arg2).getKey();
					voucherId = spinnerItems.get(arg2).getValue();
					// Voucher keys are the integer money values from the list reply, so they parse
					// as floats; for example key "20" gives 20.0.
					Float v = Float.parseFloat(voucherMoney);
					Log.d("playking", voucherMoney+"==="+v+"====="+money+"==="+(money-v));
					// A voucher at least as large as the total leaves nothing to pay online, so
					// only the submit button shows; for example total 50 with voucher 60.
					if(v >= money){
						payButton.setVisibility(View.VISIBLE);
						wxLayout.setVisibility(View.GONE);
						zhifuLayout.setVisibility(View.GONE);
						jhBankLayout.setVisibility(View.GONE);
						fenge.setVisibility(View.GONE);
						fenge1.setVisibility(View.GONE);
						fenge2.setVisibility(View.GONE);
					} else {
						// Otherwise the rest is paid online; for example 50.5 minus 20 gives 30.5,
						// shown as "30.50".
						payMoney = money-v;
						payMoneyString = df.format(payMoney);
						wxTextView.setText("支付"+payMoneyString+"元");
						alaypayTextView.setText("支付"+payMoneyString+"元");
						jhBandTextView.setText("支付"+payMoneyString+"元");
						payButton.setVisibility(View.GONE);
						wxLayout.setVisibility(View.VISIBLE);
						zhifuLayout.setVisibility(View.VISIBLE);
						jhBankLayout.setVisibility(View.VISIBLE);
						fenge.setVisibility(View.VISIBLE);
						fenge1.setVisibility(View.VISIBLE);
						fenge2.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		super.initView();
	}

	@Override	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_but:
			this.finish();
			break;
		case R.id.order_to_weixin:
			payChannel = "wx";
			requestPay();
			break;
		case R.id.order_to_zhifubao:
			payChannel = "alipay";
			requestPay();
			break;
		case R.id.order_to_jhbank:
			// The bank channel has no charge step: the amount, order number and voucher id go as
			// query parameters to a web page, and this screen then closes.
			Intent intent = new Intent(this, WebViewActivity.class);
	    	intent.putExtra("address", 
	    			"http://pay.shop.example:8095/api/api/ccb/payApp?sessionId="+ProjectApplication.save.sessionId
	    			+"&userId="+ProjectApplication.save.userId
	    			+"&amount="+payMoneyString
	    			+"&channel="+"建设银行"
	    			+"&orderNo="+orderId
	    			+"&vouchersId="+voucherId);
			intent.putExtra("title", "建行支付");
	        Log.d("playking", "http://pay.shop.example:8095/api/api/ccb/payApp?sessionId=***"
	    			+"&userId="+ProjectApplication.save.userId
	    			+"&amount="+payMoneyString
	    			+"&channel="+"建设银行"
	    			+"&orderNo="+orderId
	    			+"&vouchersId="+voucherId);
	        startActivity(intent);
	        finish();
			break;
		case R.id.toorder_submit:
			submitOrder();
			break;
		default:
			break;
		}
		// The base class also receives the click, after the local handling.
		super.onClick(v);
	}

	//支付方法
	private void submitOrder() {
		// Settles an order the voucher fully covers: sends the full total as amount and the
		// voucher value as money, with no payment channel.
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("amount", money+"");
		requestParam.add("money", voucherMoney);
		requestParam.add("orderNo", orderId);
		requestParam.add("type", type);
		requestParam.add("vouchersId", voucherId);
		// Set before sending so handleJson01 routes the reply to the right branch; a later request
		// overwrites it.
		taskListener.setTaskName("submitOrder");
		new HttpRequest("http://api.shop.example:8095/api/api/trade/voucherstrade.json", requestParam, taskListener)
			.sendGetRequest(this);
	}

	//获取代金券数据
	private void getVoucheData() {
		// Loads the vouchers for the logged-in phone number; the reply fills the spinner.
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("mobile", ProjectApplication.save.tel);
		taskListener.setTaskName("getVoucheData");
		new HttpRequest("http://api.shop.example:8095/api/api/vouchers/voucherslist.json", requestParam, taskListener)
			.sendGetRequest(this);
	}

	//获取ping++支付charge
	private void requestPay() {
		// Asks the server for a charge for the chosen channel, using the formatted amount still
		// due.
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("amount", payMoneyString);
		requestParam.add("vouchersId", voucherId);
		requestParam.add("type", type);
		requestParam.add("channel", payChannel);
		requestParam.add("orderNo", orderId);
		taskListener.setTaskName("requestPay");
		new HttpRequest("http://api.shop.example:8095/api/api/trade/consume.json", requestParam, taskListener)
			.sendGetRequest(this);
	}

	/**
	 * Every reply arrives here. The loading dialog is closed first, then the current task name
	 * picks the parser. A JSONException is only printed, except for submitOrder, where it shows an
	 * error toast and closes the screen.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		Log.d("playking", json);
		dismissLoadingDialog();
		if("requestPay".equals(taskListener.getTaskName())) {				
			try {
				JSONObject jo = new JSONObject(json);
				// The chargeVO object is passed on as text, under the extra key that the Ping++
				// payment activity reads.
				charge = jo.get("chargeVO").toString();
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The payment screen is addressed by class name inside this app's own package.
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if("getVoucheData".equals(taskListener.getTaskName())) {				
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject stateVO = jo.getJSONObject("stateVO");
				// Vouchers are added only when the state code equals Common.SUCCESS; otherwise the
				// spinner keeps just the placeholder.
				if(stateVO.getInt("code")  == Common.SUCCESS) {
					JSONArray ja = jo.getJSONArray("vouchersVOList");
					for(int i=0;i<ja.length();i++) {
						JSONObject jObject = ja.getJSONObject(i);
						SpinnerItem s = new SpinnerItem();
						// The money value becomes the key, which the spinner shows and the
						// listener later parses as the voucher value; the id becomes the value.
						s.setKey(jObject.getInt("money")+"");
						s.setValue(jObject.getString("vouchersId"));
						spinnerItems.add(s);
					}
					// The adapter wraps spinnerItems itself, so a notify is enough to show the new
					// entries.
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if("submitOrder".equals(taskListener.getTaskName())) {				
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject stateVO = jo.getJSONObject("stateVO");
				if(stateVO.getInt("code") == Common.SUCCESS) {
					ToastUtils.showToastShortNew(this,"支付成功");
					// Type "3" opens ShopOrder and "2" opens PersonalFeesActivity; any other type
					// only closes this screen.
					if ("3".equals(type)) {
						Util.openActivityR2L(this, ShopOrder.class);
					} else if("2".equals(type)){
						Util.openActivityR2L(this, PersonalFeesActivity.class);
					}	
					this.finish();


				} else {
					ToastUtils.showToastShortNew(this,"支付出错啦");
					this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this,"支付出错啦");
				this.finish();
			}

		}
	}
	
	/**
	 * Acts only on REQUEST_CODE_PAYMENT with RESULT_OK, reading "pay_result" from the returned
	 * extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    //支付页面返回处理
	    if (requestCode == REQUEST_CODE_PAYMENT) {
	        if (resultCode == Activity.RESULT_OK) {
	            Log.d("playking","Activity.RESULT_OK");
	            String result = data.getExtras().getString("pay_result");
	            Log.d("playking",result);
	            /* 处理返回值
	             * "success" - payment succeed
	             * "cancel"  - user canceled
	             */
	            data.getExtras().getString("error_msg"); // 错误信息
	            // Runs when type is "3" or the payment succeeded. A RESULT_OK reply carrying
	            // "shop" is set for the caller, then "cancel" closes the screen and "success"
	            // opens the same follow-up screen as submitOrder.
	            if("3".equals(type) || "success".equals(result)) {
		            Intent i = new Intent();
		            i.putExtra("shop", "shop");
		            setResult(Activity.RESULT_OK, i);
		            if ("cancel".equals(result)) {
		            	this.finish();
		            } else if ("success".equals(result)) {
						if ("3".equals(type)) {
							Util.openActivityR2L(this, ShopOrder.class);
						} else if("2".equals(type)){
							Util.openActivityR2L(this, PersonalFeesActivity.class);
						}	
						this.finish();
		            }
	            }	            
	        } else if (resultCode == Activity.RESULT_CANCELED) {
	        	Log.d("playking","Activity.RESULT_CANCELED");
	        }
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
