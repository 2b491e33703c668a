/*
 * Shows one business payment type passed in as intent extras, lets the user confirm an address,
 * and submits a payment order for it. onCreate reads the extras, binds the views and requests the
 * user's address list, which prefills addr, phone and name from the entry marked default. Tapping
 * the address row opens MineAddressActivity, and its returned values replace these. Both requests
 * share the inherited taskListener, and handleJson01 branches on the task name set just before
 * each send. A successful submit opens ToOrderActivity with the returned pay number and amount.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.AddressListBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务办理详情
 * 
 */
public class BusinessTransactDetailActivity extends BaseActivity {
	private RelativeLayout address_rl;
	private TextView address_tv;
	private TextView phone_tv;
	private TextView vaildate_tv;
	private TextView money_tv;
	private TextView name_tv;
	/**
	 * money, vaildate and validDays come from the list screen's extras money, vaildate and end.
	 * Each stays null when its key is missing.
	 */
	private String money;
	private String vaildate;
	private String validDays;
	private Button submit_but;
	private String id;
	private AddressListBean addressListBean;

	/**
	 * Filled either from the default entry in the address reply or from MineAddressActivity's
	 * result. submitOrder refuses to send while addr or phone is empty.
	 */
	private String addr;
	private String phone;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detial_layout);
		Intent intent = getIntent();
		if (intent != null) {
			money = intent.getStringExtra("money");
			vaildate = intent.getStringExtra("vaildate");
			validDays = intent.getStringExtra("end");
			id = intent.getStringExtra("id");
		}
		initTitileView();
		initView();
		requestAddress();
	}

	private void requestAddress() {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("memberId", ProjectApplication.save.userId);
		// Asks for the first page of up to 20 addresses, and the default entry is looked for only
		// among those.
		requestParamManager.add("pageNo", "1");
		requestParamManager.add("recordNum", "20");
		// The name must be set before sending, because handleJson01 reads it when the reply
		// arrives to decide how to parse it.
		taskListener.setTaskName("listaddress");
		HttpRequest request = new HttpRequest("http://appapi.example:8095/api/api/address/list.json", requestParamManager, taskListener);
		request.sendGetRequest(BusinessTransactDetailActivity.this);
	}

	private void submitOrder() {
		// Checks run in order and only the first failure is shown. For example, an empty phone
		// with an address set shows only the phone message. validDays is not checked here.
		if (TextUtils.isEmpty(addr)) {
			ToastUtils.showToastShortNew(this, "地址信息不能为空");
		} 
		else if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToastShortNew(this, "电话不能为空");
		} 
		else if ((TextUtils.isEmpty(vaildate))) {
			ToastUtils.showToastShortNew(this, "时间不能为空");
		} 
		else if ((TextUtils.isEmpty(money))) {
			ToastUtils.showToastShortNew(this, "金额不能为空");
		} 
		else {
			showLoadngDialog();
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("description", "0");
			requestParamManager.add("mobile", phone);
			requestParamManager.add("amount", money);
			requestParamManager.add("businessPaymentTypeId", id);
			requestParamManager.add("ownerId", ProjectApplication.save.ownerId);
			requestParamManager.add("paySource", "1");
			requestParamManager.add("address", addr);
			requestParamManager.add("subdistrictId", ProjectApplication.save.village_id);
			requestParamManager.add("memberId", ProjectApplication.save.userId);
			requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			try {
				// If validDays is not a whole number, parseInt throws after startDate has been
				// added. The request is then still sent, without endDate.
				requestParamManager.add("startDate", vaildate == null || TextUtils.isEmpty(vaildate) ? "" : vaildate);
				requestParamManager.add("endDate", Util.addDate(vaildate, Integer.parseInt(validDays)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			taskListener.setTaskName("suborder");
			HttpRequest request = new HttpRequest("http://appapi.example:8095/api/api/businesspayment/submit.json",
					requestParamManager, taskListener);
			request.sendGetRequest(BusinessTransactDetailActivity.this);
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("业务办理详情");
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		address_tv = (TextView) findViewById(R.id.business_detail_address_tv);
		phone_tv = (TextView) findViewById(R.id.business_detail_phone_tv);
		vaildate_tv = (TextView) findViewById(R.id.business_detail_validity_tv);
		money_tv = (TextView) findViewById(R.id.business_detail_price_tv);
		name_tv = (TextView) findViewById(R.id.business_detail_name_tv);
		submit_but = (Button) findViewById(R.id.submit_transact_but);
		money_tv.setText("金额: " + money);
		
		try {
			// parseInt throws on a null or non-numeric validDays, and the label then keeps only
			// its prefix.
			vaildate_tv.setText("有效期: " + Util.addDate(vaildate, Integer.parseInt(validDays)));
		} catch (Exception e) {
			e.printStackTrace();
			vaildate_tv.setText("有效期: ");
		}
		
		address_rl.setOnClickListener(this);
		submit_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_rl:
			Intent intent = new Intent(BusinessTransactDetailActivity.this, MineAddressActivity.class);
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.submit_transact_but:
			submitOrder();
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
		// Any returned Intent for request 1 overwrites the prefilled values, whatever the result
		// code.
		if (1 == requestCode && data != null) {
			addr = data.getStringExtra("address");
			phone = data.getStringExtra("phone");
			name = data.getStringExtra("name");
			address_tv.setText("地址: " + addr);
			phone_tv.setText("电话: " + phone);
			name_tv.setText("姓名：" + name);
		}

	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if ("listaddress".equals(taskListener.getTaskName())) {
			try {
				addressListBean = (AddressListBean) GsonJsonParser.parseStringToObject(json, AddressListBean.class);
				// Fields are filled only when the reply reports success and holds at least one
				// address. Otherwise addr and phone stay empty, and submitting shows the address
				// message.
				if (addressListBean != null && addressListBean.stateVO.code == Common.SUCCESS && addressListBean.addressVOList != null && addressListBean.addressVOList.size() > 0) {
					String province;
					String city;
					String district;
					String address;
					List<AddressListBean.AddressBean> address_list = addressListBean.addressVOList;
					// Every entry with isDefault "1" overwrites the values, so when several are
					// marked default the last one wins.
					for (int i = 0; i < address_list.size(); i++) {
						if ("1".equals(address_list.get(i).isDefault)) {
							// Address parts that are empty or contain the text null become empty
							// strings. Telephone and name are dropped only when exactly equal to
							// null. For example, provinceName "null" with cityName "B" gives an
							// addr that starts with B.
							province = TextUtils.isEmpty(address_list.get(i).provinceName) || address_list.get(i).provinceName.contains("null") ? "": address_list.get(i).provinceName;
							city = TextUtils.isEmpty(address_list.get(i).cityName)|| address_list.get(i).cityName.contains("null") ? ""	: address_list.get(i).cityName;
							district = TextUtils.isEmpty(address_list.get(i).districtName)|| address_list.get(i).districtName.contains("null") ? ""	: address_list.get(i).districtName;
							address = TextUtils.isEmpty(address_list.get(i).address)|| address_list.get(i).address.contains("null") ? "": address_list.get(i).address;
							addr = province + city + district + address;
							phone = TextUtils.isEmpty(address_list.get(i).telephone)|| "null".equals(address_list.get(i).telephone) ? "": address_list.get(i).telephone;
							name = TextUtils.isEmpty(address_list.get(i).name)|| "null".equals(address_list.get(i).name) ? "": address_list.get(i).name;
							address_tv.setText("地址: " + province + city + district + address);
							phone_tv.setText("电话: " + phone);
							name_tv.setText("姓名: " + name);
						}
					}
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		} else if ("suborder".equals(taskListener.getTaskName())) {
			Log.d("king", json);
			JSONObject jo;
			try {
				jo = new JSONObject(json);
				// On success the reply's payNo and amount go to ToOrderActivity with paytype "1",
				// and a reply with any other code shows nothing. A missing stateVO, code, payNo or
				// amount lands in the catch and shows the failure toast.
				if (jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					Intent intent = new Intent(BusinessTransactDetailActivity.this, ToOrderActivity.class);
					intent.putExtra("orderNO", jo.getString("payNo"));
					intent.putExtra("amount", Float.parseFloat(jo.getString("amount")));
					intent.putExtra("paytype", "1");
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this, "帐单提交失败");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
