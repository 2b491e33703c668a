/*
 * Shows the payment items of one kind, parking or water as chosen by the "type" extra, for the
 * saved owner, along with the owner's name, phone, address and the total. The list is requested in
 * onResume, so it reloads each time the screen comes back to the front. Submit asks the server for
 * a payment order for feeBean.totalAmount and opens ToOrderActivity with the returned order number
 * and amount. Both replies reach handleJson01 and are told apart by the task name set just before
 * each request.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.ParkingFeesAdapter;
import com.cyvevel.yilinli.bean.ParkingFeesMianBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import org.json.JSONObject;

/**
 * 停车费/水费缴费，extra: type "tingche" 或 "shuifei"
 */
public class ParkingFeesListsActivity extends BaseActivity {
	/**
	 * Replaced by each list reply; onClick reads its totalAmount and the rows below read its
	 * ownerVO.
	 */
	private ParkingFeesMianBean feeBean = new ParkingFeesMianBean();
	private ParkingFeesAdapter feesAdapter;
	private String type;
	private TextView nameTextView, phoneTextView, addrTextView, moneyTextView;
	private View addrLayout, bottomLayout, errorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_fees_lists_layout);
		type = getIntent().getStringExtra("type");
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		// Any type other than "shuifei", null included, gets the parking title.
		title_content_tv.setText("shuifei".equals(type) ? "水费缴费" : "停车缴费");
	}

	@Override
	public void initView() {
		nameTextView = (TextView) findViewById(R.id.parking_fee_list_person_name);
		phoneTextView = (TextView) findViewById(R.id.parking_fee_list_person_phone);
		addrTextView = (TextView) findViewById(R.id.parking_payment_rubbish_person_addr);
		moneyTextView = (TextView) findViewById(R.id.parking_fees_lists_money);
		addrLayout = findViewById(R.id.parking_fee_list_addr_layout);
		bottomLayout = findViewById(R.id.parking_fees_list_bottom_layout);
		errorLayout = findViewById(R.id.parking_fee_list_error_rl);
		findViewById(R.id.parking_fees_lists_submit).setOnClickListener(this);
		// The adapter starts with the first bean's list; because feeBean is replaced by each
		// reply, new rows are passed in through RefreshData.
		feesAdapter = new ParkingFeesAdapter(this, feeBean.businessPaymentVOList);
		((ListView) findViewById(R.id.parking_fees_lists_listView)).setAdapter(feesAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parking_fees_lists_submit:
			// Without a total from the last list reply there is nothing to pay, so only a toast
			// shows.
			if (TextUtils.isEmpty(feeBean.totalAmount)) {
				ToastUtils.showToastShortNew(this, "缴费错误");
			} else {
				submitData();
			}
			break;
		case R.id.title_left_but:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("ownerId", ProjectApplication.save.ownerId);
		requestParam.add("type", type);
		taskListener.setTaskName("getbussiness");
		new HttpRequest("http://api.neighborhood.example:8095/api/api/businesspayment/otherlist.json",
				requestParam, taskListener).sendGetRequest(this);
	}

	private void submitData() {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("amount", feeBean.totalAmount);
		requestParam.add("type", type);
		taskListener.setTaskName("submitdata");
		new HttpRequest("http://api.neighborhood.example:8095/api/api/trade/wuyetradeV2.json",
				requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		if ("getbussiness".equals(taskListener.getTaskName())) {
			try {
				feeBean = (ParkingFeesMianBean) GsonJsonParser.parseStringToObject(json, ParkingFeesMianBean.class);
				// Items count as present only when the code is success and the list is non-null
				// and non-empty; in every other case the address and bottom bar are hidden and the
				// error view shown.
				boolean hasBills = feeBean.stateVO.code == Common.SUCCESS && feeBean.businessPaymentVOList != null
						&& feeBean.businessPaymentVOList.size() > 0;
				addrLayout.setVisibility(hasBills ? View.VISIBLE : View.GONE);
				bottomLayout.setVisibility(hasBills ? View.VISIBLE : View.GONE);
				errorLayout.setVisibility(hasBills ? View.GONE : View.VISIBLE);
				if (hasBills) {
					feesAdapter.RefreshData(feeBean.businessPaymentVOList);
					nameTextView.setText(feeBean.ownerVO.ownerName);
					phoneTextView.setText(feeBean.ownerVO.ownerMobile);
					// Builds city, village, issue, building, unit and room into one line, for
					// example building "3", unit "2", room "501" gives "...3号楼2单元501".
					addrTextView.setText(ProjectApplication.save.city_name + ProjectApplication.save.village_name
							+ feeBean.ownerVO.issueNo + feeBean.ownerVO.buildingNo + "号楼"
							+ feeBean.ownerVO.unitNo + "单元" + feeBean.ownerVO.roomNo);
					// With no total the label reads just "合计金额:", otherwise for example
					// "合计金额:120.5元".
					moneyTextView.setText(TextUtils.isEmpty(feeBean.totalAmount) ? "合计金额:" : "合计金额:" + feeBean.totalAmount + "元");
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
				// A parse failure shows the error view but leaves the other views as they were.
				errorLayout.setVisibility(View.VISIBLE);
			}
		} else if ("submitdata".equals(taskListener.getTaskName())) {
			try {
				JSONObject jo = new JSONObject(json);
				if (jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					Intent intent = new Intent(this, ToOrderActivity.class);
					intent.putExtra("orderNO", jo.getString("parentPayNo"));
					// The amount string is parsed to a float; a non-numeric value throws and ends
					// in the failure toast below.
					intent.putExtra("amount", Float.parseFloat(jo.getString("amount")));
					intent.putExtra("paytype", "2");
					startActivity(intent);
					// The fees screen closes once the order screen opens.
					finish();
				} else {
					ToastUtils.showToastShortNew(this, "生成缴费订单失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this, "生成缴费订单失败");
			}
		}
	}
}
