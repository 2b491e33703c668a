/*
 * Verifies the user as the owner of a room by phone number. The room fields arrive as intent
 * extras, the user completes the phone number, and one request goes to the verify endpoint; its
 * message is shown as a toast and the screen closes. With no phone passed, a full entry field is
 * shown. Otherwise the first seven digits are fixed and the user types the rest.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.IdentityVerificaBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

/***
 * 身份验证。
 */
public class IdentityVerificaActivity extends BaseActivity {

	private TextView phone_forward_tv;
	private EditText phone_back_et;
	private EditText phone_empty_et;
	private Button submit_but;

	private String phone;
	private String period;
	private String unit;
	private String floor;
	private String home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_verifica_layout);
		Intent intent = getIntent();
		// Without extras the five fields stay null and are sent that way.
		if (intent != null) {
			phone = intent.getStringExtra("phone");
			period = intent.getStringExtra("issueNo");
			floor = intent.getStringExtra("buildingNo");
			unit = intent.getStringExtra("unitNo");
			home = intent.getStringExtra("roomNo");
		}
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("身份验证");
		title_right_but.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		phone_forward_tv = (TextView) findViewById(R.id.user_phone_forward_tv);
		phone_back_et = (EditText) findViewById(R.id.user_phone_back_et);
		phone_empty_et = (EditText) findViewById(R.id.user_phone_empty_et);
		submit_but = (Button) findViewById(R.id.submit_but);
		submit_but.setOnClickListener(this);

		if (TextUtils.isEmpty(phone)) {
			phone_forward_tv.setVisibility(View.GONE);
			phone_back_et.setVisibility(View.GONE);
			phone_empty_et.setVisibility(View.VISIBLE);
		} else {
			// Only the first seven digits are shown; the user types the rest
			phone = phone.substring(0, 7);
			phone_forward_tv.setText(phone);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_but:
			// A hidden prefix means no phone was passed, so the number comes from the full entry
			// field.
			if (phone_forward_tv.getVisibility() == View.GONE) {
				phone = phone_empty_et.getText().toString().trim();
			} else {
				// For example, a prefix "1230000" plus typed "1111" gives "12300001111", which is
				// then checked by Util.patternPhoneNumber.
				phone = phone_forward_tv.getText().toString() + phone_back_et.getText().toString().trim();
			}
			System.out.println("phone---------->" + phone);
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToastShortNew(IdentityVerificaActivity.this, "请填写手机号");
			} else {
				if (Util.patternPhoneNumber(phone)) {
					requestOwnerInfo();
				} else {
					// Clears the rejected number before the next attempt.
					phone = "";
					ToastUtils.showToastShortNew(IdentityVerificaActivity.this, "手机号格式不对");
				}
			}
			break;
		case R.id.title_left_but:
			finish();
			break;
		}
	}

	/**
	 * 请求用户验证
	 */
	private void requestOwnerInfo() {
		// Sets no task name, so handleJson01 treats any reply as this verification.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("issueNo", period);
		requestParam.add("buildingNo", floor);
		requestParam.add("unitNo", unit);
		requestParam.add("roomNo", home);
		requestParam.add("mobile", phone);
		new HttpRequest("http://api.community.example:8095/api/api/member/verify.json?", requestParam, taskListener).sendGetRequest(IdentityVerificaActivity.this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		Log.e("=========", "============" + json);
		try {
			// Shows the server message and closes whatever the state code is; a parse failure
			// leaves the screen open.
			IdentityVerificaBean ideVerificaBean = (IdentityVerificaBean) GsonJsonParser.parseStringToObject(json, IdentityVerificaBean.class);
			ToastUtils.showToastShortNew(IdentityVerificaActivity.this, ideVerificaBean.stateVO.msg);
			finish();
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
