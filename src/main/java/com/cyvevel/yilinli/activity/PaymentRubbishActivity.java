/*
 * Shows the member's rubbish-clearing fee bill and passes it to ToOrderActivity for payment. After
 * the views are bound, getData sends a GET request tagged getProperty with type lajiqingli, and
 * handleJson01 reads paymentCleanupVO into the fields and labels. A failed status code, a parse
 * error or an empty reply opens a dialog that closes the screen. Submitting requires the order
 * number and amount that only a successful reply sets.
 */
package com.cyvevel.yilinli.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.view.RoundImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.util.ToastUtils;

import org.json.JSONObject;

public class PaymentRubbishActivity extends BaseActivity implements View.OnClickListener  {
	
	private TextView nameTextView;
	private TextView phoneTextView;
	private TextView addrTextView;
	private TextView timeTextView;
	private TextView priceTextView;
	private TextView paymentTextView;
	private Button submit;
	private RoundImageView photoImageView;
	/**
	 * handleJson01 sets these from paymentCleanupVO; until then they are null, so a submit tap is
	 * refused.
	 */
	private String name,phone,startTime,endTime,price,payment,orderNO;
	private String addr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payment_rubbish_layout);
		initTitileView();
		initView();
		getData();
		// It runs after getData has reloaded the saved user, so photoUrl reflects that load;
		// payment_icon is passed as the image's default drawable.
		ImageDisplay.display(photoImageView, ProjectApplication.save.photoUrl, ProjectApplication.CACHE_DIR, R.drawable.payment_icon);
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("垃圾清理费");
		title_right_img.setVisibility(View.GONE);
		title_right_but.setVisibility(View.GONE);
	}
	@Override
	public void initView() {
		super.initView();
		nameTextView = (TextView) findViewById(R.id.payment_rubbish_person_name);
		phoneTextView = (TextView) findViewById(R.id.payment_rubbish_person_phone);
		addrTextView = (TextView) findViewById(R.id.payment_rubbish_person_addr);
		timeTextView = (TextView) findViewById(R.id.payment_rubbish_time_tv);
		priceTextView = (TextView) findViewById(R.id.payment_rubbish_price_tv);
		paymentTextView = (TextView) findViewById(R.id.payment_rubbish_money_tv);
		submit = (Button) findViewById(R.id.payment_rubbish_subimt);
		photoImageView = (RoundImageView) findViewById(R.id.payment_rubbish_head_img);
		submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.payment_rubbish_subimt:
			// An order number that is empty, never set, or the text null (what getString returns
			// for a JSON null) blocks payment, and the early return skips super.onClick.
			if (TextUtils.isEmpty(orderNO)||"null".equals(orderNO)||TextUtils.isEmpty(payment)) {
				ToastUtils.showToastShortNew(PaymentRubbishActivity.this, "缴费失败");
				return;
			}
			Intent intent = new  Intent(PaymentRubbishActivity.this,ToOrderActivity.class);
			intent.putExtra("orderNO", orderNO);
			// An amount such as 60 is sent as 60.0f; non-numeric text makes parseFloat throw an
			// uncaught NumberFormatException.
			intent.putExtra("amount", Float.parseFloat(payment));
			intent.putExtra("paytype", "2");
			startActivity(intent);
			break;
		case R.id.title_left_but:
			this.finish();
			break;
		default:
			break;
		}
		// This runs after the switch for every path except the rejected submit.
		super.onClick(view);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		Log.d("playking", json);
		if (!TextUtils.isEmpty(json)){
			// The reply is handled only if the listener still carries the name that getData set.
			if ("getProperty".equals(taskListener.getTaskName())) {
				try {
					JSONObject jo = new JSONObject(json);
					JSONObject stateVO = jo.getJSONObject("stateVO");
					if (stateVO.getInt("code")==Common.SUCCESS) {
						// A JSON null for paymentCleanupVO leaves the labels untouched with no
						// dialog, while an absent key throws into the catch.
						if (!"null".equals(jo.getString("paymentCleanupVO"))&&jo.getString("paymentCleanupVO")!=null) {
							JSONObject paymentCleanupVO = jo.getJSONObject("paymentCleanupVO");
							name = paymentCleanupVO.getString("memberName");
							phone = paymentCleanupVO.getString("phone");
							startTime =  paymentCleanupVO.getString("startDate");
							endTime = paymentCleanupVO.getString("endDate");
							price = paymentCleanupVO.getString("money");
							payment = paymentCleanupVO.getString("amount");
							orderNO = paymentCleanupVO.getString("payNo");
							nameTextView.setText(name);
							phoneTextView.setText(phone);
							// The start and end dates are shown joined by a hyphen.
							timeTextView.setText(startTime+"-"+endTime);
							// The price label adds a per-month unit suffix, while the total uses a
							// plain currency suffix.
							priceTextView.setText(price+"元/月");
							paymentTextView.setText(payment + "元");
							// The address is written only when the subdistrict, issue, building,
							// unit and room values are all non-empty.
							if (!TextUtils.isEmpty(paymentCleanupVO.getString("subdistrictName"))&&!TextUtils.isEmpty(paymentCleanupVO.getString("issueNo"))
									&&!TextUtils.isEmpty(paymentCleanupVO.getString("buildingNo"))&&!TextUtils.isEmpty(paymentCleanupVO.getString("unitNo"))
									&&!TextUtils.isEmpty(paymentCleanupVO.getString("roomNo"))) {
									addr = "潍坊市"+paymentCleanupVO.getString("subdistrictName")+paymentCleanupVO.getString("issueNo")+paymentCleanupVO.getString("buildingNo")+
											"号楼"+paymentCleanupVO.getString("unitNo")+"单元"+paymentCleanupVO.getString("roomNo");
										addrTextView.setText(addr);
								}
						}
					}else {
						showMyDialog();
					}
				} catch (Exception e) {
					// A JSON error of any kind falls back to the same no-bill dialog.
					e.printStackTrace();
					showMyDialog();
				}
			}
		}else {
			showMyDialog();
		}
		
	}
	
	private void getData(){
		showLoadngDialog();
		// loadUser runs before the ids are read so that the request carries the saved session and
		// member.
		ProjectApplication.save.loadUser(PaymentRubbishActivity.this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("type", "lajiqingli");
		// The task name is shared with the property screen; handleJson01 in this class checks for
		// the same value.
		taskListener.setTaskName("getProperty");
		HttpRequest httpRequest = new HttpRequest("http://api.community.example:8095/api/api/businesspayment/cleanup_v2.json",
				requestParam, taskListener);

		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * The dialog cannot be cancelled, so confirming it, which finishes the activity, is the only
	 * way out.
	 */
	private void showMyDialog(){
		new AlertDialog.Builder(PaymentRubbishActivity.this).setTitle("暂无缴费").setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						PaymentRubbishActivity.this.finish();
					}
				}).show();
	}
	
	
}
